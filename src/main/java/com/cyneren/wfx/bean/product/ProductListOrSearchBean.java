/*
 * Parameters for listing or searching products: a source, several ids, a title, tag ids as one
 * string, ordering fields and an int page.
 */
package com.cyneren.wfx.bean.product;

public class ProductListOrSearchBean {
    public String fromsource;
    public String shop_id;
    public String supplier_id;
    public String team_id;
    public String prestore_id;
    public String title;
    public String tag_id_arr;
    public String orderItem;
    public String order;
    public int page;
}
