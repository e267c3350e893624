/*
 * A product list fragment for one prestore that reuses ProductAllFragment's list, paging and sort
 * state. newInstance stores the prestore id in the arguments and onCreate reads it back.
 * requestAllProduct then sends it with the "prestore" source, the current tag, title, sort order
 * and page. The search button is hidden, and tapping a product opens the order page instead of the
 * base item action.
 */
package com.cyneren.wfx.module.product.prestore;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.bean.dynamic.Product_Arr;
import com.cyneren.wfx.bean.product.ProductListOrSearchBean;
import com.cyneren.wfx.bean.shop.ProductListResult;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.product.ProductAllFragment;
import com.cyneren.wfx.module.shop.ProductListAdapter;

import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;

public class PreStoreProductAllFragment extends ProductAllFragment {
    private String prestoreId;

    /**
     * Builds the base bundle with null as its third argument and adds prestore_id; onCreate
     * expects that key to be present.
     */
    public static PreStoreProductAllFragment newInstance(boolean hideTitleBack, boolean hideSearch, String supplierId, String prestore_id) {
        PreStoreProductAllFragment fragment = new PreStoreProductAllFragment();
        Bundle bundle = ProductAllFragment.getProductAllBundle(hideTitleBack, hideSearch, null, supplierId);
        bundle.putString("prestore_id", prestore_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is set only when the fragment is created through newInstance.
        prestoreId = getArguments().getString("prestore_id");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tv_bar_right_search.setVisibility(View.GONE);
    }

    @Override
    protected void onShowTitle() {
        tv_bar_title.setText("可购买商品");
    }

    @Override
    protected void requestAllProduct() {
        // A non-empty tag becomes a one-element JSON array; for example tag "12" gives tag_id_arr
        // ["12"]. With an empty tag, tag_id_arr is left unset.
        String[] strings = null;
        if (!TextUtils.isEmpty(tag)) {
            strings = new String[1];
            strings[0] = tag;
        }
        JSONArray jsonArray = null;
        if (strings != null) {
            jsonArray = new JSONArray();
            for (String string : strings) {
                jsonArray.put(string);
            }
        }

        ProductListOrSearchBean productListOrSearchBean = new ProductListOrSearchBean();
        productListOrSearchBean.fromsource = "prestore";
        productListOrSearchBean.order = getOrder();
        productListOrSearchBean.orderItem = sortType;
        // The page number comes from the adapter; page 0 makes the response replace the list
        // instead of appending to it.
        productListOrSearchBean.page = mAdapter.getPage();
        productListOrSearchBean.shop_id = PreferenceUtil.getInstance().getShopId();
        productListOrSearchBean.supplier_id = supplier_id;
        if (jsonArray != null) {
            productListOrSearchBean.tag_id_arr = jsonArray.toString();
        }
        productListOrSearchBean.prestore_id = prestoreId;
        // team_id is always sent as an empty string here.
        productListOrSearchBean.team_id = "";
        productListOrSearchBean.title = title;

        NetworkRepository.requestProductList(productListOrSearchBean, new BaseHttpCallBack<ProductListResult>() {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                // Runs on both error and success so the refresh indicator always stops.
                refreshDone();
            }

            @Override
            public void onResponse(ProductListResult response) {
                super.onResponse(response);
                refreshDone();
                // A first-page load clears the old rows before parsing; later pages append to
                // them.
                if (mAdapter.getPage() == 0) {
                    mAdapter.clear();
                }
                onParsedStringData(response);
            }
        });
    }

    @Override
    protected ProductListAdapter initAdapter() {
        return new PreStoreProductAdapter(getActivity());
    }

    @Override
    protected void onTvBackClick() {
        getActivity().finish();
    }

    /**
     * Keeps the base list adapter but sends item taps to the order page.
     */
    class PreStoreProductAdapter extends ProductListAdapter {

        public PreStoreProductAdapter(Activity context) {
            super(context);
        }

        public PreStoreProductAdapter(Activity context, List<Product_Arr> list) {
            super(context, list);
        }

        @Override
        protected void onConvertViewClick(Product_Arr item) {
            // Passes the product id and an empty string to the order activity.
            UiHelper.startOrderMainActivity(PreStoreProductAllFragment.this.getActivity(), item.product_id, "");
        }
    }
}
