/*
 * Wraps one ProductBean, read through getProduct.
 */
package com.cyneren.wfx.bean.product;

public class HttpProductBean {
    public ProductBean product;

    public ProductBean getProduct() {
        return product;
    }
}
