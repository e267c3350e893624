/*
 * A list of entries, each with a type, an amount, a related number, a remark and a long
 * created_at.
 */
package com.cyneren.wfx.bean.my;

import java.util.List;

public class AccountList {
    public List<ListsEntity> lists;

    public static class ListsEntity {
        public String type;
        public String amount;
        public String related_no;
        public String remark;
        public long created_at;
    }
}
