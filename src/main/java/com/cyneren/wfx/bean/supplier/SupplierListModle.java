/*
 * Holds an int count and a list of SupplierModle, both with getters only.
 */
package com.cyneren.wfx.bean.supplier;

import java.util.List;

public class SupplierListModle {
    public int count;
    public List<SupplierModle> list;

    public int getCount() {
        return count;
    }

    public List<SupplierModle> getList() {
        return list;
    }
}
