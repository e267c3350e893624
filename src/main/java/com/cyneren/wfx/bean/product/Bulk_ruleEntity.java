/*
 * A bulk rule with a bulk type, a price type and a list of rule entries. Each entry pairs an int
 * num with amount and value strings, and every field is read through a getter.
 */
package com.cyneren.wfx.bean.product;

import java.util.List;

public class Bulk_ruleEntity {
    public String bulk_type;
    public String price_type;
    public List<Rule_arrEntity> rule_arr;

    public String getBulk_type() {
        return bulk_type;
    }

    public String getPrice_type() {
        return price_type;
    }

    public List<Rule_arrEntity> getRule_arr() {
        return rule_arr;
    }

    public static class Rule_arrEntity {
        public int num;
        public String amount;
        public String value;

        public int getNum() {
            return num;
        }

        public String getAmount() {
            return amount;
        }

        public String getValue() {
            return value;
        }
    }
}
