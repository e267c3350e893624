/*
 * Holds a rank, up_value and ninety_data parsed by fastjson, with ninety_data accepting any of
 * three JSON keys and the display text kept private.
 */
package com.cyneren.wfx.bean.rank;

import com.alibaba.fastjson.annotation.JSONField;

public class MyRank {
    public int                            rank;
    public int                            up_value;
    @JSONField(alternateNames = {"ninety_trade", "ninety_sell_product", "ninety_custom"})
    public long                           ninety_data;
    private String                        ninetyDataStr;

    public MyRank() {
    }

    public String getNinetyDataStr() {
        return ninetyDataStr;
    }

    /**
     * Returns this so the call can be chained, for example right after parsing.
     */
    public MyRank setNinetyDataStr(String ninetyDataStr) {
        this.ninetyDataStr = ninetyDataStr;
        return this;
    }
}
