/*
 * Holds one int count, read through getCount.
 */
package com.cyneren.wfx.bean.my;

public class RefundTradeBean {
    public int count;

    public int getCount() {
        return count;
    }
}
