/*
 * Holds a customer record of the shop: ids, nickname, real name, mobile, avatar, note and saved
 * addresses. No method here keeps address_count in step with address_arr, and getAddress_arr
 * returns null when no list was set. It is serializable together with its Address_arrEntity items.
 */
package com.cyneren.wfx.bean.address;

import java.io.Serializable;
import java.util.List;

public class MemberBean implements Serializable {
    public String customer_id;
    public String passport_id;
    public String shop_id;
    public String nickname;
    public String truename;
    public String mobile;
    public String avatar;
    public String note;
    public int address_count;
    public List<Address_arrEntity> address_arr;

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getPassport_id() {
        return passport_id;
    }

    public void setPassport_id(String passport_id) {
        this.passport_id = passport_id;
    }

    /**
     * shop_id and address_count have only setters; avatar, further down, has only a getter.
     */
    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setAddress_count(int address_count) {
        this.address_count = address_count;
    }

    public List<Address_arrEntity> getAddress_arr() {
        return address_arr;
    }
}
