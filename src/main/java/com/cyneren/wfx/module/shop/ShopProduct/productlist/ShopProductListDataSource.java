package com.cyneren.wfx.module.shop.ShopProduct.productlist;

import com.cyneren.wfx.comm.NetworkRepository;
import com.rock.android.okhttpnetworkmanager.callback.CallBack;

/**
 * Pages of the products in a shop.
 */
public class ShopProductListDataSource {

    /** published "1" lists the products on sale, "0" those taken off; tagId, orderItem and order may be null. */
    public <T> void requestProductList(String shopId, String published, String tagId, String orderItem, String order, int page, CallBack<T> callBack) {
        NetworkRepository.requestProductList(shopId, published, tagId, "shop", orderItem, order, page, callBack);
    }
}
