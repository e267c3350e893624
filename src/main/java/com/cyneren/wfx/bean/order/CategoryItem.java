/*
 * A category item with only a name, read through getName.
 */
package com.cyneren.wfx.bean.order;

public class CategoryItem {
    public String name;

    public String getName() {
        return name;
    }
}
