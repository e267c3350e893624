/*
 * Loads, once and from initView, the products this shop forwarded and shows them through
 * ProductListAdapter. The empty view appears when none come back. The loading dialog covers that
 * single request and is hidden on success or failure.
 */
package com.cyneren.wfx.module.mine;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.shop.ProductListResult;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.MineRequestController;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.shop.ProductListAdapter;
import com.shopex.comm.PreferenceUtil;

/**
 * 我的商品: the products this shop has forwarded for sale.
 */
public class MyRelayActivity extends BaseActivity {

    private ProductListAdapter adapter;
    private View emptyView;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_mine_list;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("我的商品");
        ListView listView = (ListView) findViewById(R.id.lv_mine_list);
        emptyView = findViewById(R.id.tv_mine_list_empty);
        adapter = new ProductListAdapter(this);
        listView.setAdapter(adapter);
        showLoadingDialog("");
        // The only request; the list is not refreshed when the screen resumes.
        new MineRequestController(this).requestMyRelays(PreferenceUtil.getInstance().getShopId());
    }

    @Override
    public void onResponseSuccess(int what, String json) {
        super.onResponseSuccess(what, json);
        hideLoadingDialog();
        if (what == MineRequestController.MY_RELAYS) {
            ProductListResult result = JSON.parseObject(json, ProductListResult.class);
            // Clearing first makes each reply replace the list.
            adapter.clear();
            // addAll runs only when the reply has products. Otherwise the cleared list stays empty
            // and the empty view appears.
            if (Utils.isListNotEmpty(result.product_arr)) {
                adapter.addAll(result.product_arr);
            }
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResponseFail(String errorcode, int what, String json) {
        super.onResponseFail(errorcode, what, json);
        hideLoadingDialog();
    }
}
