/*
 * Wraps the single product of a supplier share.
 */
package com.cyneren.wfx.bean;

import com.cyneren.wfx.bean.product.ProductBean;

public class SupplierProductShare {
    public ProductBean product;
}
