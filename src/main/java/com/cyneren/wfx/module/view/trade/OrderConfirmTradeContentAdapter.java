/*
 * Order-confirmation variant of the trade item adapter that shows a coupon row under each item and
 * opens a coupon picker on tap. Coupons come from two maps in tradeArr, one from an item's coupon
 * key to coupon ids and one from id to coupon. A row is enabled only when some coupon is usable at
 * the item's total price or the item already has a coupon chosen.
 */
package com.cyneren.wfx.module.view.trade;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.shopex.comm.MLog;
import com.cyneren.wfx.bean.mycoupon.MyCoupon;
import com.cyneren.wfx.bean.trade.TradeItemArr;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.view.widget.CouponItemView;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmTradeContentAdapter extends TradeContentAdapter{

    public OrderConfirmTradeContentAdapter(Activity activity) {
        super(activity);
    }

    public OrderConfirmTradeContentAdapter(Activity activity, List<TradeItemArr> list) {
        super(activity, list);
    }

    public OrderConfirmTradeContentAdapter(Activity mContext, List<TradeItemArr> list, String splite_rule) {
        super(mContext, list, splite_rule);
    }

    @Override
    protected void configCouponView(ViewHolder holder, final TradeItemArr item, final int position) {
        holder.couponItemView.setVisibility(View.VISIBLE);
        // Default label, kept when the item's coupon id list is null or empty.
        String nameAndValue = "无可用优惠券";
        // Disabled by default; only the non-empty branch below can enable it.
        holder.couponItemView.setEnableState(false);
        holder.couponItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled row ignores taps, so the picker opens only for items whose coupon id
                // list was non-empty when the row was bound.
                if(!((CouponItemView)v).isEnable()) {
                    return;
                }
                onStartSelectCoupon(item, position);
            }
        });

        if(tradeArr.getProductToCouponListMap() == null || tradeArr.getCouponIdToCouponMap() == null) {
            holder.couponItemView.setEnableState(false);
            holder.couponItemView.setUsedValue("无可用优惠券");
            return;
        }
        List<String> couponId_LIST = (List<String>) tradeArr.getProductToCouponListMap().get(item.getCouponKey());
        if(Utils.isListNotEmpty(couponId_LIST)) {
            long can_use_counpon_Size = 0;

            int size = couponId_LIST.size();
            for(int i = 0 ;i< size ;i++) {
                // Sums, over every coupon id for this item, how many uses that coupon allows at
                // the item total; counts 2 and 1 give 3, and the label becomes 3 followed by the
                // available suffix.
                can_use_counpon_Size += ((MyCoupon.CouponList) tradeArr.getCouponIdToCouponMap().get(couponId_LIST.get(i))).getCouponCanUseNum(getPriceInall(item));
            }

            boolean isEnable = true;
            if(can_use_counpon_Size >0 || !TextUtils.isEmpty(item.coupon_id)) {
                if(TextUtils.isEmpty(item.coupon_id)) {
                    nameAndValue = can_use_counpon_Size + "张可用";
                }
                else
                {
                    MyCoupon.CouponList couponList = (MyCoupon.CouponList) tradeArr.getCouponIdToCouponMap().get(item.coupon_id);
                    // With a coupon already chosen, the label shows its value as a negative
                    // amount.
                    nameAndValue = "-" + Utils.getPriceValueNum(couponList.getValue());
                }
            } else {
                isEnable = false;
            }
            holder.couponItemView.setEnableState(isEnable);

        }
        holder.couponItemView.setUsedValue(nameAndValue);
    }

    private void onStartSelectCoupon(final TradeItemArr item, int position) {
        if (tradeArr == null) {
            MLog.e("TradeContentAdapter","是否忘记传tradeArr 对象");
            return;
        }
        if(tradeArr.getProductToCouponListMap() == null || tradeArr.getCouponIdToCouponMap() == null) {
            return;
        }
        //保存用户当前选择的位置
        parentAdapter.setLastSelectedTradeItemPosition(position);
        if(onStartSelectCouponListener != null) {
            // Reports the parent position, not the row position, to the listener.
            onStartSelectCouponListener.onStartSelectCoupon(item,parentPosition);
        }

        int size;
        List<String> couponId_LIST = (List<String>) tradeArr.getProductToCouponListMap().get(item.getCouponKey());


        ArrayList<MyCoupon.CouponList> coupon_list = new ArrayList<>();
        size = couponId_LIST.size();
        for(int i = 0 ;i< size ;i++) {

            String coupon_id = couponId_LIST.get(i);
            MyCoupon.CouponList couponList = (MyCoupon.CouponList) tradeArr.getCouponIdToCouponMap().get(coupon_id);

            // Coupon objects are shared through the map, so selection flags are reset here before
            // this item's list is built.
            couponList.selected = false;
            boolean selectedItem = coupon_id.equals(item.coupon_id);
            // The item's own coupon is listed even when it fails couponCanBeUse, alongside every
            // other coupon usable at the item total.
            if(selectedItem || couponList.couponCanBeUse(getPriceInall(item))) {
                if(selectedItem) {
                    couponList.selected = true;
                    // Marks the current coupon selected, lowers its used count by one and clears
                    // the item's choice, leaving the item with no coupon after this call.
                    couponList.usedNum--;
                    item.coupon_id = null;
                }

                coupon_list.add(couponList);
            }

        }
        // Request code 100 identifies the picker result when it returns to the hosting activity.
        UiHelper.startSelectCouponActivity(mContext,coupon_list,100);
    }

    private double getPriceInall(TradeItemArr item) {
        // Item total is quantity times the price chosen by the split rule, e.g. 2 times "15.5"
        // gives 31.0.
        return item.quantity * Utils.str2Double(item.getPriceBySpliteRule(splite_rule));
    }
}
