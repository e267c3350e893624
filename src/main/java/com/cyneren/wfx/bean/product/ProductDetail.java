/*
 * Wraps one ProductBean as a public field.
 */
package com.cyneren.wfx.bean.product;

public class ProductDetail {
    public ProductBean product;
}
