/*
 * Holds a list of coupons. Each CouponList carries an id, title, value, threshold (full), validity
 * times, usage and product settings and a count. It also carries usedNum and selected, which
 * fastjson skips but the Parcel form keeps. A coupon is usable once a price reaches full, and
 * getCouponCanUseNum turns that into the number of copies still free. cloneForSelectList makes
 * unselected shallow copies for a selection list.
 */
package com.cyneren.wfx.bean.mycoupon;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyneren.wfx.comm.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCoupon {
    public List<CouponList> list;

    public static class CouponList implements Serializable, Cloneable, Parcelable {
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
        public String supplier_id;

        @JSONField(serialize = false, deserialize = false)
        public int usedNum;
        @JSONField(serialize = false, deserialize = false)
        public boolean selected;

        public CouponList() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a
         * field on one side without the other shifts every later read.
         */
        protected CouponList(Parcel in) {
            id = in.readString();
            title = in.readString();
            value = in.readString();
            full = in.readString();
            start_time = in.readLong();
            end_time = in.readLong();
            usage_mode = in.readInt();
            product_type = in.readInt();
            // The list written by writeStringList comes back as a new ArrayList through
            // createStringArrayList.
            product_ids = in.createStringArrayList();
            coupon_num = in.readInt();
            supplier_id = in.readString();
            usedNum = in.readInt();
            // selected travels as one byte: 1 for true, 0 for false.
            selected = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(value);
            dest.writeString(full);
            dest.writeLong(start_time);
            dest.writeLong(end_time);
            dest.writeInt(usage_mode);
            dest.writeInt(product_type);
            dest.writeStringList(product_ids);
            dest.writeInt(coupon_num);
            dest.writeString(supplier_id);
            dest.writeInt(usedNum);
            dest.writeByte((byte) (selected ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets Android rebuild a CouponList from a Parcel through the protected constructor.
         */
        public static final Creator<CouponList> CREATOR = new Creator<CouponList>() {
            @Override
            public CouponList createFromParcel(Parcel in) {
                return new CouponList(in);
            }

            @Override
            public CouponList[] newArray(int size) {
                return new CouponList[size];
            }
        };

        public String getValue() {
            return value;
        }

        /**
         * Usable when the price reaches the coupon's threshold ("full").
         */
        public boolean couponCanBeUse(double price) {
            // The threshold is a string turned into a number by Utils.str2Double. For example, if
            // full parses to 50, a price of 49.9 gives false and a price of 50 gives true.
            return price >= Utils.str2Double(full);
        }

        /**
         * The copies still free for this price: coupon_num less those already used.
         */
        public int getCouponCanUseNum(double price) {
            // Returns 0 whenever the price is below the threshold, however many copies remain.
            if (!couponCanBeUse(price)) {
                return 0;
            }
            // Floors at zero. For example, coupon_num 3 and usedNum 1 give 2, while usedNum 5
            // gives 0 rather than -2.
            return Math.max(coupon_num - usedNum, 0);
        }

        /**
         * An unselected copy of the given coupon, one row of the select list.
         */
        public CouponList cloneForSelectList(CouponList couponList) {
            // Clones the argument, not this object. Object.clone makes a shallow copy, so the copy
            // shares product_ids with the original; only selected is reset.
            try {
                CouponList copy = (CouponList) couponList.clone();
                copy.selected = false;
                return copy;
            } catch (CloneNotSupportedException e) {
                // This cannot happen while CouponList implements Cloneable.
                throw new AssertionError(e);
            }
        }
    }
}
