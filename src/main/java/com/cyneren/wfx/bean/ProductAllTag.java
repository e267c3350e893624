/*
 * Holds a product tag group with its child tags, as a DataBean for the tag selector.
 */
package com.cyneren.wfx.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyneren.wfx.bean.product.ProductTagBase;
import com.rock.android.tagselector.model.DataBean;

import java.util.List;

public class ProductAllTag extends DataBean {
    public String tag_id;
    public String category_id;
    public int position;
    public List<ProductTagBase> tags;

    /**
     * Excluded from fastjson in both directions, so it never comes from or goes to JSON; it starts
     * at -1, before any child position.
     */
    @JSONField(serialize = false, deserialize = false)
    public int childCheckedPosition = -1;
}
