/*
 * Builds a scrollable list of price editors, one row per SkuBean, inside a single vertical
 * LinearLayout that is rebuilt on each setData call. Each row is backed by an ItemView that shows
 * the option text, the allowed price range, the VIP price and a computed service charge, and lets
 * the seller edit the retail price. checkPrice validates only the focused row, while checkAllPrice
 * validates every row. A row that passes validation writes its price back into the same SkuBean
 * objects that were passed to setData.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.comm.EditTextUtil;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.CreateProLogic;
import com.cyneren.wfx.logic.ProductInfoLogic;
import com.cyneren.wfx.logic.SkuUtils;

import java.util.ArrayList;
import java.util.List;

public class MultipleSkuView extends ScrollView {

    /**
     * Replaced as a whole by setData; rows keep references to these same beans, so accepted prices
     * land directly in the caller's list.
     */
    public List<SkuBean> skuBeanList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds one ItemView per inflated row, in list order; it is cleared whenever the rows are
     * rebuilt, so price checks never reach detached rows.
     */
    private List<ItemView> itemViews = new ArrayList<>();
    /**
     * When false, tapping a row's input pane also forces the soft keyboard open; when true, the
     * tap only moves focus to the price field.
     */
    private boolean isShowKeyBoard = false;

    public MultipleSkuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list is accepted and leaves the view empty.
     */
    public void setData(List<SkuBean> skuBeanList) {
        this.skuBeanList = skuBeanList;
        refreshView();
    }

    public boolean isShowKeyBoard() {
        return isShowKeyBoard;
    }

    /**
     * Returns this so the call can be chained.
     */
    public MultipleSkuView setShowKeyBoard(boolean showKeyBoard) {
        isShowKeyBoard = showKeyBoard;
        return this;
    }

    private void refreshView() {
        // A ScrollView takes only one direct child, so the old container must be removed before
        // the new one is added.
        removeAllViews();
        itemViews.clear();
        if (skuBeanList == null) {
            return;
        }
        ViewGroup vGroup = getRotView();
        for (SkuBean skuBean : skuBeanList) {
            // Inflating with a null parent means the inflater does not apply the row root's
            // layout_ parameters.
            View itemView = inflater.inflate(getItemView(), null);
            ItemView itemView1 = new ItemView();
            itemView1.buildItemView(itemView, skuBean);
            itemViews.add(itemView1);
            vGroup.addView(itemView);
        }
        addView(vGroup);
    }

    /**
     * Validates only the row whose price field currently has focus and leaves the other rows as
     * they are.
     */
    public void checkPrice() {
        if (itemViews == null) {
            return;
        }
        for (ItemView itemView : itemViews) {
            if (itemView.et_sell_price.isFocused()) {
                itemView.checkPriceRange();
            }
        }
    }

    public boolean checkAllPrice() {
        if (itemViews == null) {
            return false;
        }
        boolean hasError = false;
        // The loop continues past the first error so that every out-of-range row is reset and
        // saved, not just the first one.
        for (ItemView itemView : itemViews) {
            if (itemView.checkPriceRange()) {
                hasError = true;
            }
        }
        return hasError;
    }

    private ViewGroup getRotView() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return linearLayout;
    }

    private int getItemView() {
        return R.layout.item_muliti_crate_pro;
    }

    class ItemView {
        TextView tv_real_price;
        EditText et_sell_price;
        TextView tv_service_charge;
        View tv_rmb_unit, input_pane;
        double[] priceRange;
        private SkuBean skuBean;

        /**
         * With a null bean the method returns early, leaving all view fields and priceRange null.
         */
        private void buildItemView(View itemView, SkuBean skuBean) {
            if (skuBean == null) {
                return;
            }
            this.skuBean = skuBean;
            TextView tv_option = (TextView) itemView.findViewById(R.id.tv_option);
            TextView tv_retail_price = (TextView) itemView.findViewById(R.id.tv_retail_price);
            tv_real_price = (TextView) itemView.findViewById(R.id.tv_real_price);
            et_sell_price = (EditText) itemView.findViewById(R.id.et_sell_price);
            tv_service_charge = (TextView) itemView.findViewById(R.id.tv_service_charge);
            tv_rmb_unit = itemView.findViewById(R.id.tv_rmb_unit);
            input_pane = itemView.findViewById(R.id.input_pane);

            tv_option.setText(SkuUtils.setOptionToItemValue(skuBean, " "));
            tv_retail_price.setText(CreateProLogic.getPriceRangeStr(skuBean));
            priceRange = CreateProLogic.getPriceRange(skuBean);
            // a negative upper bound means there is no upper limit
            if (priceRange[1] < 0) {
                // With the upper bound at Double.MAX_VALUE, the upper-limit check in
                // checkPriceRange can never fail.
                priceRange[1] = Double.MAX_VALUE;
            }
            et_sell_price.setText(Utils.formatPrice(skuBean.getRetail_price()));
            tv_real_price.setText(Utils.getPriceValue(skuBean.getVip_priceBySpliteRule()));
            // The charge is 0.6% of the gap between the retail and VIP prices; for example, retail
            // 100 and VIP 80 give 0.006 × 20 = 0.12. checkPriceRange recomputes it with the same
            // formula after each edit.
            double service_char = 0.006 * (Utils.str2Double(skuBean.getRetail_price()) - Utils.str2Double(skuBean.getVip_priceBySpliteRule()));
            tv_service_charge.setText(String.format(context.getString(R.string.service_charge), Utils.getPositiveDecimal(service_char)));
            input_pane.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_sell_price.requestFocus();
                    if (!isShowKeyBoard) {
                        InputMethodManager mInputMethodManager = (InputMethodManager) ShopexApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                        mInputMethodManager.showSoftInput(et_sell_price, InputMethodManager.SHOW_FORCED);
                    }
                }
            });
        }

        /**
         * Filters the field text first. If the parsed price lies outside priceRange, it shows a
         * toast and replaces the text with ProductInfoLogic.getPrice's result. In every case it
         * then stores the field text as the bean's retail price and refreshes the charge. Returns
         * true only when the price was out of range.
         */
        public boolean checkPriceRange() {
            EditTextUtil.filterEditTextForPrice(et_sell_price);

            // priceRange is null only when buildItemView returned early, so nothing is validated
            // or saved for that row.
            if (priceRange == null) {
                return false;
            }
            String sell_str = et_sell_price.getText().toString();
            boolean hasError = false;
            double sell_price = Utils.str2Double(sell_str);
            // For example, with a range of [10, MAX_VALUE], an entry of 5 fails the lower check
            // and sets hasError.
            if (sell_price < priceRange[0] || sell_price > priceRange[1]) {
                ToastUtil.showMessage(context, "零售价需在可销售区间内");
                hasError = true;

            }

            if (hasError) {
                double newPrice = ProductInfoLogic.getPrice(sell_price, priceRange);
                et_sell_price.setText(Utils.formatPrice(newPrice));
            }
            // This runs after any replacement, so the bean receives the corrected text rather than
            // the rejected value.
            skuBean.setRetail_price(et_sell_price.getText().toString());

            double service_char = 0.006 * (Utils.str2Double(skuBean.getRetail_price()) - Utils.str2Double(skuBean.getVip_priceBySpliteRule()));
            tv_service_charge.setText(String.format(context.getString(R.string.service_charge), Utils.getPositiveDecimal(service_char)));
            return hasError;
        }
    }
}
