/*
 * Turns a SKU's up to four option values into one display string, skipping empty options and
 * putting the separator only between the values it keeps.
 */
package com.cyneren.wfx.logic;

import android.text.TextUtils;

import com.cyneren.wfx.bean.product.SkuBean;

public class SkuUtils {

    /** The SKU's option values joined by separator: "红色;XL". */
    public static String setOptionToItemValue(SkuBean skuBean, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String option : new String[]{skuBean.getOption1(), skuBean.getOption2(), skuBean.getOption3(), skuBean.getOption4()}) {
            if (TextUtils.isEmpty(option)) {
                continue;
            }
            // The separator goes before every kept option except the first: options "A", "", "B"
            // and null with ";" give "A;B".
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(option);
        }
        return sb.toString();
    }
}
