/*
 * One cart group for a shop and a supplier: its list of OrdersBean, a Long update time and a
 * checked flag. Setters exist only for shop_id, supplier_id, orders and the checked flag. The
 * other fields can be set only through the public fields.
 */
package com.cyneren.wfx.bean.shopcart;

import java.util.List;

public class ShoppingCartBean {
    public String shop_id;
    public String supplier_id;
    public String supplier_title;
    /**
     * A boxed Long, so it stays null when unset; unboxing it for a comparison would then throw.
     */
    public Long update_at;
    public List<OrdersBean> orders;
    public boolean isChecked;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }

    public String getSupplier_title() {
        return supplier_title;
    }

    public Long getUpdate_at() {
        return update_at;
    }

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public void setOrders(List<OrdersBean> orders) {
        this.orders = orders;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The setter is named setIsChecked while the getter is isChecked(); both read and write the
     * same public field.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
