/*
 * Lists the shop's refund trades with the shared order adapter. Every resume fetches the list
 * again with an empty state filter. Each trade is prepared with setChildTradeItemInAll before it
 * goes into the adapter. The empty view follows the resulting row count.
 */
package com.cyneren.wfx.module.mine.refundTrade;

import android.view.View;
import android.widget.ListView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.trade.TradeArr;
import com.cyneren.wfx.bean.trade.TradeListResult;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.mine.MyOrder.OrdersListAdapter;

/**
 * 退款/售后: the shop's trades with a refund, in any refund state.
 */
public class RefundTradeActivity extends BaseActivity {

    private OrdersListAdapter adapter;
    private View emptyView;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_mine_list;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("退款/售后");
        ListView listView = (ListView) findViewById(R.id.lv_mine_list);
        emptyView = findViewById(R.id.tv_mine_list_empty);
        // Uses the adapter's normal order layout.
        adapter = new OrdersListAdapter(this, OrdersListAdapter.ORDER_TYPE_NORMAL);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a refund handled on another screen is shown on return.
        NetworkRepository.requestRefundTrade("", 0, new BaseHttpCallBack<TradeListResult>() {
            @Override
            public void onResponse(TradeListResult response) {
                super.onResponse(response);
                // Cleared before the null check, so a null or empty reply leaves no old rows.
                adapter.clear();
                if (response != null && Utils.isListNotEmpty(response.trade_arr)) {
                    for (TradeArr trade : response.trade_arr) {
                        // Each trade is prepared before the adapter sees it.
                        trade.setChildTradeItemInAll();
                    }
                    adapter.addAll(response.trade_arr);
                }
                adapter.notifyDataSetChanged();
                // The empty notice depends only on the final row count, so it also shows after a
                // null reply.
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
