/*
 * Holds gs_arr, a public list of GoodsSourceArray entries, and nothing else.
 */
package com.cyneren.wfx.bean.shop;

import java.util.List;

public class GoodsSource {
    public List<GoodsSourceArray> gs_arr;
}
