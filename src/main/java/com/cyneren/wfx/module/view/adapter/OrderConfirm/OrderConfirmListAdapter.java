/*
 * Each row builds a fresh item adapter for its trade, handing it the trade, its row position and
 * this adapter, and binds the shipping, invoice and message controls. Buyer messages live in
 * editValue rather than in the trade, so they survive row recycling. The shipping and invoice taps
 * check the formal flag when tapped, but the message box only picks it up on its next bind. Price
 * changes from the shipping dialog and invoice taps go out through OnChangeValueListener.
 */
package com.cyneren.wfx.module.view.adapter.OrderConfirm;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.trade.TradeArr;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.order.ShipSelector;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;
import com.cyneren.wfx.module.view.trade.OrderConfirmTradeContentAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * One card per trade of the order being confirmed: its items (with their coupon rows), shipping
 * way, invoice and the buyer's message. Once the trade is formal (setHasTurnToFormal) shipping,
 * invoice and message can no longer be changed.
 */
public class OrderConfirmListAdapter extends ArrayListAdapter<TradeArr> implements ShipSelector.OnNotifyListener {

    /**
     * onChangePrice fires after a shipping way is picked; onClickInvoice fires with the row's
     * position when an invoice row is tapped.
     */
    public interface OnChangeValueListener {
        void onChangePrice();

        void onClickInvoice(int position);
    }

    /**
     * The buyer's message of each trade, keyed by the trade's position as a string ("0", "1"...).
     */
    public Map<String, String> editValue = new HashMap<>();

    private OnChangeValueListener onChangeValueListener;
    private boolean hasTurnToFormal;
    /**
     * -1 until a caller sets it; this adapter only holds the value for callers to read.
     */
    private int lastSelectedTradeItemPosition = -1;

    public OrderConfirmListAdapter(Activity activity) {
        super(activity);
    }

    public void setOnChangeValueListener(OnChangeValueListener onChangeValueListener) {
        this.onChangeValueListener = onChangeValueListener;
    }

    public void setHasTurnToFormal(boolean hasTurnToFormal) {
        this.hasTurnToFormal = hasTurnToFormal;
    }

    public int getLastSelectedTradeItemPosition() {
        return lastSelectedTradeItemPosition;
    }

    public void setLastSelectedTradeItemPosition(int lastSelectedTradeItemPosition) {
        this.lastSelectedTradeItemPosition = lastSelectedTradeItemPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_confirm_trade, parent, false);
            final EditText messageEt = (EditText) convertView.findViewById(R.id.et_customer_message);
            // The watcher is added once per inflated box, not on every bind, so recycled rows do
            // not pile up listeners.
            messageEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A null tag marks a bind in progress: getView clears the tag before setText,
                    // so the text being loaded is not saved under the old position.
                    if (messageEt.getTag() != null) {
                        editValue.put(String.valueOf(messageEt.getTag()), s.toString());
                    }
                }
            });
        }
        final TradeArr trade = mList.get(position);

        ((TextView) convertView.findViewById(R.id.tv_trade_name)).setText(
                TextUtils.isEmpty(trade.team_name) ? trade.name : trade.team_name);

        // A new item adapter is made on every bind, since it carries this row's trade and position
        // along with a link back to this adapter.
        OrderConfirmTradeContentAdapter itemsAdapter = new OrderConfirmTradeContentAdapter(mContext, trade.trade_item_arr, trade.split_rule);
        itemsAdapter.setTradeArr(trade);
        itemsAdapter.setParentPosition(position);
        itemsAdapter.setParentAdapter(this);
        ((ListView) convertView.findViewById(R.id.lv_trade_items)).setAdapter(itemsAdapter);

        bindShipWay(convertView, trade);
        bindInvoice(convertView, trade, position);

        EditText messageEt = (EditText) convertView.findViewById(R.id.et_customer_message);
        // Cleared first so the setText below does not fire the watcher into another trade's slot.
        // Example: a box recycled from row 0 to row 2 loads the entry for "2" without overwriting
        // "0", then is tagged 2.
        messageEt.setTag(null);
        // A position never typed into has no entry, and setText(null) shows an empty box.
        messageEt.setText(editValue.get(String.valueOf(position)));
        messageEt.setTag(position);
        messageEt.setEnabled(!hasTurnToFormal);
        return convertView;
    }

    private void bindShipWay(View convertView, final TradeArr trade) {
        TextView shipWayTv = (TextView) convertView.findViewById(R.id.tv_ship_way);
        // A chosen way shows its value, a space, the rmb string and its shipping price. Without a
        // chosen way, missing postage data asks for an address first, and otherwise the buyer is
        // asked to pick.
        if (trade.orderShipWay != null) {
            shipWayTv.setText(trade.orderShipWay.value + " " + mContext.getString(R.string.rmb) + trade.orderShipWay.shipping_price);
        } else if (trade.postage == null) {
            shipWayTv.setText("请先选择收货地址");
        } else {
            shipWayTv.setText("请选择");
        }
        convertView.findViewById(R.id.ll_ship_way).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing once the trade is formal, or when postage or its items are
                // missing or empty, so the dialog only opens when there are ways to choose from.
                if (hasTurnToFormal || trade.postage == null || !Utils.isListNotEmpty(trade.postage.postage_items)) {
                    return;
                }
                // The selector gets the trade and this adapter as its notify listener; after a
                // pick, onChangePrice lets the host react to the new price.
                new ShipSelector(trade, OrderConfirmListAdapter.this, new ShipSelector.OnChangeValueListener() {
                    @Override
                    public void onShipSelected() {
                        if (onChangeValueListener != null) {
                            onChangeValueListener.onChangePrice();
                        }
                    }
                }, mContext).showShipWayDialog();
            }
        });
    }

    private void bindInvoice(View convertView, TradeArr trade, final int position) {
        View invoiceLayout = convertView.findViewById(R.id.ll_invoice);
        // Trades with no allowed invoice types hide the row and return before any click is set.
        if (!Utils.isListNotEmpty(trade.allow_invoice_types)) {
            invoiceLayout.setVisibility(View.GONE);
            return;
        }
        // A visible row shows the invoice title, or the no-invoice text when invoiceDetail is
        // null.
        invoiceLayout.setVisibility(View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.tv_invoice)).setText(
                trade.invoiceDetail == null ? "不开发票" : trade.invoiceDetail.invoice_title);
        invoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the formal lock and the listener are checked at tap time, so a lock set
                // after binding still takes effect.
                if (!hasTurnToFormal && onChangeValueListener != null) {
                    onChangeValueListener.onClickInvoice(position);
                }
            }
        });
    }
}
