/*
 * Holds a coupon amount as text, converted to double by Utils.str2Double when read.
 */
package com.cyneren.wfx.bean;

import com.cyneren.wfx.comm.Utils;

public class Coupon {
    public String amount;

    public double getAmountAsDouble() {
        return Utils.str2Double(amount);
    }
}
