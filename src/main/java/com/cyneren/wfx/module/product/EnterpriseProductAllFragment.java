/*
 * Adapts ProductAllFragment to an enterprise's product list. newInstance adds the v-shop id to the
 * parent's argument bundle, and initViewLocal hides the cart entry and the search button and reads
 * that id back. The title bar reads 商品管理, and its back button finishes the activity. The adapter
 * hides each row's edit01 button and changes sharing: the first share fetches the v-shop to get
 * its product URL rule and keeps it. Each share then fetches the product's photos and description
 * and opens a ShareDialog built from the row and that rule.
 */
package com.cyneren.wfx.module.product;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.SupplierProductShare;
import com.cyneren.wfx.bean.dynamic.Product_Arr;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.module.shop.ProductListAdapter;
import com.cyneren.wfx.module.shop.setting.BShopInfoBean;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.ShareShopProductPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.ShareSupplierProductRepository;

import java.util.List;

import okhttp3.Call;

/**
 * Description: 企业商品管理
 */
public class EnterpriseProductAllFragment extends ProductAllFragment {

    private String vshopId;
    /**
     * Same string as the extra key EnterpriseProductAllActivity reads, so the id passes through
     * under one name.
     */
    public static final String KEY_VSHOP_ID = "key_v_shop_id";

    /**
     * Starts from the parent's bundle so the base fragment still finds its own arguments, then
     * adds the v-shop id.
     */
    public static EnterpriseProductAllFragment newInstance(boolean isEdit, boolean isSearch, String keyword, String intentSupplierId, String vshopId) {
        EnterpriseProductAllFragment fragment = new EnterpriseProductAllFragment();
        Bundle bundle = ProductAllFragment.getProductAllBundle(isEdit, isSearch, keyword, intentSupplierId);
        bundle.putString(KEY_VSHOP_ID, vshopId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViewLocal(View v) {
        super.initViewLocal(v);

        v.findViewById(R.id.layout_shop_cart_txt).setVisibility(View.GONE);
        tv_bar_right_search.setVisibility(View.GONE);

        // Used later by onShareClick to fetch the v-shop's URL rule.
        vshopId = getArguments().getString(KEY_VSHOP_ID);
    }

    @Override
    protected void onShowTitle() {
        super.onShowTitle();
        tv_bar_title.setText("商品管理");
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onTvBackClick() {
        getActivity().finish();
    }

    @Override
    protected ProductListAdapter initAdapter() {
        return new EnterpriseProductAllAdapter(getActivity());
    }

    private class EnterpriseProductAllAdapter extends ProductListAdapter {

        /**
         * Empty until a v-shop reply sets it; kept for later shares from the same adapter.
         */
        private String productUrlRule;

        public EnterpriseProductAllAdapter(Activity activity) {
            super(activity);
        }

        public EnterpriseProductAllAdapter(Activity activity, List<Product_Arr> product_arr) {
            super(activity, product_arr);
        }

        @Override
        protected void setRightBottomBtns(ViewHolder holder, final Product_Arr Pr) {
            super.setRightBottomBtns(holder, Pr);

            // INVISIBLE rather than GONE, so the row's layout keeps the button's space.
            holder.edit01.setVisibility(View.INVISIBLE);
        }

        /**
         * 分享
         */
        @Override
        protected void onShareClick(final Product_Arr pr) {
            // If the v-shop request fails, onResponse never runs, the rule stays empty and the
            // next share tries again.
            if (TextUtils.isEmpty(productUrlRule)) {
                NetworkRepository.requestVShop(vshopId, new BaseHttpCallBack<BShopInfoBean>() {
                    @Override
                    public void onBefore(OkHttpRequest okHttpRequest) {
                        super.onBefore(okHttpRequest);
                        showLoadingDialog();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        disMissLoadingDiaLog();
                    }

                    @Override
                    public void onResponse(BShopInfoBean response) {
                        super.onResponse(response);
                        disMissLoadingDiaLog();
                        // An empty rule in the reply also makes the next share fetch the v-shop
                        // again.
                        productUrlRule = response.product_url_rule;

                        share(pr);
                    }
                });
            } else {
                share(pr);
            }
        }

        private void share(final Product_Arr pr) {
            // Asks only for the photo_arr and yl_desc fields of the product.
            NetworkRepository.requestSupplierProductDetailForShare("photo_arr,yl_desc", pr.product_id, new BaseHttpCallBack<SupplierProductShare>() {
                @Override
                public void onBefore(OkHttpRequest okHttpRequest) {
                    super.onBefore(okHttpRequest);
                    showLoadingDialog();
                }

                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                }

                @Override
                public void onResponse(SupplierProductShare response) {
                    super.onResponse(response);
                    // Puts the fetched detail on the row item so the share repository sees its
                    // photos and description.
                    pr.product = response.product;
                    // The fragment may have been detached before the reply came, so no dialog is
                    // shown then.
                    if (getActivity() == null) {
                        return;
                    }
                    shareDialog = new ShareDialog(getActivity());
                    ShareShopProductPresenter shareShopProductPresenter = new ShareShopProductPresenter(shareDialog, new ShareSupplierProductRepository(pr, productUrlRule));
                    shareDialog.setPresenter(shareShopProductPresenter);
                    shareDialog.show();
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    disMissLoadingDiaLog();
                }
            });
        }

    }
}
