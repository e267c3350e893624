/*
 * Event wrapping one ProductSelectJsData in a public field set at construction.
 */
package com.cyneren.wfx.comm.event;

import com.cyneren.wfx.bean.ProductSelectJsData;

public class ProductSelectEvent {
    public ProductSelectJsData product;

    public ProductSelectEvent(ProductSelectJsData product) {
        this.product = product;
    }
}
