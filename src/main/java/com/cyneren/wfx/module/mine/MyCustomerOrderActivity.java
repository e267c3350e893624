/*
 * Shows one customer's trades. initView sends the trade request with the shop id and the customer
 * id taken from the "id" extra. onResponseSuccess loads the parsed trade_arr into an
 * OrdersListAdapter in customer mode. A loading dialog appears before the request and is hidden on
 * both success and failure.
 */
package com.cyneren.wfx.module.mine;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.trade.TradeArr;
import com.cyneren.wfx.bean.trade.TradeListResult;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.MineRequestController;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.mine.MyOrder.OrdersListAdapter;
import com.shopex.comm.PreferenceUtil;

/**
 * 客户订单: the trades the shop placed for one customer ("id").
 */
public class MyCustomerOrderActivity extends BaseActivity {

    private OrdersListAdapter adapter;
    private View emptyView;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_mine_list;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("客户订单");
        ListView listView = (ListView) findViewById(R.id.lv_mine_list);
        emptyView = findViewById(R.id.tv_mine_list_empty);
        adapter = new OrdersListAdapter(this, OrdersListAdapter.ORDER_TYPE_CUSTOMER);
        listView.setAdapter(adapter);
        showLoadingDialog("");
        // Requested once from initView, so the list is not refreshed when the screen resumes.
        // getStringExtra returns null when the "id" extra is absent.
        new MineRequestController(this).requestCustomerTrades(PreferenceUtil.getInstance().getShopId(), getIntent().getStringExtra("id"));
    }

    @Override
    public void onResponseSuccess(int what, String json) {
        super.onResponseSuccess(what, json);
        hideLoadingDialog();
        if (what == MineRequestController.CUSTOMER_TRADES) {
            TradeListResult result = JSON.parseObject(json, TradeListResult.class);
            adapter.clear();
            if (Utils.isListNotEmpty(result.trade_arr)) {
                for (TradeArr trade : result.trade_arr) {
                    // Runs on every trade before addAll, so the adapter only ever receives
                    // prepared trades.
                    trade.setChildTradeItemInAll();
                }
                adapter.addAll(result.trade_arr);
            }
            adapter.notifyDataSetChanged();
            // The empty view shows when the reply held no trades, because the list was cleared and
            // nothing was added.
            emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResponseFail(String errorcode, int what, String json) {
        super.onResponseFail(errorcode, what, json);
        hideLoadingDialog();
    }
}
