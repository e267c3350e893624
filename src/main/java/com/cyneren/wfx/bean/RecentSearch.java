/*
 * Holds recent search results split into goods-source and team-sale lists, with int codes naming
 * each.
 */
package com.cyneren.wfx.bean;

import com.cyneren.wfx.bean.shop.ProductListResult;

/**
 * 最近搜索实体类
 */
public class RecentSearch {
    public static final int SALE = 2;//团队代销
    public static final int GOODS_SOURCE = 1;//商品货源
    public ProductListResult goods_source;
    public ProductListResult sale;

}
