/*
 * Shows a bottom sheet that lets the user choose between ordering on behalf of a customer and
 * placing a purchase order, and reports the choice to an OrderWayClickListener. The two labels are
 * loaded into a list adapter when the dialog is built. Tapping the background, the cancel button
 * or an item closes the sheet, and an item tap then calls the listener method that matches its
 * position.
 */
package com.cyneren.wfx.module.view.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.module.view.adapter.shopcart.ItemPayWayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式，代客下单/采购下单
 */

public class OrderWayDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    /**
     * The order here sets the positions that onItemClick maps to callbacks, so reordering these
     * labels swaps the two actions.
     */
    private String[] reports = {
            "代客下单",
            "采购下单"
    };
    private ListView lv_report_list;
    private ItemPayWayAdapter reportAdapter;
    private OrderWayClickListener reportClickListener;
    private Context context;
    private List<String> items = new ArrayList<>();

    public OrderWayDialog(Context context) {
        super(context, R.layout.layout_report_dialog, R.style.MyDialog);
        this.context = context;
        // Anchors the dialog to the bottom at full width with the bottom-bar animation.
        WindowManager.LayoutParams params = getParams();
        params.gravity = Gravity.BOTTOM;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.anim_menu_bottombar;
        // 单击dialog时退出
        lv_report_list = (ListView) findViewById(R.id.lv_report_list);
        // The shared report layout is reused, so its divider is hidden and the payment title is
        // shown.
        findViewById(R.id.v_fenge).setVisibility(View.GONE);
        findViewById(R.id.tv_pay_title).setVisibility(View.VISIBLE);
        ((ViewGroup) findViewById(R.id.rl_report_bg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        lv_report_list.setOnItemClickListener(this);
        parseArrToReport();
        reportAdapter = new ItemPayWayAdapter(context, items);
        lv_report_list.setAdapter(reportAdapter);

    }

    /**
     * Closes the dialog only when it was built with an Activity context. With any other context
     * these taps leave it open.
     */
    private void dismissDialog() {
        if (!(context instanceof Activity)) {
            return;
        }
        View view = ((Activity) context).findViewById(R.id.rl_content);
        dismiss();
        if (view == null) {
            return;
        }
    }

    public OrderWayDialog setOrderWayClickListener(OrderWayClickListener listener) {
        this.reportClickListener = listener;
        return this;
    }

    private void parseArrToReport() {
        items.clear();
        for (String ss : reports) {
            items.add(ss);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissDialog();
        if (reportClickListener == null) {
            return;
        }
        if (position == 0) { // 代客下单
            reportClickListener.onOrderCustomerBuy();
        } else { // 采购下单
            reportClickListener.onPurchase();
        }
    }

    public interface OrderWayClickListener {
        void onPurchase();
        void onOrderCustomerBuy();
    }
}
