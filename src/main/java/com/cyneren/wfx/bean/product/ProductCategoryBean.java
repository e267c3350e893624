/*
 * A tag-selector DataBean with a tag_id and an int bp_count added.
 */
package com.cyneren.wfx.bean.product;

import com.rock.android.tagselector.model.DataBean;

import java.io.Serializable;

public class ProductCategoryBean extends DataBean implements Serializable {
    public String tag_id;
    public int bp_count;
}
