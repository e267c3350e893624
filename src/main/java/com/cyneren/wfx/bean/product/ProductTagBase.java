/*
 * A tag with its own id, a category id, a name and an int position.
 */
package com.cyneren.wfx.bean.product;

public class ProductTagBase {
    public String tag_id;
    public String category_id;
    public String name;
    public int position;
}
