// Part of the server stand-in (see Backend): the suppliers' products (search, hot words, lists,
// detail), a shop's own products put on sale from them (bproduct: list, detail, create/edit, delete,
// top, publish, share count) with the shop's categories, and a team's product selection and categories.
package wfx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import wfx.backend.Backend.Reply;
import wfx.backend.Backend.Req;
import wfx.backend.Store.Account;

final class ProductApi {
    private ProductApi() {
    }

    private static final int PAGE_SIZE = 10;

    static void register(Backend b) {
        b.route("GET", "/api/fresh/api/good/search", ProductApi::search);
        b.route("GET", "/api/fresh/api/good/get_hotkeyword", req -> Reply.ok(req.store.row("list", Store.out(req.store.rows("hot_keys")))));
        b.route("GET", "/api/supplier/supplier/product/list", ProductApi::supplierProducts);
        b.route("GET", "/api/supplier/supplier/product/{product_id}", ProductApi::productDetail);
        b.route("POST", "/api/supplier/supplier/product/selection/{team_id}", ProductApi::addTeamSelection);
        b.route("GET", "/api/wfx/wfx/vshop/check-pt", req -> Reply.ok(req.store.row("status", req.store.rows("pt_products",
                "b_id", req.me().shopId, "product_id", req.param("product_id")).stream().allMatch(pt -> pt.getIntValue("status") == 3) ? "no" : "yes")));

        b.route("GET", "/api/wfx/wfx/bproduct/list", ProductApi::shopProducts);
        b.route("POST", "/api/wfx/wfx/bproduct/top", req -> updateShopProduct(req, "top_at", Store.now()));
        b.route("POST", "/api/wfx/wfx/bproduct/publish", req -> updateShopProduct(req, "published", req.intParam("published", 0)));
        b.route("POST", "/api/wfx/wfx/bproduct/share/statistics", ProductApi::shareCount);
        b.route("POST", "/api/wfx/wfx/bproduct", ProductApi::saveShopProduct);
        b.route("GET", "/api/wfx/wfx/bproduct/{bproduct_id}", req -> Reply.ok(req.store.row("b_product",
                shopProduct(req.store, mine(req, req.param("bproduct_id"))))));
        b.route("POST", "/api/wfx/wfx/bproduct/{bproduct_id}", ProductApi::deleteShopProduct);
        b.route("GET", "/api/wfx/wfx/bproduct-tag/list", req -> Reply.ok(req.store.row("tags",
                tags(req.store, "b_tags", "shop_id", req.param("shop_id", req.me().shopId)))));
        b.route("POST", "/api/wfx/wfx/bproduct-tag/bulk-edit", req -> bulkEditTags(req, "b_tags", "shop_id",
                req.param("shop_id", req.me().shopId)));
        b.route("POST", "/api/wfx/wfx/bproduct-tag", req -> addTag(req, "b_tags", "shop_id", req.me().shopId));
        b.route("POST", "/api/wfx/wfx/bproduct-tag/edit-name", req -> renameTag(req, "b_tags", "shop_id", req.me().shopId));

        b.route("GET", "/api/wfx/wfx/tproduct-tag/list", req -> Reply.ok(req.store.row("tags",
                tags(req.store, "t_tags", "team_id", req.param("team_id", "")))));
        b.route("POST", "/api/wfx/wfx/tproduct-tag/bulk-edit", req -> bulkEditTags(req, "t_tags", "team_id", req.param("team_id", "")));
        b.route("POST", "/api/wfx/wfx/tproduct/edit-tag", ProductApi::editTeamProductTags);
    }

    static List<JSONObject> published(Store store) {
        return store.rows("products", "published", 1);
    }

    /** Sorts by "price", "sell_count"/"saled" or, by default, newest first. */
    private static List<JSONObject> sorted(List<JSONObject> products, String item, String order) {
        Comparator<JSONObject> c;
        if ("price".equals(item)) {
            c = Comparator.comparingDouble(p -> p.getDoubleValue("price"));
        } else if ("sell_count".equals(item) || "saled".equals(item)) {
            c = Comparator.comparingInt(p -> p.getIntValue("sell_count"));
        } else {
            c = Comparator.comparingLong(p -> p.getLongValue("_seq"));
            order = "desc";
        }
        List<JSONObject> list = new ArrayList<>(products);
        list.sort("asc".equals(order) ? c : c.reversed());
        return list;
    }

    private static JSONObject productList(List<JSONObject> all, int page) {
        List<JSONObject> rows = Store.page(all, page, PAGE_SIZE);
        JSONObject o = new JSONObject(true);
        o.put("has_next", (page + 1) * PAGE_SIZE < all.size() ? 1 : 0);
        o.put("product_arr", Store.out(rows));
        return o;
    }

    /** Keyword search over published products; pages count from 1. */
    private static Reply search(Req req) {
        String keyword = req.param("keyword", "");
        List<JSONObject> found = published(req.store).stream().filter(p -> p.getString("title").contains(keyword))
                .collect(Collectors.toList());
        return Reply.ok(productList(sorted(found, req.param("fit_type", ""), req.param("order_type", "desc")), req.intParam("page", 1) - 1));
    }

    /**
     * A supplier's products, by title and category; pages count from 0. An empty supplier or category list filters nothing.
     * has_auth: the shop distributes for the product's supplier; is_selected: the product is in the team.
     */
    private static Reply supplierProducts(Req req) {
        String title = req.param("title", "");
        List<String> tagIds = JSON.parseArray(req.param("tag_id_arr", "[]"), String.class);
        String supplierId = req.param("supplier_id", "");
        List<JSONObject> found = published(req.store).stream()
                .filter(p -> supplierId.isEmpty() || supplierId.equals(p.getString("supplier_id")))
                .filter(p -> p.getString("title").contains(title))
                .filter(p -> tagIds.isEmpty() || tagIds.contains(p.getString("tag_id")))
                .collect(Collectors.toList());
        JSONObject list = productList(sorted(found, req.param("orderItem", ""), req.param("order", "desc")), req.intParam("page", 0));
        for (JSONObject p : list.getJSONArray("product_arr").toJavaList(JSONObject.class)) {
            p.put("has_auth", req.store.rows("follows", "b_id", req.param("shop_id", ""), "supplier_id", p.getString("supplier_id"),
                    "b_status", "success").isEmpty() ? 0 : 1);
            p.put("is_selected", req.store.rows("tproducts", "team_id", req.param("team_id", ""), "product_id", p.getString("product_id")).isEmpty() ? 0 : 1);
        }
        return Reply.ok(list);
    }

    static JSONObject product(Store store, String productId) {
        JSONObject p = store.table("products").get(productId == null ? "" : productId);
        if (p == null) {
            throw new Backend.Refusal(Reply.fail("30404", "商品不存在"));
        }
        return p;
    }

    /** {"product": ...}: only the asked fields (plus the id) when "fields" is given, else the whole detail for the caller. */
    private static Reply productDetail(Req req) {
        JSONObject p = Store.out(product(req.store, req.param("product_id")));
        if (req.param("fields") != null) {
            JSONObject some = new JSONObject(true);
            some.put("product_id", p.get("product_id"));
            for (String field : req.param("fields").split(",")) {
                some.put(field.trim(), p.get(field.trim()));
            }
            return Reply.ok(req.store.row("product", some));
        }
        Account me = req.me();
        JSONObject team = req.store.table("teams").get(req.param("team_id", ""));
        p.put("team_info", team == null ? null : Store.out(team));
        p.put("coupon_arr", Store.out(OrderApi.usableCoupons(req.store, me, p)));
        p.put("prestore_accts", Store.out(req.store.rows("prestore_accts", "passport_id", me.passportId,
                "supplier_id", p.getString("supplier_id"))));
        p.put("encourage_avilable", 1);
        p.put("voucher_avilable", 1);
        return Reply.ok(req.store.row("product", p));
    }

    private static Reply addTeamSelection(Req req) {
        String teamId = req.param("team_id", "");
        if ("del".equals(req.param("type"))) {
            for (String productId : req.param("product_ids", "").split(",")) {
                req.store.rows("tproducts", "team_id", teamId, "product_id", productId).forEach(t -> req.store.table("tproducts").remove(t.getString("id")));
            }
            return Reply.ok(new JSONObject());
        }
        List<String> tagIds = saveTags(req.store, "t_tags", "team_id", teamId, req.param("tag_arr"));
        for (String productId : req.param("product_ids", "").split(",")) {
            if (productId.isEmpty() || !req.store.rows("tproducts", "team_id", teamId, "product_id", productId).isEmpty()) {
                continue;
            }
            JSONObject p = product(req.store, productId);
            req.store.insert("tproducts", "id", req.store.row("team_id", teamId, "product_id", productId,
                    "supplier_id", p.getString("supplier_id"), "tag_ids", new JSONArray(new ArrayList<>(tagIds))));
        }
        return Reply.ok(new JSONObject());
    }

    private static Reply editTeamProductTags(Req req) {
        List<String> tagIds = Arrays.stream(req.param("tag_ids", "").split(",")).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        for (String productId : req.param("product_ids", "").split(",")) {
            for (JSONObject tp : req.store.rows("tproducts", "team_id", req.param("team_id"), "product_id", productId)) {
                tp.put("tag_ids", new JSONArray(new ArrayList<>(tagIds)));
            }
        }
        return Reply.ok(new JSONObject());
    }

    // ---- a shop's own products ----

    private static JSONObject mine(Req req, String bproductId) {
        JSONObject bp = req.store.table("bproducts").get(bproductId == null ? "" : bproductId);
        if (bp == null || !bp.getString("shop_id").equals(req.me().shopId)) {
            throw new Backend.Refusal(Reply.fail("30404", "商品不存在"));
        }
        return bp;
    }

    /** A shop product as ShopProductArr: the supplier product under the shop's price (each SKU's retail price), SKUs, categories and the operations allowed now. */
    static JSONObject shopProduct(Store store, JSONObject bp) {
        JSONObject p = product(store, bp.getString("product_id"));
        JSONObject o = Store.out(bp);
        for (String key : new String[]{"title", "img", "vip_price", "retail_price", "ori_price"}) {
            o.put(key, p.get(key));
        }
        o.put("product", Store.out(p));
        JSONArray skus = new JSONArray();
        for (Object s : p.getJSONArray("sku_arr")) {
            JSONObject sku = (JSONObject) JSON.toJSON(s);
            JSONObject copy = Store.out(sku);
            String price = bp.getJSONObject("prices") == null ? null : bp.getJSONObject("prices").getString(sku.getString("sku_id"));
            if (price != null) {
                copy.put("price", price);
                copy.put("retail_price", price);
            }
            skus.add(store.row("sku", copy));
        }
        o.put("sku_arr", skus);
        JSONArray tags = new JSONArray();
        for (Object tagId : bp.getJSONArray("tag_ids")) {
            JSONObject tag = store.table("b_tags").get(String.valueOf(tagId));
            if (tag != null) {
                tags.add(store.row("tag_id", tag.getString("tag_id"), "name", tag.getString("name")));
            }
        }
        o.put("tag_arr", tags);
        boolean onSale = bp.getIntValue("published") == 1;
        o.put("op_info", store.row("alert", p.getIntValue("published") == 1 ? "" : "供货商已下架该商品", "icon", "",
                "op", onSale ? JSON.parseArray("[\"edit\",\"top\",\"down\",\"share\"]") : JSON.parseArray("[\"edit\",\"up\",\"delete\"]")));
        o.remove("prices");
        o.remove("tag_ids");
        return o;
    }

    /** The shop's products, on sale ("1") or not ("0"), in a category; top-set ones first. */
    private static Reply shopProducts(Req req) {
        if ("team".equals(req.param("fromsource"))) return teamProducts(req);
        String shopId = req.param("shop_id", req.me().shopId);
        List<JSONObject> all = req.store.rows("bproducts", "shop_id", shopId, "published", req.param("published", "1")).stream()
                .filter(bp -> req.param("tag_id") == null || bp.getJSONArray("tag_ids").contains(req.param("tag_id")))
                .collect(Collectors.toList());
        all = sorted(all, req.param("orderItem", ""), req.param("order", "desc"));
        all.sort(Comparator.comparingLong((JSONObject bp) -> bp.getLongValue("top_at")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject bp : Store.page(all, req.intParam("page", 0), PAGE_SIZE)) {
            out.add(shopProduct(req.store, bp));
        }
        return Reply.ok(req.store.row("count", all.size(), "b_product_arr", out));
    }

    /** The products put in a team ("tproducts"), in a category, as shop products at their retail price; a team takes none off sale. */
    private static Reply teamProducts(Req req) {
        List<JSONObject> all = req.store.rows("tproducts", "team_id", req.param("team_id")).stream()
                .filter(tp -> "1".equals(req.param("published", "1")) && (req.param("tag_id") == null || tp.getJSONArray("tag_ids").contains(req.param("tag_id"))))
                .collect(Collectors.toList());
        JSONArray out = new JSONArray();
        for (JSONObject tp : Store.page(all, req.intParam("page", 0), PAGE_SIZE)) {
            out.add(shopProduct(req.store, req.store.row("bproduct_id", tp.getString("id"), "team_id", tp.getString("team_id"),
                    "product_id", tp.getString("product_id"), "price", product(req.store, tp.getString("product_id")).getString("retail_price"),
                    "published", 1, "tag_ids", new JSONArray())));
        }
        return Reply.ok(req.store.row("count", all.size(), "b_product_arr", out));
    }

    /** Puts a supplier product on sale in the shop, or edits the shop's prices and categories of it. */
    private static Reply saveShopProduct(Req req) {
        Account me = req.me();
        JSONObject p = product(req.store, req.param("product_id"));
        JSONObject bp = req.store.rows("bproducts", "shop_id", me.shopId, "product_id", p.getString("product_id"))
                .stream().findFirst().orElse(null);
        if (bp == null) {
            bp = req.store.insert("bproducts", "bproduct_id", req.store.row("shop_id", me.shopId, "product_id", p.getString("product_id"),
                    "team_id", req.param("team_id", ""), "supplier_id", p.getString("supplier_id"), "price", p.getString("price"),
                    "published", 1, "sell_count", 0, "visit", 0, "share_count", 0, "top_at", 0L, "prices", new JSONObject(), "tag_ids", new JSONArray()));
        }
        JSONObject prices = new JSONObject();
        String lowest = null;
        for (JSONObject sku : jsonRows(req.param("sku_arr"))) {
            prices.put(sku.getString("sku_id"), sku.getString("price"));
            if (lowest == null || sku.getDoubleValue("price") < Double.parseDouble(lowest)) {
                lowest = sku.getString("price");
            }
        }
        if (lowest != null) {
            bp.put("prices", prices);
            bp.put("price", lowest);
        }
        bp.put("tag_ids", new JSONArray(new ArrayList<>(saveTags(req.store, "b_tags", "shop_id", me.shopId, req.param("tag_arr")))));
        return Reply.ok(req.store.row("bproduct_id", bp.getString("bproduct_id")));
    }

    private static Reply deleteShopProduct(Req req) {
        if (!"DELETE".equals(req.param("_method"))) {
            return Reply.fail("40500", "不支持的操作");
        }
        req.store.table("bproducts").remove(mine(req, req.param("bproduct_id")).getString("bproduct_id"));
        return Reply.ok(new JSONObject());
    }

    private static Reply updateShopProduct(Req req, String field, Object value) {
        mine(req, req.param("bproduct_id")).put(field, value);
        return Reply.ok(new JSONObject());
    }

    private static Reply shareCount(Req req) {
        for (JSONObject bp : req.store.rows("bproducts", "shop_id", req.param("shop_id"), "product_id", req.param("product_id"))) {
            bp.put("share_count", bp.getIntValue("share_count") + 1);
        }
        return Reply.ok(new JSONObject());
    }

    // ---- categories (b_tags of a shop, t_tags of a team) ----

    static List<JSONObject> jsonRows(String json) {
        return json == null || json.isEmpty() ? new ArrayList<>() : JSON.parseArray(json, JSONObject.class);
    }

    /** The categories in their order, each with the number of products in it. */
    private static JSONArray tags(Store store, String table, String ownerKey, String owner) {
        List<JSONObject> tags = store.rows(table, ownerKey, owner);
        tags.sort(Comparator.comparingInt(t -> t.getIntValue("position")));
        JSONArray out = new JSONArray();
        for (JSONObject t : tags) {
            String products = "b_tags".equals(table) ? "bproducts" : "tproducts";
            long count = store.rows(products, ownerKey, owner).stream().filter(p -> p.getJSONArray("tag_ids").contains(t.getString("tag_id"))).count();
            out.add(store.row("tag_id", t.getString("tag_id"), "category_id", t.getString("tag_id"), "name", t.getString("name"),
                    "position", t.getIntValue("position"), "bp_count", count));
        }
        return out;
    }

    /** A new category comes first in its owner's (a shop's or a team's) list, as the app shows it. */
    static Reply addTag(Req req, String table, String ownerKey, String owner) {
        if (Ctl.empty(req.param("name"))) return Reply.fail("10001", "分类名称不能为空");
        int first = req.store.rows(table, ownerKey, owner).stream().mapToInt(t -> t.getIntValue("position")).min().orElse(0);
        JSONObject tag = req.store.insert(table, "tag_id", req.store.row(ownerKey, owner, "name", req.param("name"), "position", first - 1));
        return Reply.ok(listed(req.store, table, ownerKey, owner, tag));
    }

    static Reply renameTag(Req req, String table, String ownerKey, String owner) {
        JSONObject tag = req.store.table(table).get(req.param("tag_id", ""));
        if (tag == null || !owner.equals(tag.getString(ownerKey))) return Reply.fail("30404", "分类不存在");
        if (Ctl.empty(req.param("name"))) return Reply.fail("10001", "分类名称不能为空");
        tag.put("name", req.param("name"));
        return Reply.ok(listed(req.store, table, ownerKey, owner, tag));
    }

    /** The category as its owner's list shows it, with its product count. */
    private static Object listed(Store store, String table, String ownerKey, String owner, JSONObject tag) {
        return tags(store, table, ownerKey, owner).stream()
                .filter(t -> tag.getString("tag_id").equals(((JSONObject) t).getString("tag_id"))).findFirst().orElse(null);
    }

    /** The ids of the given categories, making the ones that have no id yet. */
    private static List<String> saveTags(Store store, String table, String ownerKey, String owner, String json) {
        List<String> ids = new ArrayList<>();
        for (JSONObject tag : jsonRows(json)) {
            JSONObject t = store.table(table).get(tag.getString("tag_id") == null ? "" : tag.getString("tag_id"));
            if (t == null) {
                t = store.insert(table, "tag_id", store.row(ownerKey, owner, "name", tag.getString("name"),
                        "position", store.rows(table, ownerKey, owner).size()));
            }
            ids.add(t.getString("tag_id"));
        }
        return ids;
    }

    /** The posted list is the whole new list: in its order; categories left out are deleted. */
    private static Reply bulkEditTags(Req req, String table, String ownerKey, String owner) {
        List<JSONObject> edited = jsonRows(req.param("tags"));
        List<String> kept = new ArrayList<>();
        for (int i = 0; i < edited.size(); i++) {
            JSONObject tag = edited.get(i);
            JSONObject t = req.store.table(table).get(tag.getString("tag_id") == null ? "" : tag.getString("tag_id"));
            if (t == null) {
                t = req.store.insert(table, "tag_id", req.store.row(ownerKey, owner));
            }
            t.put("name", tag.getString("name") == null ? t.getString("name") : tag.getString("name"));
            t.put("position", i);
            kept.add(t.getString("tag_id"));
        }
        String products = "b_tags".equals(table) ? "bproducts" : "tproducts";
        for (JSONObject t : req.store.rows(table, ownerKey, owner)) {
            if (!kept.contains(t.getString("tag_id"))) {
                req.store.table(table).remove(t.getString("tag_id"));
                for (JSONObject p : req.store.rows(products, ownerKey, owner)) {
                    p.getJSONArray("tag_ids").remove(t.getString("tag_id"));
                }
            }
        }
        return Reply.ok(new JSONObject());
    }
}
