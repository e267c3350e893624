/*
 * A serializable prestore account with id, name, type, an amount string and a long count.
 */
package com.cyneren.wfx.bean.trade;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PreStoreAccount implements Serializable {
    public String prestore_id;
    public String prestore_name;
    public String prestore_type;
    public String amount;
    public long count;

    /**
     * The annotation keeps this flag out of JSON in both directions, so it only carries local
     * selection state.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isChecked;
}
