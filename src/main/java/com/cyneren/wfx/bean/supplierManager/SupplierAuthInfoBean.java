/*
 * Holds type, credit_level and an AuthInfo; only type and credit_level have getters, so auth_info
 * is read directly.
 */
package com.cyneren.wfx.bean.supplierManager;

import com.cyneren.wfx.bean.supplier.AuthInfo;

public class SupplierAuthInfoBean {
    public String type;
    public String credit_level;
    public AuthInfo auth_info;

    public String getType() {
        return type;
    }

    public String getCredit_level() {
        return credit_level;
    }
}
