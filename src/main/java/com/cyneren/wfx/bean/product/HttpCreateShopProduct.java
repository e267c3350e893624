/*
 * Holds passport, shop, supplier, team and product ids, plus sku entries (sku_id, price) and tag
 * entries (tag_id, name), all as public fields.
 */
package com.cyneren.wfx.bean.product;

import java.util.List;

public class HttpCreateShopProduct {
    public String passport_id;
    public String shop_id;
    public String supplier_id;
    public String team_id;
    public String product_id;
    public List<HttpCreateSku> sku_arr;
    public List<HttpCreateTag> tag_arr;

    public static class HttpCreateSku {
        public String sku_id;
        public String price;
    }

    public static class HttpCreateTag {
        public String tag_id;
        public String name;
    }
}
