// Part of the server stand-in (see Backend): helpers shared by the Ctl*Api areas.
package wfx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class Ctl {
    private Ctl() {
    }

    /** Registers a handler that runs under the lock of the controllers' state. */
    static void route(final Backend b, String method, String path, final Backend.Handler handler) {
        b.route(method, path, new Backend.Handler() {
            @Override
            public Backend.Reply handle(Backend.Req req) throws Exception {
                synchronized (b.store.ctl) {
                    return handler.handle(req);
                }
            }
        });
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The account owning a shop id or passport id, or null. */
    static Store.Account account(Store store, String id) {
        if (id == null || id.isEmpty()) return null;
        List<Store.Account> all = new ArrayList<>(store.accountsByPhone.values());
        all.addAll(store.accountsByToken.values());
        for (Store.Account a : all) {
            if (id.equals(a.shopId) || id.equals(a.passportId)) return a;
        }
        return null;
    }

    /** The caller: the account of the token, else the one of the b_id/shop_id/passport_id given. */
    static Store.Account me(Backend.Req req) {
        Store.Account a = req.account();
        if (a == null) a = account(req.store, req.param("b_id"));
        if (a == null) a = account(req.store, req.param("shop_id"));
        if (a == null) a = account(req.store, req.param("passport_id"));
        return a;
    }

    /** The shop id of the caller: b_id or shop_id as sent, else the token's account. */
    static String shopId(Backend.Req req) {
        String id = req.param("b_id", req.param("shop_id"));
        if (id == null || id.isEmpty()) {
            Store.Account a = req.account();
            id = a == null ? null : a.shopId;
        }
        return id;
    }

    /** A user's public profile, as HttpUserInfoBean / TeamMember fields. */
    static JSONObject userinfo(Store store, String bId) {
        JSONObject u = new JSONObject(true);
        Store.Account a = account(store, bId);
        u.put("b_id", bId);
        u.put("passport_id", a == null ? null : a.passportId);
        u.put("nickname", a == null ? "" : a.nickname);
        u.put("avatar", a == null ? "" : a.avatar);
        u.put("mobile", a == null ? "" : a.phone);
        return u;
    }

    /** offset and limit from a JSON {"offset":..,"limit":..}, or from offset/limit or page parameters. */
    static int[] window(Backend.Req req, String jsonName, int defaultLimit) {
        String json = jsonName == null ? null : req.param(jsonName);
        if (json != null && json.startsWith("{")) {
            JSONObject o = JSON.parseObject(json);
            return new int[]{o.getIntValue("offset"), o.containsKey("limit") ? o.getIntValue("limit") : defaultLimit};
        }
        int limit = Integer.parseInt(req.param("limit", String.valueOf(defaultLimit)));
        String offset = req.param("offset");
        if (offset != null && !offset.isEmpty()) return new int[]{Integer.parseInt(offset), limit};
        return new int[]{Integer.parseInt(req.param("page", "0")) * limit, limit};
    }

    static <T> List<T> page(List<T> all, int[] window) {
        int from = Math.min(window[0], all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + window[1])));
    }

    static JSONArray array(Collection<?> items) {
        JSONArray a = new JSONArray();
        a.addAll(items);
        return a;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
