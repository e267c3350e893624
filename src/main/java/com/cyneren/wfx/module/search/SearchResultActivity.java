/*
 * Searches products by keyword and shows the matches in a pull-to-refresh list, ten per page. A
 * search starts from the intent's title or the go button: it stores the keyword, sets the
 * adapter's page to zero and sends a request. Pulling down also resets the page, while pulling up
 * asks for the current page. Each request goes to the recent-sale endpoint when that controller
 * exists, and to the product list endpoint otherwise. The shared response handler clears the rows
 * on page zero, appends the results, allows pulling up only after a full page and moves to the
 * next page.
 */
package com.cyneren.wfx.module.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.shop.ProductListResult;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.ShopController;
import com.cyneren.wfx.http.controller.ShopProductController;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.shop.ProductListAdapter;
import com.cyneren.wfx.module.view.adapter.dynamic.ProductAllAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;

/**
 * 商品搜索: a supplier's ("supplier_id") products whose title holds the keyword ("title", or typed
 * here), 10 a page, in the rows of the product list. With KEY_RECENT_SALE, the recent sales: the
 * products on sale from the shop's goods sources.
 */
public class SearchResultActivity extends BaseActivity {

    /**
     * When this boolean extra is true, searches go to the shop's on-sale list instead of the
     * supplier's product list.
     */
    public static final String KEY_RECENT_SALE = "recent_sale";

    private EditText etKeyword;
    private PullToRefreshListView listView;
    private ProductListAdapter adapter;
    private ShopProductController controller;
    private ShopController recentSaleController;
    private String supplierId;
    private String teamId;
    /**
     * Starts empty and is sent as it is until a search replaces it.
     */
    private String keyword = "";

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_search_product_result;
    }

    @Override
    protected void initView() {
        super.initView();
        supplierId = getIntent().getStringExtra("supplier_id");
        teamId = getIntent().getStringExtra("key_team_id");
        etKeyword = (EditText) findViewById(R.id.et_search_keyword);
        etKeyword.setHint(R.string.inputProductName);
        findViewById(R.id.tv_search_go).setOnClickListener(this);
        controller = new ShopProductController(this);
        if (getIntent().getBooleanExtra(KEY_RECENT_SALE, false)) {
            recentSaleController = new ShopController(this);
        }
        adapter = new ProductAllAdapter(this, teamId);
        listView = (PullToRefreshListView) findViewById(R.id.lv_search_products);
        listView.setAdapter(adapter);
        // Only pulling down is allowed until a full page shows there may be more rows.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.setPageZero();
                requestProducts();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestProducts();
            }
        });
        // A non-empty title runs the search at once, as if it had been typed and submitted, but
        // the keyword is not saved.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            etKeyword.setText(title);
            search(title);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_search_go) {
            String key = etKeyword.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                showToast("请输入关键词");
                return;
            }
            PreferenceUtil.saveKey(key);
            search(key);
        }
    }

    private void search(String key) {
        keyword = key;
        adapter.setPageZero();
        requestProducts();
    }

    private void requestProducts() {
        if (recentSaleController != null) {
            recentSaleController.getFollow_onsale(PreferenceUtil.getInstance().getShopId(), adapter.getPage(), false, keyword);
            return;
        }
        // The product list takes a row offset, not a page number: page 2 asks from row 20, while
        // the recent-sale call above gets the page number itself.
        controller.getProductList(adapter.getPage() * 10, null, "", supplierId, PreferenceUtil.getInstance().getShopId(),
                keyword, teamId, "supplier", null, null, true);
    }

    @Override
    public void onResponseSuccess(int what, String json) {
        super.onResponseSuccess(what, json);
        dismissLoadingDialog();
        listView.onRefreshComplete();
        // The loading and refresh indicators stop for every answer, but only the two product
        // requests change the list.
        if (what != ShopProductController.PRODUCT_LIST && what != ShopController.FOLLOW_ONSALE) {
            return;
        }
        // An answer for the first page replaces any rows an earlier search left.
        if (adapter.getPage() == 0) {
            adapter.clear();
        }
        // An empty JSON object body counts as no result and is not parsed.
        ProductListResult result = "{}".equals(json) ? null : JSON.parseObject(json, ProductListResult.class);
        if (result == null || !Utils.isListNotEmpty(result.product_arr)) {
            adapter.notifyDataSetChanged();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (adapter.getPage() == 0) {
                ToastUtil.showMessage(this, "无相关商品");
            }
            return;
        }
        adapter.addAll(result.product_arr);
        adapter.notifyDataSetChanged();
        // Ten or more rows may mean there is another page, so pulling up is turned on, and a
        // shorter page ends paging. The page only moves forward here, after rows arrive, so an
        // empty answer keeps the same page for a retry.
        listView.setMode(result.product_arr.size() >= 10 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        adapter.pagePlusOne();
    }

    @Override
    public void onResponseFail(String errorcode, int what, String json) {
        super.onResponseFail(errorcode, what, json);
        dismissLoadingDialog();
        listView.onRefreshComplete();
    }
}
