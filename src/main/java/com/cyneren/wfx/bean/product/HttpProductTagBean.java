/*
 * Wraps a list of ProductCategoryBean tags, read through getTags.
 */
package com.cyneren.wfx.bean.product;

import java.util.List;

public class HttpProductTagBean {
    public List<ProductCategoryBean> tags;

    public List<ProductCategoryBean> getTags() {
        return tags;
    }
}
