/*
 * A payment result: a Payment (title, paid price, type, paid time and coupon list) plus an
 * optional encourage_info taken from TradeArr. hasEncourage reports whether that optional part is
 * present.
 */
package com.cyneren.wfx.bean.payResult;

import com.cyneren.wfx.bean.trade.TradeArr;

import java.util.List;

public class PayResultBean {
    public Payment payment;
    public TradeArr.EncourageInfo encourage_info;

    public Payment getPayment() {
        return payment;
    }

    public TradeArr.EncourageInfo getEncourage_info() {
        return encourage_info;
    }

    /**
     * True only when encourage_info is non-null; an object whose own fields are all empty still
     * counts as present.
     */
    public boolean hasEncourage() {
        return encourage_info != null;
    }

    public static class Payment {
        public String title;
        public String paid_price;
        public String payment_type;
        public long paid_at;
        public List<Coupon> coupon_arr;

        public String getTitle() {
            return title;
        }

        public String getPaid_price() {
            return paid_price;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public long getPaid_at() {
            return paid_at;
        }

        public List<Coupon> getCoupon_arr() {
            return coupon_arr;
        }
    }

    /**
     * One coupon line of a payment: its type, description and amount, all strings.
     */
    public static class Coupon {
        public String type;
        public String desc;
        public String amount;

        public String getType() {
            return type;
        }

        public String getDesc() {
            return desc;
        }

        public String getAmount() {
            return amount;
        }
    }
}
