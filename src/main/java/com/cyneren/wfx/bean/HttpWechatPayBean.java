/*
 * Holds the server's WeChat payment fields: transaction id, paid price, and the prepay parameters
 * with their signature, read through getters. paid_price has no getter and is read from the field
 * directly.
 */
package com.cyneren.wfx.bean;

public class HttpWechatPayBean {
    public String trans_id;
    public String paid_price;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;

    public String getTrans_id() {
        return trans_id;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
