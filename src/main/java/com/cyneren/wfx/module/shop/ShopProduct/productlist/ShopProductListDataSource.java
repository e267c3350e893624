package com.cyneren.wfx.module.shop.ShopProduct.productlist;

import com.cyneren.wfx.http.ServerUrl;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.rock.android.okhttpnetworkmanager.callback.CallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages of the products in a shop.
 */
public class ShopProductListDataSource {

    /** published "1" lists the products on sale, "0" those taken off; tagId, orderItem and order may be null. */
    public <T> void requestProductList(String shopId, String published, String tagId, String orderItem, String order, int page, CallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("published", published);
        params.put("tag_id", tagId);
        params.put("fromsource", "shop");
        params.put("orderItem", orderItem);
        params.put("order", order);
        params.put("page", String.valueOf(page));
        NetWorkManager.get().url(ServerUrl.SHOP.B_PRODUCT).params(params).buildRequest().build().execute(callBack);
    }
}
