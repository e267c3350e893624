// Part of the server stand-in (see Backend): suppliers and their products as a shop sees them, the
// shop's goods sources (suppliers it distributes for, teams it belongs to), a team's product
// selection, the global search, reselling a product with the shop's own prices, and opening a
// group-buy product for sharing (ShopController, ShopProductController, IndexRequestController,
// ProductRequestController, ShareGroupBuyRepository).
package wfx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class CtlShopApi {
    private CtlShopApi() {
    }

    static void register(final Backend b) {
        final CtlStore ctl = b.store.ctl;

        // The suppliers the shop distributes for (pinned first) and the teams it belongs to.
        Ctl.route(b, "GET", "/api/wfx/wfx/goods-source", req -> {
            String shopId = Ctl.shopId(req);
            List<JSONObject> sources = new ArrayList<>();
            List<JSONObject> follows = new ArrayList<>(ctl.follows(shopId).values());
            follows.sort(Comparator.comparing((JSONObject f) -> f.getLongValue("top_at")).reversed());
            for (JSONObject follow : follows) {
                if (!"success".equals(follow.getString("b_status"))) continue;
                JSONObject source = new JSONObject(true);
                source.putAll(ctl.suppliers.get(follow.getString("supplier_id")));
                source.put("title", source.getString("supplier_title"));
                source.put("type", "supplier");
                sources.add(source);
            }
            for (JSONObject m : ctl.members.values()) {
                JSONObject team = ctl.teams.get(m.getString("team_id"));
                if (!m.getString("b_id").equals(shopId) || "official".equals(team.getString("type"))) continue;
                JSONObject source = new JSONObject(true);
                source.put("id", team.getString("id"));
                source.put("title", team.getString("team_name"));
                source.put("logo", team.getString("team_avatar"));
                source.put("type", "indep_team");
                source.put("share_title", team.getString("team_name"));
                source.put("share_desc", team.getString("team_description"));
                source.put("share_url", "https://m.shopnet.example/team/" + team.getString("id"));
                sources.add(source);
            }
            JSONObject data = new JSONObject(true);
            data.put("gs_arr", Ctl.array(Ctl.page(sources, Ctl.window(req, null, 10))));
            return Backend.Reply.ok(data);
        });

        // The products on sale from the suppliers the shop distributes for, optionally matching title.
        Ctl.route(b, "GET", "/api/wfx/wfx/follow/onsale", req -> {
            String shopId = Ctl.shopId(req);
            String title = req.param("title", "");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : ctl.products.values()) {
                JSONObject follow = ctl.follows(shopId).get(p.getString("supplier_id"));
                if (follow != null && "success".equals(follow.getString("b_status")) && p.getString("title").contains(title)) {
                    list.add(listItem(ctl, p, null));
                }
            }
            return Backend.Reply.ok(productList(list, Ctl.window(req, null, 10)));
        });

        Ctl.route(b, "POST", "/api/wfx/wfx/top-goods-source", req -> {
            JSONObject follow = ctl.follows(Ctl.shopId(req)).get(req.param("id", ""));
            if (follow == null) return Backend.Reply.fail("404", "货源不存在");
            follow.put("top_at", System.currentTimeMillis());
            return Backend.Reply.ok("");
        });

        Ctl.route(b, "POST", "/api/wfx/wfx/follow/term-shop", req -> {
            if (ctl.follows(Ctl.shopId(req)).remove(req.param("supplier_id", "")) == null) return Backend.Reply.fail("404", "货源不存在");
            return Backend.Reply.ok("");
        });

        // {follow: {b_status}}, or {} when the shop never applied to distribute for the supplier.
        Ctl.route(b, "GET", "/api/wfx/wfx/follow/info", req -> {
            JSONObject follow = ctl.follows(Ctl.shopId(req)).get(req.param("supplier_id", ""));
            JSONObject data = new JSONObject(true);
            if (follow != null) data.put("follow", follow);
            return Backend.Reply.ok(data);
        });

        // Distributing for a supplier: the platform's suppliers take every shop.
        Ctl.route(b, "POST", "/api/wfx/wfx/follow/apply-shop", req -> {
            String supplierId = req.param("supplier_id");
            if (!ctl.suppliers.containsKey(supplierId)) return Backend.Reply.fail("404", "供应商不存在");
            JSONObject follow = new JSONObject(true);
            follow.put("supplier_id", supplierId);
            follow.put("b_status", "success");
            follow.put("source", req.param("source", ""));
            follow.put("created_at", Ctl.now());
            follow.put("top_at", 0L);
            ctl.follows(Ctl.shopId(req)).put(supplierId, follow);
            return Backend.Reply.ok(new JSONObject());
        });

        Ctl.route(b, "POST", "/api/wfx/wfx/follow/save_visit_record", req -> {
            JSONObject visit = new JSONObject(true);
            visit.put("b_id", Ctl.shopId(req));
            visit.put("type", req.param("type"));
            visit.put("id", req.param("id"));
            visit.put("created_at", Ctl.now());
            ctl.visits.add(visit);
            return Backend.Reply.ok("");
        });

        Ctl.route(b, "GET", "/api/manager/supplierauth/info", req -> {
            JSONObject supplier = ctl.suppliers.get(req.param("supplier_id", ""));
            if (supplier == null) return Backend.Reply.fail("404", "供应商不存在");
            JSONObject auth = new JSONObject(true);
            auth.put("name", "企业认证");
            auth.put("color", "#FF6600");
            auth.put("icon", "");
            JSONObject data = new JSONObject(true);
            data.put("type", supplier.getString("auth_type"));
            data.put("credit_level", supplier.getString("credit_level"));
            data.put("auth_info", auth);
            return Backend.Reply.ok(data);
        });

        // A page of a supplier's (or a team's selected) products: title, tags, sort by orderItem.
        Ctl.route(b, "GET", "/api/supplier/supplier/product/list", req -> {
            String supplierId = req.param("supplier_id", "");
            String teamId = req.param("team_id", "");
            String title = req.param("title", "");
            List<Object> tags = JSON.parseArray(req.param("tag_id_arr", "[]"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : ctl.products.values()) {
                if (!supplierId.isEmpty() && !p.getString("supplier_id").equals(supplierId)) continue;
                if (supplierId.isEmpty() && !teamId.isEmpty() && !ctl.selection(teamId).contains(p.getString("product_id"))) continue;
                if (!p.getString("title").contains(title)) continue;
                if (!tags.isEmpty() && !tags.contains(p.getString("category_id"))) continue;
                list.add(listItem(ctl, p, teamId.isEmpty() ? null : teamId));
            }
            String orderItem = req.param("orderItem", "");
            if (!orderItem.isEmpty()) {
                Comparator<JSONObject> order = Comparator.comparing(p -> p.getDoubleValue(orderItem.contains("price") ? "retail_price" : orderItem));
                list.sort("desc".equals(req.param("order")) ? order.reversed() : order);
            }
            return Backend.Reply.ok(productList(list, Ctl.window(req, null, 10)));
        });

        // A team puts a product on sale (add) or takes it off (del).
        Ctl.route(b, "POST", "/api/supplier/supplier/product/selection/{type}", req -> {
            String teamId = req.param("team_id");
            if (!ctl.teams.containsKey(teamId)) return Backend.Reply.fail("404", "团队不存在");
            if (!ctl.products.containsKey(req.param("product_id", ""))) return Backend.Reply.fail("404", "商品不存在");
            if ("add".equals(req.param("type"))) {
                ctl.selection(teamId).add(req.param("product_id"));
            } else {
                ctl.selection(teamId).remove(req.param("product_id"));
            }
            return Backend.Reply.ok("");
        });

        // {product}: the product with its skus and photos.
        Ctl.route(b, "GET", "/api/supplier/supplier/product/{id}", req -> {
            JSONObject product = ctl.products.get(req.param("id"));
            if (product == null) return Backend.Reply.fail("404", "商品不存在");
            JSONObject data = new JSONObject(true);
            data.put("product", detail(ctl, product, req.param("team_id")));
            return Backend.Reply.ok(data);
        });

        // A supplier's product categories: {category_arr}, or {} when it has none.
        Ctl.route(b, "GET", "/api/supplier/supplier/{su_id}/product-tag", req -> {
            String supplierId = req.param("su_id");
            JSONArray categories = new JSONArray();
            for (JSONObject p : ctl.products.values()) {
                if (!p.getString("supplier_id").equals(supplierId)) continue;
                JSONObject category = new JSONObject(true);
                category.put("tag_id", p.getString("category_id"));
                category.put("category_id", p.getString("category_id"));
                category.put("name", ctl.suppliers.get(supplierId).getString("supplier_title") + "精选");
                category.put("position", 1);
                category.put("tags", new JSONArray());
                if (!categories.contains(category)) categories.add(category);
            }
            JSONObject data = new JSONObject(true);
            if (!categories.isEmpty()) data.put("category_arr", categories);
            return Backend.Reply.ok(data);
        });

        Ctl.route(b, "GET", "/api/supplier/supplier/{su_id}", req -> {
            JSONObject supplier = ctl.suppliers.get(req.param("su_id"));
            if (supplier == null) return Backend.Reply.fail("404", "供应商不存在");
            JSONObject data = new JSONObject(true);
            data.putAll(supplier);
            int count = 0;
            for (JSONObject p : ctl.products.values()) {
                if (p.getString("supplier_id").equals(supplier.getString("supplier_id"))) count++;
            }
            data.put("product_count", count);
            return Backend.Reply.ok(data);
        });

        // Suppliers, teams and products whose title holds the words, each category paged on its own.
        Ctl.route(b, "GET", "/api/serv/serv/global/search", req -> {
            String title = req.param("title", "");
            List<JSONObject> suppliers = new ArrayList<>();
            for (JSONObject s : ctl.suppliers.values()) {
                if (s.getString("supplier_title").contains(title)) {
                    JSONObject su = new JSONObject(true);
                    su.put("supplier_id", s.getString("supplier_id"));
                    su.put("supplier_title", s.getString("supplier_title"));
                    su.put("pic_path", s.getString("pic_path"));
                    su.put("credit_level", s.getIntValue("credit_level"));
                    suppliers.add(su);
                }
            }
            List<JSONObject> teams = new ArrayList<>();
            for (JSONObject t : ctl.teams.values()) {
                if (t.getString("team_name").contains(title)) {
                    JSONObject team = new JSONObject(true);
                    team.put("team_id", t.getString("id"));
                    team.put("team_name", t.getString("team_name"));
                    team.put("team_avatar", t.getString("team_avatar"));
                    teams.add(team);
                }
            }
            List<JSONObject> products = new ArrayList<>();
            for (JSONObject p : ctl.products.values()) {
                if (p.getString("title").contains(title)) {
                    JSONObject sp = new JSONObject(true);
                    sp.put("product_id", p.getString("product_id"));
                    sp.put("title", p.getString("title"));
                    sp.put("img", p.getString("img"));
                    sp.put("retail_price", p.getString("retail_price"));
                    sp.put("supplier_title", ctl.suppliers.get(p.getString("supplier_id")).getString("supplier_title"));
                    products.add(sp);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("supplier", part("su_arr", Ctl.page(suppliers, Ctl.window(req, "su_limit", 10))));
            data.put("team", part("team_arr", Ctl.page(teams, Ctl.window(req, "team_limit", 10))));
            data.put("supplier_product", part("sp_arr", Ctl.page(products, Ctl.window(req, "sp_limit", 10))));
            return Backend.Reply.ok(data);
        });

        // A product resold with the shop's own prices (sku_arr of {sku_id, c_price}); answers its links.
        Ctl.route(b, "POST", "/api/wfx/wfx/tmp-product", req -> {
            JSONObject product = ctl.products.get(req.param("product_id", ""));
            if (product == null) return Backend.Reply.fail("404", "商品不存在");
            JSONArray prices = JSON.parseArray(req.param("sku_arr", "[]"));
            for (Object o : prices) {
                JSONObject price = (JSONObject) o;
                JSONObject sku = ctl.sku(price.getString("sku_id"));
                if (sku == null || price.getDoubleValue("c_price") < sku.getDoubleValue("price")) {
                    return Backend.Reply.fail("10001", "零售价需在可销售区间内");
                }
            }
            String id = req.store.newId();
            JSONObject tmp = new JSONObject(true);
            tmp.put("tmp_id", id);
            tmp.put("product_id", product.getString("product_id"));
            tmp.put("shop_id", req.param("shop_id"));
            tmp.put("team_id", req.param("team_id"));
            tmp.put("desc", req.param("desc", ""));
            tmp.put("sku_arr", prices);
            tmp.put("url", "https://m.shopnet.example/product/tmp/" + id);
            tmp.put("short_url", "https://m.shopnet.example/t/" + id);
            ctl.tmpProducts.put(id, tmp);
            JSONObject data = new JSONObject(true);
            data.put("tmp_id", id);
            data.put("url", tmp.getString("url"));
            data.put("short_url", tmp.getString("short_url"));
            return Backend.Reply.ok(data);
        });

        // A resold product as its buyers see it: the product with the shop's prices and description.
        Ctl.route(b, "GET", "/api/wfx/wfx/tmp-product/{id}", req -> {
            JSONObject tmp = ctl.tmpProducts.get(req.param("id"));
            if (tmp == null) return Backend.Reply.fail("404", "商品不存在");
            JSONObject product = detail(ctl, ctl.products.get(tmp.getString("product_id")), tmp.getString("team_id"));
            for (Object o : tmp.getJSONArray("sku_arr")) {
                JSONObject price = (JSONObject) o;
                for (Object s : product.getJSONArray("sku_arr")) {
                    JSONObject sku = (JSONObject) s;
                    if (sku.getString("sku_id").equals(price.getString("sku_id"))) sku.put("retail_price", price.getString("c_price"));
                }
            }
            if (!tmp.getString("desc").isEmpty()) product.put("yl_desc", tmp.getString("desc"));
            JSONObject data = new JSONObject(true);
            data.put("product", product);
            data.put("url", tmp.getString("url"));
            data.put("short_url", tmp.getString("short_url"));
            return Backend.Reply.ok(data);
        });

        // A forward (resale or share) record.
        Ctl.route(b, "POST", "/api/serv/serv/forwards", req -> {
            JSONObject forward = new JSONObject(true);
            for (Map.Entry<String, String> param : req.params.entrySet()) {
                forward.put(param.getKey(), param.getValue());
            }
            forward.put("created_at", Ctl.now());
            ctl.forwards.add(forward);
            return Backend.Reply.ok("");
        });

        // The shop opens a group-buy product for sharing: its share title, text and link.
        Ctl.route(b, "POST", "/api/wfx/wfx/pt-product/{id}/b-open", req -> {
            JSONObject pt = ctl.ptProducts.get(req.param("id"));
            if (pt == null) return Backend.Reply.fail("404", "拼团商品不存在");
            JSONObject data = new JSONObject(true);
            data.put("title", pt.getString("title"));
            data.put("desc", pt.getString("desc"));
            data.put("url", "https://m.shopnet.example/pintuan/" + pt.getString("pt_product_id") + "/b/" + Ctl.shopId(req));
            return Backend.Reply.ok(data);
        });
    }

    /** A product as a list row (Product_Arr) with its detail inside. */
    private static JSONObject listItem(CtlStore ctl, JSONObject p, String teamId) {
        JSONObject item = new JSONObject(true);
        item.put("product_id", p.getString("product_id"));
        item.put("supplier_id", p.getString("supplier_id"));
        item.put("supplier_title", ctl.suppliers.get(p.getString("supplier_id")).getString("supplier_title"));
        item.put("title", p.getString("title"));
        item.put("img", p.getString("img"));
        item.put("price", p.getString("retail_price"));
        item.put("retail_price", p.getString("retail_price"));
        item.put("ori_price", p.getString("ori_price"));
        item.put("min_retail_price", p.getString("min_retail_price"));
        item.put("max_retail_price", p.getString("max_retail_price"));
        item.put("yl_desc", p.getString("yl_desc"));
        item.put("published", Integer.parseInt(p.getString("published")));
        item.put("quantity", Integer.parseInt(p.getString("quantity")));
        item.put("sell_count", p.getIntValue("sell_count"));
        item.put("created_at", p.getLongValue("created_at"));
        item.put("team_id", teamId);
        item.put("has_auth", 1);
        item.put("is_selected", teamId != null && ctl.selection(teamId).contains(p.getString("product_id")) ? 1 : 0);
        item.put("product", detail(ctl, p, teamId));
        return item;
    }

    /** A product as its detail (ProductBean). */
    static JSONObject detail(CtlStore ctl, JSONObject p, String teamId) {
        JSONObject product = (JSONObject) JSON.parse(p.toJSONString());
        if (teamId != null && ctl.teams.containsKey(teamId)) product.put("team_info", ctl.teams.get(teamId));
        product.put("encourage_avilable", 0);
        product.put("voucher_avilable", 0);
        product.put("coupon_arr", new JSONArray());
        product.put("prestore_accts", new JSONArray());
        return product;
    }

    private static JSONObject productList(List<JSONObject> all, int[] window) {
        JSONObject data = new JSONObject(true);
        data.put("has_next", window[0] + window[1] < all.size() ? 1 : 0);
        data.put("product_arr", Ctl.array(Ctl.page(all, window)));
        return data;
    }

    private static JSONObject part(String name, List<JSONObject> items) {
        JSONObject part = new JSONObject(true);
        part.put(name, Ctl.array(items));
        return part;
    }
}
