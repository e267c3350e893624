/*
 * A named category holding a list of CategoryItem entries in cagetoryItem.
 */
package com.cyneren.wfx.bean.order;

import java.util.List;

public class CategoryBean {
    public String name;
    public List<CategoryItem> cagetoryItem;

    public List<CategoryItem> getCagetoryItem() {
        return cagetoryItem;
    }
}
