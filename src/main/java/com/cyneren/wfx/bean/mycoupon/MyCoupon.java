package com.cyneren.wfx.bean.mycoupon;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyneren.wfx.comm.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCoupon {
    public List<CouponList> list;

    public static class CouponList implements Serializable, Cloneable {
        public String id;
        public String title;
        public String value;
        public String full;
        public long start_time;
        public long end_time;
        public int usage_mode;
        public int product_type;
        public ArrayList<String> product_ids;
        public int coupon_num;

        @JSONField(serialize = false, deserialize = false)
        public int usedNum;
        @JSONField(serialize = false, deserialize = false)
        public boolean selected;

        public String getValue() {
            return value;
        }

        /**
         * Usable when the price reaches the coupon's threshold ("full").
         */
        public boolean couponCanBeUse(double price) {
            return price >= Utils.str2Double(full);
        }

        /**
         * The copies still free for this price: coupon_num less those already used.
         */
        public int getCouponCanUseNum(double price) {
            if (!couponCanBeUse(price)) {
                return 0;
            }
            return Math.max(coupon_num - usedNum, 0);
        }

        /**
         * An unselected copy of the given coupon, one row of the select list.
         */
        public CouponList cloneForSelectList(CouponList couponList) {
            try {
                CouponList copy = (CouponList) couponList.clone();
                copy.selected = false;
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
