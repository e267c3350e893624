// Part of the server stand-in (see Backend): helpers shared by the Ctl*Api areas, the endpoints of
// the app's request controllers.
package wfx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Ctl {
    private Ctl() {
    }

    /** Registers a handler that runs under the store's lock, as the areas' rows are read and changed together. */
    static void route(final Backend b, String method, String path, final Backend.Handler handler) {
        b.route(method, path, req -> {
            synchronized (b.store) {
                return handler.handle(req);
            }
        });
    }

    /** The account of a shop (b_id), or null. */
    static Store.Account shopOwner(Store store, String shopId) {
        return shopId == null ? null : store.accountWhere(a -> shopId.equals(a.shopId));
    }

    /** A user's public profile (HttpUserInfoBean / TeamMember fields) by shop id. */
    static JSONObject userinfo(Store store, String bId) {
        Store.Account a = shopOwner(store, bId);
        return store.row("b_id", bId, "passport_id", a == null ? null : a.passportId, "nickname", a == null ? "" : a.nickname,
                "avatar", a == null ? "" : a.avatar, "mobile", a == null || a.phone == null ? "" : a.phone,
                "signature", a == null ? "" : a.signature, "gender", a == null ? 0 : a.gender);
    }

    /** offset and limit from a JSON {"offset":..,"limit":..} parameter, else from offset/limit or page parameters. */
    static int[] window(Backend.Req req, String jsonName, int defaultLimit) {
        String json = jsonName == null ? null : req.param(jsonName);
        if (json != null && json.startsWith("{")) {
            JSONObject o = JSON.parseObject(json);
            return new int[]{o.getIntValue("offset"), o.containsKey("limit") ? o.getIntValue("limit") : defaultLimit};
        }
        int limit = req.intParam("limit", defaultLimit);
        if (!empty(req.param("offset"))) return new int[]{req.intParam("offset", 0), limit};
        return new int[]{req.intParam("page", 0) * limit, limit};
    }

    static <T> List<T> page(List<T> all, int[] window) {
        int from = Math.min(window[0], all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + window[1])));
    }

    /** The sku of a product, by sku id, or null. */
    static JSONObject sku(Store store, String skuId) {
        for (JSONObject p : store.table("products").values()) {
            for (Object sku : p.getJSONArray("sku_arr")) {
                if (((JSONObject) sku).getString("sku_id").equals(skuId)) return (JSONObject) sku;
            }
        }
        return null;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
