/*
 * Shows a single-choice dialog of the trade's postage items, each labelled with its name and
 * price, and writes the tapped item back onto the shared TradeArr. It then tells up to two
 * optional listeners: first the one that redraws the list, then the one that reacts to the new
 * shipping choice. With no postage, or an empty item list, it shows only a toast and leaves the
 * trade unchanged.
 */
package com.cyneren.wfx.module.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.bean.orderShipWay.OrderShipWay;
import com.cyneren.wfx.bean.trade.TradeArr;

import java.util.List;

/**
 * Lets the user pick one of a trade's shipping options (its postage items). The pick is stored on
 * the trade; then the list is redrawn and the price owner is told.
 */
public class ShipSelector {

    public interface OnNotifyListener {
        void notifyDataSetChanged();
    }

    public interface OnChangeValueListener {
        void onShipSelected();
    }

    private final TradeArr tradeArr;
    private final OnNotifyListener onNotifyListener;
    private final OnChangeValueListener onChangeValueListener;
    private final Context context;

    public ShipSelector(TradeArr tradeArr, OnNotifyListener onNotifyListener, OnChangeValueListener onChangeValueListener, Context context) {
        this.tradeArr = tradeArr;
        this.onNotifyListener = onNotifyListener;
        this.onChangeValueListener = onChangeValueListener;
        this.context = context;
    }

    public void showShipWayDialog() {
        // Both postage and its item list may be null; either case ends in the toast below.
        final List<OrderShipWay> items = tradeArr.postage == null ? null : tradeArr.postage.postage_items;
        if (items == null || items.isEmpty()) {
            ToastUtil.showMessage(context, "暂无可选的配送方式");
            return;
        }
        String[] labels = new String[items.size()];
        // Stays -1, so no row starts checked, unless the trade's current orderShipWay is the very
        // same object as one of the items; an equal but distinct object is not matched, because
        // the test uses ==.
        int checked = -1;
        for (int i = 0; i < labels.length; i++) {
            OrderShipWay shipWay = items.get(i);
            // For example, value "快递" with shipping_price 10 gives the label "快递  ¥10".
            labels[i] = shipWay.value + "  ¥" + shipWay.shipping_price;
            if (shipWay == tradeArr.orderShipWay) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle("配送方式")
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The index and the item are both stored; tapping the second row stores 1
                        // and items.get(1).
                        tradeArr.selectedPostagePosition = which;
                        tradeArr.orderShipWay = items.get(which);
                        // Either listener may be null. The redraw runs before the value listener,
                        // so the list already shows the new choice when the price owner reacts.
                        if (onNotifyListener != null) {
                            onNotifyListener.notifyDataSetChanged();
                        }
                        if (onChangeValueListener != null) {
                            onChangeValueListener.onShipSelected();
                        }
                    }
                })
                .show();
    }
}
