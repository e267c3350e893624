/*
 * An sku of a product, extending ProductBase with a price, an image, up to four option values,
 * stock and weight. num, quantityBuy and real_price are local state that fastjson skips.
 * getSkuContent joins the options into one string, and clone gives a shallow field-by-field copy.
 */
package com.cyneren.wfx.bean.product;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyneren.wfx.bean.ProductBase;

public class SkuBean extends ProductBase implements Cloneable {
    public String sku_id;
    public String product_id;
    public String img_url;
    public String price;
    public String option1;
    public String option2;
    public String option3;
    public String option4;
    public long quantity;
    public int quantity_setting;
    public long grams;

    @JSONField(serialize = false, deserialize = false)
    public long num;
    @JSONField(serialize = false, deserialize = false)
    public long quantityBuy;
    @JSONField(serialize = false, deserialize = false)
    public double real_price = Double.MAX_VALUE;

    public String getSku_id() {
        return sku_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getPrice() {
        return price;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public long getQuantity() {
        return quantity;
    }

    /**
     * Converts the long quantity to text, so a quantity of 0 gives "0" and never an empty string.
     */
    public String getQuantityAsStr() {
        return String.valueOf(quantity);
    }

    public int getQuantity_setting() {
        return quantity_setting;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public double getReal_price() {
        return real_price;
    }

    public void setReal_price(double real_price) {
        this.real_price = real_price;
    }

    /**
     * The option values joined by a space, e.g. "红色 XL"; empty when the sku has none.
     */
    @JSONField(serialize = false)
    public String getSkuContent() {
        // The getter's JSONField keeps fastjson from writing this as a property. TextUtils.isEmpty
        // skips null and empty options, and a space goes in only before the second and later kept
        // ones. For example, null, "A", "" and "B" yield "A B".
        StringBuilder builder = new StringBuilder();
        for (String option : new String[]{option1, option2, option3, option4}) {
            if (!TextUtils.isEmpty(option)) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(option);
            }
        }
        return builder.toString();
    }

    @Override
    public SkuBean clone() {
        try {
            // Object.clone copies each field. The strings are shared with the original, and the
            // primitive values, including num and real_price, are copied.
            return (SkuBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen while SkuBean implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
