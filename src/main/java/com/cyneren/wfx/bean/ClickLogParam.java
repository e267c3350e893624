/*
 * Holds a click-tracking record made of a track point, a click type and a data string. Builder
 * fills one instance field by field, and build returns that same instance rather than a copy, so
 * calling a setter after build changes the object already returned. DataObject is a separate
 * fluent holder for an activity id, a trade id and product entries, whose list can be filled from
 * sku beans.
 */
package com.cyneren.wfx.bean;

import com.cyneren.wfx.bean.product.SkuBean;

import java.util.ArrayList;
import java.util.List;

public class ClickLogParam {
    public String track_point;
    public int click_type;
    public String data;

    public static class Builder {
        /**
         * One instance per Builder; every call to build returns it.
         */
        private final ClickLogParam param = new ClickLogParam();

        public Builder track_point(String track_point) {
            param.track_point = track_point;
            return this;
        }

        public Builder click_type(int click_type) {
            param.click_type = click_type;
            return this;
        }

        public Builder data(String data) {
            param.data = data;
            return this;
        }

        public ClickLogParam build() {
            return param;
        }
    }

    public static class DataObject {
        public String activity_id;
        public String trade_id;
        /**
         * Starts as an empty list; addProduct appends to it and setProduct replaces its contents.
         */
        public List<PRODUCT> product = new ArrayList<>();

        public DataObject setActivity_id(String activity_id) {
            this.activity_id = activity_id;
            return this;
        }

        public DataObject setTrade_id(String trade_id) {
            this.trade_id = trade_id;
            return this;
        }

        public DataObject addProduct(PRODUCT item) {
            product.add(item);
            return this;
        }

        /**
         * Clears the list first, so a null argument leaves it empty. Each SkuBean becomes one
         * PRODUCT holding its product id, sku id and price, in the same order; for example, two
         * skus give two entries.
         */
        public DataObject setProduct(List<SkuBean> skuBeans) {
            product.clear();
            if (skuBeans != null) {
                for (SkuBean sku : skuBeans) {
                    product.add(new PRODUCT(sku.product_id, sku.getSku_id(), sku.getPrice()));
                }
            }
            return this;
        }

        public static class PRODUCT {
            public String product_id;
            public String sku_id;
            public String price;

            public PRODUCT(String product_id, String sku_id, String price) {
                this.product_id = product_id;
                this.sku_id = sku_id;
                this.price = price;
            }
        }
    }
}
