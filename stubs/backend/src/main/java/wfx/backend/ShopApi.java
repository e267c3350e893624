// Part of the server stand-in (see Backend): a shop's settings (title, description, logo, cover,
// banner, product list style, WeChat QR code), the shop's vshops (its shop front under a supplier)
// and the list of the user's shops with the suppliers where one can still be opened.
package wfx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import wfx.backend.Backend.Reply;
import wfx.backend.Backend.Req;
import wfx.backend.Store.Account;

final class ShopApi {
    private ShopApi() {
    }

    static void register(Backend b) {
        b.route("GET", "/api/nova-shop/admin/shop/default-covers", req -> Reply.ok(covers(req)));
        b.route("POST", "/api/nova-shop/admin/shop/{id}", ShopApi::updateShop);
        b.route("POST", "/api/nova-shop/admin/shop/{id}/{item}", ShopApi::updateShopItem);
        b.route("GET", "/api/wfx/wfx/vshop/list", ShopApi::myShops);
        b.route("GET", "/api/wfx/wfx/vshop/{v_shop_id}", req -> Reply.ok(vshopInfo(vshop(req))));
        b.route("POST", "/api/wfx/wfx/vshop/{v_shop_id}", ShopApi::updateVShop);
    }

    private static JSONArray covers(Req req) {
        JSONArray urls = new JSONArray();
        req.store.rows("default_covers").forEach(c -> urls.add(c.getString("url")));
        return urls;
    }

    private static JSONObject myShop(Req req) {
        Account me = req.me();
        if (me.shopId == null || !me.shopId.equals(req.param("id"))) {
            throw new Backend.Refusal(Reply.fail("0040300", "无权修改该店铺"));
        }
        return req.store.table("shops").get(me.shopId);
    }

    /** Only the fields sent change. */
    private static Reply updateShop(Req req) {
        JSONObject shop = myShop(req);
        String[][] fields = {{"title", "shop_title"}, {"desc", "desc"}, {"pic_path", "shop_logo"}, {"shop_banner", "shop_banner"}};
        for (String[] f : fields) {
            if (req.param(f[0]) != null) {
                shop.put(f[1], req.param(f[0]));
            }
        }
        if (req.param("qq") != null) {
            shop.getJSONObject("info").put("qq", req.param("qq"));
        }
        return Reply.ok(AccountApi.shopWfx(shop));
    }

    /** One setting: cover (and whether it shows), banner (and its style), product_list_style or wexin_qrcode. */
    private static Reply updateShopItem(Req req) {
        JSONObject shop = myShop(req);
        JSONObject info = shop.getJSONObject("info");
        switch (req.param("item", "")) {
            case "cover":
                putSent(req, info, "cover", "show_cover");
                break;
            case "banner":
                putSent(req, shop, "shop_banner");
                putSent(req, info, "shop_banner_style");
                break;
            case "product_list_style":
            case "wexin_qrcode":
                putSent(req, info, req.param("item"));
                break;
            default:
                return Reply.fail("40400", "未知的店铺设置");
        }
        return Reply.ok(Store.out(info));
    }

    private static void putSent(Req req, JSONObject into, String... names) {
        for (String name : names) {
            if (req.param(name) != null) {
                into.put(name, "show_cover".equals(name) ? (Object) req.intParam(name, 1) : req.param(name));
            }
        }
    }

    private static JSONObject vshop(Req req) {
        JSONObject v = req.store.table("vshops").get(req.param("v_shop_id", ""));
        if (v == null) {
            throw new Backend.Refusal(Reply.fail("40400", "店铺不存在"));
        }
        return v;
    }

    /** BShopInfoBean: the vshop's fields with its settings under shop_info. */
    static JSONObject vshopInfo(JSONObject v) {
        JSONObject o = Store.out(v);
        o.put("shop_url_rule", v.getString("shop_url_rule").replace("{V_SHOP_ID}", v.getString("v_shop_id")));
        return o;
    }

    /** The app sends the vshop as it edited it: shop_title, shop_desc, pic_path, shop_banner and info. */
    private static Reply updateVShop(Req req) {
        JSONObject v = vshop(req);
        if (!v.getString("passport_id").equals(req.me().passportId)) {
            return Reply.fail("0040300", "无权修改该店铺");
        }
        String[][] fields = {{"shop_title", "title"}, {"shop_desc", "desc"}, {"pic_path", "pic_path"}, {"shop_banner", "shop_banner"}};
        for (String[] f : fields) {
            if (req.param(f[0]) != null) {
                v.put(f[1], req.param(f[0]));
            }
        }
        if (req.param("info") != null) {
            JSONObject info = JSON.parseObject(req.param("info"));
            for (String key : new String[]{"cover", "show_cover", "product_list_style", "shop_banner_style", "qq", "wexin_qrcode"}) {
                if (info.containsKey(key)) {
                    v.getJSONObject("shop_info").put(key, info.get(key));
                }
            }
        }
        return Reply.ok(vshopInfo(v));
    }

    /**
     * MyShopDataBean rows: for each supplier, the user's vshop there (type 1) or, without one, an
     * offer to open it (type 2); 10 a page from page 0.
     */
    private static Reply myShops(Req req) {
        Account me = req.me();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : req.store.rows("suppliers")) {
            JSONObject supplier = req.store.row("supplier_id", s.getString("supplier_id"), "supplier_title", s.getString("supplier_title"),
                    "supplier_avatar", s.getString("supplier_avatar"));
            JSONObject v = req.store.rows("vshops", "supplier_id", s.getString("supplier_id"), "passport_id", me.passportId)
                    .stream().findFirst().orElse(null);
            JSONObject row = req.store.row("supplier", supplier);
            if (v == null) {
                row.put("type", 2);
                row.put("title", s.getString("supplier_title"));
                row.put("avatar", s.getString("supplier_avatar"));
                row.put("message", "");
                row.put("vshop", req.store.row("shopType", 0));
            } else {
                JSONObject info = vshopInfo(v);
                long count = req.store.rows("bproducts", "shop_id", v.getString("b_id"), "supplier_id", s.getString("supplier_id")).size();
                row.put("type", 1);
                row.put("title", v.getString("title"));
                row.put("avatar", v.getString("pic_path"));
                row.put("message", count + "件商品");
                row.put("vshop", req.store.row("v_shop_id", v.getString("v_shop_id"), "b_id", v.getString("b_id"),
                        "passport_id", v.getString("passport_id"), "shop_title", v.getString("title"), "shop_desc", v.getString("desc"),
                        "pic_path", v.getString("pic_path"), "shop_banner", v.getString("shop_banner"),
                        "shop_url_rule", info.getString("shop_url_rule"), "shopType", 0, "info", info.get("shop_info")));
            }
            list.add(row);
        }
        return Reply.ok(req.store.row("supplier_arr", new JSONArray(new ArrayList<>(Store.page(list, req.intParam("page", 0), 10)))));
    }
}
