/*
 * Shows one trade and lets it be paid. Each resume asks for the trade detail again, and the reply
 * with code 7200 is parsed into detail. showDetail then rebuilds every field and the item rows
 * from it. The pay button opens a payment window built from detail, and the activity keeps that
 * window so it can pass the resume on to it.
 */
package com.cyneren.wfx.module.mine.orderDetail;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.bean.trade.TradeArr;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.trade.TradeContentAdapter;
import com.cyneren.wfx.module.view.widget.dialog.OrderPayWayWindow;
import com.cyneren.wfx.module.view.widget.pay.BasePayWayPresenter;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 订单详情 of the trade "trade_id": state, receiver, the items of each child trade, amounts and
 * note; an unpaid open trade can be paid from here.
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Read from the intent in initView and used for the request, the header and the payment
     * window.
     */
    private String tradeId;
    /**
     * Null until the first reply; the pay click checks for that.
     */
    private TradeArr detail;
    /**
     * Kept after the pay tap so later resumes can be passed on to it.
     */
    private OrderPayWayWindow payWayWindow;
    private TextView tvStatus, tvTradeId, tvCreatedAt, tvReceiver, tvAddress;
    private TextView tvItemsPrice, tvShippingPrice, tvDiscountPrice, tvTotalPrice, tvNote;
    private LinearLayout llTrades;
    private View btnPay;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_order_detail_info;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("订单详情");
        tradeId = getIntent().getStringExtra("trade_id");
        tvStatus = (TextView) findViewById(R.id.tv_detail_status);
        tvTradeId = (TextView) findViewById(R.id.tv_detail_trade_id);
        tvCreatedAt = (TextView) findViewById(R.id.tv_detail_created_at);
        tvReceiver = (TextView) findViewById(R.id.tv_detail_receiver);
        tvAddress = (TextView) findViewById(R.id.tv_detail_address);
        tvItemsPrice = (TextView) findViewById(R.id.tv_detail_items_price);
        tvShippingPrice = (TextView) findViewById(R.id.tv_detail_shipping_price);
        tvDiscountPrice = (TextView) findViewById(R.id.tv_detail_discount_price);
        tvTotalPrice = (TextView) findViewById(R.id.tv_detail_total_price);
        tvNote = (TextView) findViewById(R.id.tv_detail_note);
        llTrades = (LinearLayout) findViewById(R.id.ll_detail_trades);
        btnPay = findViewById(R.id.btn_detail_pay);
        btnPay.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (payWayWindow != null) {
            payWayWindow.onViewResume();
        }
        // Asking again on every resume shows the new state after a payment or any other change.
        getRequestController().requestTradeDetail(tradeId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_detail_pay && detail != null) {
            // Offline pay is neither usable nor shown, the payment is not a batch, and the amount
            // is the trade's pending price.
            payWayWindow = new OrderPayWayWindow(this, tradeId)
                    .setOfflinePayCanBeUsed(false).setBatch(false).setShouldShowOfflinePay(false)
                    .setTotalPrice(Utils.formatPrice(detail.getPendingPrice()));
            payWayWindow.setPresenter(new BasePayWayPresenter(tradeId, payWayWindow));
            payWayWindow.show();
        }
    }

    @Override
    public void onResponseSuccess(int what, String json) {
        super.onResponseSuccess(what, json);
        if (what == 7200) {
            detail = JSON.parseObject(json, TradeArr.class);
            showDetail();
        }
    }

    private void showDetail() {
        tvStatus.setText(detail.show_status);
        tvTradeId.setText("订单号：" + tradeId);
        // created_at is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
        // since 1,500,000,000 × 1000 would not fit in an int.
        tvCreatedAt.setText("下单时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(detail.created_at * 1000L)));
        Address_arrEntity address = detail.address;
        // Without an address, the receiver fields keep what they showed before.
        if (address != null) {
            tvReceiver.setText(address.name + "  " + address.mobile);
            tvAddress.setText(address.province + address.city + address.district + address.address1);
        }
        // Cleared first, so each resume rebuilds the rows instead of adding them again.
        llTrades.removeAllViews();
        // A trade with no child trades is shown as its own single group.
        List<TradeArr> children = Utils.isListNotEmpty(detail.trade_arr) ? detail.trade_arr : Collections.singletonList(detail);
        for (TradeArr child : children) {
            // A shipping label row, padded 15 dp from the left and 10 dp from the top, heads a
            // group only when that group has a label.
            if (!TextUtils.isEmpty(child.shipping_type_label)) {
                TextView shipping = new TextView(this);
                shipping.setPadding(Utils.dp2px(this, 15), Utils.dp2px(this, 10), 0, 0);
                shipping.setText("配送方式：" + child.shipping_type_label);
                llTrades.addView(shipping);
            }
            // The adapter only builds rows: each is made fresh with no recycled view and added to
            // the LinearLayout. Every group uses the parent's split rule and trade id.
            TradeContentAdapter adapter = new TradeContentAdapter(this, child, child.trade_item_arr, detail.split_rule);
            adapter.setFinancialStatus(child.financial_status);
            adapter.setStatus(child.status);
            adapter.setPrt_trade_id(tradeId);
            for (int i = 0; i < adapter.getCount(); i++) {
                llTrades.addView(adapter.getView(i, null, llTrades));
            }
        }
        tvItemsPrice.setText("商品金额：" + Utils.getPriceValue(detail.total_items_price));
        tvShippingPrice.setText("运费：" + Utils.getPriceValue(detail.shipping_price));
        // The discount gets a minus sign in front of its value.
        tvDiscountPrice.setText("优惠：-" + Utils.getPriceValue(detail.discount_price));
        tvTotalPrice.setText("订单总额：" + Utils.getPriceValue(detail.total_price));
        tvNote.setText("买家留言：" + detail.getNoteHasDefault());
        // Pay is shown only for an open trade whose financial status is pending.
        btnPay.setVisibility(TradeArr.PENDING.equals(detail.financial_status) && "open".equals(detail.status) ? View.VISIBLE : View.GONE);
    }
}
