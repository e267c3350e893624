/*
 * Holds a single public tel string.
 */
package com.cyneren.wfx.bean.trade;

public class SupplierInfo {
    public String tel;
}
