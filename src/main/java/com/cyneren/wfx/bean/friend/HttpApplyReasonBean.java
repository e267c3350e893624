/*
 * Pairs a sender (from_b_id, from_passport_id) with a receiver (to_b_id, to_passport_id). It is
 * write-only here: four setters fill it and there are no getters.
 */
package com.cyneren.wfx.bean.friend;

public class HttpApplyReasonBean {
    public String from_b_id;
    public String from_passport_id;
    public String to_b_id;
    public String to_passport_id;

    public void setFrom_b_id(String from_b_id) {
        this.from_b_id = from_b_id;
    }

    public void setFrom_passport_id(String from_passport_id) {
        this.from_passport_id = from_passport_id;
    }

    public void setTo_b_id(String to_b_id) {
        this.to_b_id = to_b_id;
    }

    public void setTo_passport_id(String to_passport_id) {
        this.to_passport_id = to_passport_id;
    }
}
