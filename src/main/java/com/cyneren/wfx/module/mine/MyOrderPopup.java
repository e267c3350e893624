/*
 * Builds its menu rows in code and keeps one selected index, whose row is drawn in the highlight
 * colour. Show acts as a toggle, so a call while the menu is open only dismisses it. A pick flows
 * through onItemSelected: it sets the title text, recolours the rows, dismisses the popup and then
 * notifies the listener. onDismiss unchecks the arrow however the popup closes.
 */
package com.cyneren.wfx.module.mine;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The order-type menu that drops down under the orders title bar. Picking a type shows it as
 * the title and reports its index (0 all, 1 procurement, 2 purchasing); the title's arrow box is
 * checked while the menu is open.
 */
public class MyOrderPopup implements PopupWindow.OnDismissListener {

    /**
     * Row order fixes the index passed to the listener. The array length also sizes itemViews and
     * the build loop.
     */
    private static final String[] ITEMS = {"全部订单", "采购订单", "进货订单"};

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private final PopupWindow popupWindow;
    private final TextView titleTv;
    private final CheckBox arrowCb;
    private final TextView[] itemViews = new TextView[ITEMS.length];
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first row is highlighted before any choice, though the title text is
     * only set once a row is picked.
     */
    private int selectedIndex;

    public MyOrderPopup(Context context, TextView titleTv, CheckBox arrowCb) {
        this.titleTv = titleTv;
        this.arrowCb = arrowCb;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFE5E5E5);
        // Converts a 44 dp row height to pixels; a density of 3.0 gives 132 px.
        int height = (int) (44 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < ITEMS.length; i++) {
            TextView itemTv = new TextView(context);
            itemTv.setGravity(Gravity.CENTER);
            itemTv.setBackgroundColor(0xFFFFFFFF);
            itemTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            itemTv.setText(ITEMS[i]);
            // A final copy of i, so each click handler reports its own row.
            final int index = i;
            itemTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(index);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // The 1 px gap lets the grey container background show as a divider between the white
            // rows.
            params.bottomMargin = 1;
            content.addView(itemTv, params);
            itemViews[i] = itemTv;
        }
        // Needs itemViews already filled by the loop above; an unfilled entry would be null here.
        updateItems();
        // Focusable, with a background drawable set below so that touches outside the popup
        // dismiss it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * When the popup is already open, this call only closes it, and onDismiss then unchecks the
     * arrow.
     */
    public void Show(RelativeLayout anchor) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        arrowCb.setChecked(true);
        popupWindow.showAsDropDown(anchor);
    }

    private void onItemSelected(int index) {
        selectedIndex = index;
        titleTv.setText(ITEMS[index]);
        updateItems();
        // Dismissing before calling the listener means the arrow is already unchecked when the
        // listener runs.
        popupWindow.dismiss();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(index);
        }
    }

    private void updateItems() {
        for (int i = 0; i < itemViews.length; i++) {
            itemViews[i].setTextColor(i == selectedIndex ? 0xFFFF5236 : 0xFF333333);
        }
    }

    @Override
    public void onDismiss() {
        // Runs for item picks, outside touches and the Show toggle alike.
        arrowCb.setChecked(false);
    }
}
