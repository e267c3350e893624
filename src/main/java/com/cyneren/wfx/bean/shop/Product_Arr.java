/*
 * Carries one product record as public fields for JSON binding and Java serialization, adding
 * supplier, price, count, timestamp and description fields to ProductBase.
 */
package com.cyneren.wfx.bean.shop;

import com.cyneren.wfx.bean.ProductBase;

import java.io.Serializable;

public class Product_Arr extends ProductBase implements Serializable {

    /**
     * Fixed so that streams serialized earlier still deserialize after compatible edits to the
     * class; changing it makes those streams fail to load.
     */
    private static final long serialVersionUID = 5485790547203708003L;

    public String             product_id;                //商品ID

    public String             supplier_id;                //商家ID

    public String             img;                        //商品单图

    public String             brand;                      //品牌

    /**
     * Prices are kept as strings exactly as received, so any arithmetic on them needs parsing
     * first.
     */
    public String             min_retail_price;           //最小零售价

    public String             max_retail_price;           //最大零售价

    public String             price;                      //零售价

    public String             product_type;

    public int                sell_count;                 //销售数量

    public int                like_total;                 //喜欢数量

    public String             title;

    /**
     * Held as long, unlike the int counters, so values above the int range still fit.
     */
    public long               created_at;                 //商品首次被拉到代售商品列表的时间戳

    public long               updated_at;                 //商品的最近一次更新时间戳

    public int                commission;                 //佣金

    public int                forward_count;              //转发次数

    public int                product_category;

    public int                published;

    public int                is_promoted;

    public int                quantity;

    public int                quantity_setting;

    public String             vendor;

    public String             yl_desc;

    public String             yl_body;

    public String             body_html;

    public String             supplier_title;             //商家名称

    public String             clickurl;                   //商品链接

    /**
     * An int flag rather than a boolean, so it keeps whatever integer the source sends.
     */
    public int                has_showcase;               //商品详情是否有橱窗图片

}
