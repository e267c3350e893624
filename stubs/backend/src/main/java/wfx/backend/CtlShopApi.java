// Part of the server stand-in (see Backend): suppliers as a shop sees them, the shop's goods
// sources ("follows": the suppliers it distributes for; and the teams it belongs to), the global
// search, reselling a product with the shop's own prices ("tmp_products"), and opening a group-buy
// product for sharing (ShopController, ShopProductController, IndexRequestController,
// ProductRequestController, ShareGroupBuyRepository).
package wfx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import wfx.backend.Backend.Reply;
import wfx.backend.Backend.Req;
import wfx.backend.Store.Account;

final class CtlShopApi {
    private CtlShopApi() {
    }

    static void register(Backend b) {
        // The suppliers the shop distributes for (pinned first) and the teams of its own it belongs to.
        Ctl.route(b, "GET", "/api/wfx/wfx/goods-source", req -> {
            Account me = req.me();
            List<JSONObject> follows = req.store.rows("follows", "b_id", me.shopId, "b_status", "success");
            follows.sort(Comparator.comparing((JSONObject f) -> f.getLongValue("top_at")).reversed());
            List<JSONObject> sources = new ArrayList<>();
            for (JSONObject follow : follows) {
                JSONObject source = supplierView(req.store, supplier(req, follow.getString("supplier_id")));
                source.put("title", source.getString("supplier_title"));
                sources.add(source);
            }
            for (JSONObject m : req.store.rows("team_members", "b_id", me.shopId, "status", "success")) {
                JSONObject team = req.store.table("teams").get(m.getString("team_id"));
                if (team == null || "official".equals(team.getString("type"))) continue;
                sources.add(req.store.row("id", team.getString("id"), "title", team.getString("team_name"), "logo", team.getString("team_avatar"),
                        "type", "indep_team", "share_title", team.getString("team_name"), "share_desc", team.getString("team_description"),
                        "share_url", "https://m.shopnet.example/team/" + team.getString("id")));
            }
            return Reply.ok(req.store.row("gs_arr", Ctl.page(sources, Ctl.window(req, null, 10))));
        });

        // The products on sale from the suppliers the shop distributes for, optionally matching title.
        Ctl.route(b, "GET", "/api/wfx/wfx/follow/onsale", req -> {
            Account me = req.me();
            Set<String> suppliers = new LinkedHashSet<>();
            req.store.rows("follows", "b_id", me.shopId, "b_status", "success").forEach(f -> suppliers.add(f.getString("supplier_id")));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : ProductApi.published(req.store)) {
                if (suppliers.contains(p.getString("supplier_id")) && p.getString("title").contains(req.param("title", ""))) list.add(p);
            }
            int[] window = Ctl.window(req, null, 10);
            return Reply.ok(req.store.row("has_next", window[0] + window[1] < list.size() ? 1 : 0, "product_arr", Store.out(Ctl.page(list, window))));
        });

        // The suppliers the shop distributes for, the enterprises an enterprise build may switch to (EntInfo rows).
        Ctl.route(b, "GET", "/api/wfx/wfx/follow/switchable-supplier", req -> {
            List<JSONObject> suppliers = new ArrayList<>();
            for (JSONObject follow : req.store.rows("follows", "b_id", req.me().shopId, "b_status", "success")) {
                JSONObject s = supplier(req, follow.getString("supplier_id"));
                suppliers.add(req.store.row("supplier_id", s.getString("supplier_id"), "supplier_title", s.getString("supplier_title")));
            }
            return Reply.ok(suppliers);
        });

        Ctl.route(b, "POST", "/api/wfx/wfx/top-goods-source", req -> {
            JSONObject follow = req.store.table("follows").get(req.me().shopId + "|" + req.param("id", ""));
            if (follow == null) return Reply.fail("404", "货源不存在");
            follow.put("top_at", System.currentTimeMillis());
            return Reply.ok(new JSONObject());
        });

        Ctl.route(b, "POST", "/api/wfx/wfx/follow/term-shop", req -> {
            if (req.store.table("follows").remove(req.me().shopId + "|" + req.param("supplier_id", "")) == null) return Reply.fail("404", "货源不存在");
            return Reply.ok(new JSONObject());
        });

        // {follow: {b_status}}, or {} when the shop never applied to distribute for the supplier.
        Ctl.route(b, "GET", "/api/wfx/wfx/follow/info", req -> {
            JSONObject follow = req.store.table("follows").get(req.me().shopId + "|" + req.param("supplier_id", ""));
            return Reply.ok(follow == null ? new JSONObject() : req.store.row("follow", Store.out(follow)));
        });

        // Distributing for a supplier: the platform's suppliers take every shop.
        Ctl.route(b, "POST", "/api/wfx/wfx/follow/apply-shop", req -> {
            Account me = req.me();
            JSONObject supplier = supplier(req, req.param("supplier_id"));
            req.store.insert("follows", "id", req.store.row("id", me.shopId + "|" + supplier.getString("supplier_id"), "b_id", me.shopId,
                    "supplier_id", supplier.getString("supplier_id"), "b_status", "success", "source", req.param("source", ""),
                    "created_at", Store.now(), "top_at", 0L));
            return Reply.ok(new JSONObject());
        });

        Ctl.route(b, "POST", "/api/wfx/wfx/follow/save_visit_record", req -> {
            req.store.insert("visits", "id", req.store.row("b_id", req.me().shopId, "type", req.param("type"), "visited_id", req.param("id"),
                    "created_at", Store.now()));
            return Reply.ok(new JSONObject());
        });

        Ctl.route(b, "GET", "/api/manager/supplierauth/info", req -> {
            JSONObject supplier = supplier(req, req.param("supplier_id"));
            return Reply.ok(req.store.row("type", "company", "credit_level", "5", "auth_info", supplier.getJSONObject("auth_info")));
        });

        // The supplier's product categories: {category_arr}, or {} when it has none.
        Ctl.route(b, "GET", "/api/supplier/supplier/{su_id}/product-tag", req -> {
            JSONObject supplier = supplier(req, req.param("su_id"));
            JSONArray categories = new JSONArray();
            Set<String> seen = new LinkedHashSet<>();
            for (JSONObject p : ProductApi.published(req.store)) {
                String tagId = p.getString("tag_id");
                if (supplier.getString("supplier_id").equals(p.getString("supplier_id")) && tagId != null && seen.add(tagId)) {
                    categories.add(req.store.row("tag_id", tagId, "category_id", tagId, "name", p.getString("tag_name"),
                            "position", seen.size(), "tags", new JSONArray()));
                }
            }
            return Reply.ok(categories.isEmpty() ? new JSONObject() : req.store.row("category_arr", categories));
        });

        Ctl.route(b, "GET", "/api/supplier/supplier/{su_id}", req -> {
            req.me();
            return Reply.ok(supplierView(req.store, supplier(req, req.param("su_id"))));
        });

        // Suppliers, teams and products whose title holds the words, each category paged on its own.
        Ctl.route(b, "GET", "/api/serv/serv/global/search", req -> {
            req.me();
            String title = req.param("title", "");
            List<JSONObject> suppliers = new ArrayList<>();
            for (JSONObject s : req.store.rows("suppliers")) {
                if (s.getString("supplier_title").contains(title)) {
                    suppliers.add(req.store.row("supplier_id", s.getString("supplier_id"), "supplier_title", s.getString("supplier_title"),
                            "pic_path", s.getString("supplier_avatar"), "credit_level", 5, "auth_info", s.getJSONObject("auth_info")));
                }
            }
            List<JSONObject> teams = new ArrayList<>();
            for (JSONObject t : req.store.rows("teams")) {
                if (t.getString("team_name").contains(title)) {
                    teams.add(req.store.row("team_id", t.getString("id"), "team_name", t.getString("team_name"), "team_avatar", t.getString("team_avatar")));
                }
            }
            List<JSONObject> products = new ArrayList<>();
            for (JSONObject p : ProductApi.published(req.store)) {
                if (p.getString("title").contains(title)) {
                    products.add(req.store.row("product_id", p.getString("product_id"), "title", p.getString("title"), "img", p.getString("img"),
                            "retail_price", p.getString("retail_price"), "vip_price", p.getString("vip_price"), "supplier_title", p.getString("supplier_title")));
                }
            }
            return Reply.ok(req.store.row(
                    "supplier", req.store.row("su_arr", Ctl.page(suppliers, Ctl.window(req, "su_limit", 10))),
                    "team", req.store.row("team_arr", Ctl.page(teams, Ctl.window(req, "team_limit", 10))),
                    "supplier_product", req.store.row("sp_arr", Ctl.page(products, Ctl.window(req, "sp_limit", 10)))));
        });

        // A product resold with the shop's own prices (sku_arr of {sku_id, c_price}, not below the agent price); answers its links.
        Ctl.route(b, "POST", "/api/wfx/wfx/tmp-product", req -> {
            Account me = req.me();
            JSONObject product = ProductApi.product(req.store, req.param("product_id"));
            JSONArray prices = JSON.parseArray(req.param("sku_arr", "[]"));
            for (Object o : prices) {
                JSONObject price = (JSONObject) o;
                JSONObject sku = Ctl.sku(req.store, price.getString("sku_id"));
                if (sku == null || price.getDoubleValue("c_price") < sku.getDoubleValue("vip_price")) {
                    return Reply.fail("10001", "零售价需在可销售区间内");
                }
            }
            String id = req.store.newId();
            req.store.insert("tmp_products", "tmp_id", req.store.row("tmp_id", id, "product_id", product.getString("product_id"),
                    "shop_id", me.shopId, "team_id", req.param("team_id"), "desc", req.param("desc", ""), "sku_arr", prices,
                    "url", "https://m.shopnet.example/product/tmp/" + id, "short_url", "https://m.shopnet.example/t/" + id));
            return Reply.ok(req.store.row("tmp_id", id, "url", "https://m.shopnet.example/product/tmp/" + id,
                    "short_url", "https://m.shopnet.example/t/" + id));
        });

        // A resold product as its buyers see it: the product with the shop's prices and description.
        Ctl.route(b, "GET", "/api/wfx/wfx/tmp-product/{id}", req -> {
            req.me();
            JSONObject tmp = req.store.table("tmp_products").get(req.param("id"));
            if (tmp == null) return Reply.fail("30404", "商品不存在");
            JSONObject product = Store.out(ProductApi.product(req.store, tmp.getString("product_id")));
            for (Object s : product.getJSONArray("sku_arr")) {
                JSONObject sku = (JSONObject) s;
                for (Object o : tmp.getJSONArray("sku_arr")) {
                    JSONObject price = (JSONObject) o;
                    if (sku.getString("sku_id").equals(price.getString("sku_id"))) sku.put("retail_price", price.getString("c_price"));
                }
            }
            if (!tmp.getString("desc").isEmpty()) product.put("yl_desc", tmp.getString("desc"));
            product.put("published", String.valueOf(product.get("published")));
            return Reply.ok(req.store.row("product", product, "url", tmp.getString("url"), "short_url", tmp.getString("short_url")));
        });

        // The shop opens a group-buy product for sharing: its share title, text and link.
        Ctl.route(b, "POST", "/api/wfx/wfx/pt-product/{id}/b-open", req -> {
            Account me = req.me();
            JSONObject pt = req.store.table("pt_products").get(req.param("id"));
            if (pt == null) return Reply.fail("404", "拼团商品不存在");
            GroupBuyApi.open(pt);
            JSONObject product = ProductApi.product(req.store, pt.getString("product_id"));
            return Reply.ok(req.store.row("title", product.getString("title"), "desc", product.getString("yl_desc"),
                    "url", "https://m.shopnet.example/pintuan/" + req.param("id") + "/b/" + me.shopId));
        });
    }

    private static JSONObject supplier(Req req, String supplierId) {
        JSONObject supplier = req.store.table("suppliers").get(supplierId == null ? "" : supplierId);
        if (supplier == null) throw new Backend.Refusal(Reply.fail("404", "供应商不存在"));
        return supplier;
    }

    /** A supplier as the app reads it (Supplier_Arr, with the share a team's page falls back on). */
    static JSONObject supplierView(Store store, JSONObject supplier) {
        String id = supplier.getString("supplier_id");
        JSONObject s = Store.out(supplier);
        s.remove("homepage");
        s.put("id", id);
        s.put("logo", supplier.getString("supplier_avatar"));
        s.put("pic_path", supplier.getString("supplier_avatar"));
        s.put("type", "supplier");
        s.put("source", "platform");
        s.put("chat_supplier_title", supplier.getString("supplier_title"));
        s.put("chat_pic_path", supplier.getString("supplier_avatar"));
        s.put("chat_supplier_type", "supplier");
        s.put("share_title", supplier.getString("supplier_title"));
        s.put("share_desc", supplier.getString("supplier_title"));
        s.put("share_url", "https://m.shopnet.example/supplier/" + id);
        s.put("default_share", store.row("share_title", s.getString("share_title"), "share_desc", s.getString("share_desc")));
        s.put("credit_level", 5);
        s.put("authenticated", 1);
        s.put("updated_at", Store.now());
        s.put("product_count", store.rows("products", "supplier_id", id, "published", 1).size());
        return s;
    }
}
