// Part of the server stand-in (see Backend): a shop's group-buys (拼团, "pt_products"): a product of
// the shop ("bproducts") sold to groups of group_num buyers for group_days days. A new one waits
// (status 1) until the shop opens it for sharing (CtlShopApi's b-open: status 2, running), and ends
// when the shop stops it or its days are over (status 3). join_num, the number a group needs, is
// group_num.
package wfx.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import wfx.backend.Backend.Reply;
import wfx.backend.Backend.Req;

final class GroupBuyApi {
    private GroupBuyApi() {
    }

    static void register(Backend b) {
        // The shop's group-buys in one state (0: all), newest first; data is the list.
        Ctl.route(b, "GET", "/api/wfx/wfx/pt-product/list", req -> {
            String shopId = req.param("b_id", req.me().shopId);
            int status = req.intParam("status", 0);
            List<JSONObject> list = req.store.rows("pt_products", "b_id", shopId).stream()
                    .peek(pt -> end(pt, false)).filter(pt -> status == 0 || pt.getIntValue("status") == status)
                    .sorted(Comparator.comparingLong((JSONObject pt) -> pt.getLongValue("_seq")).reversed()).collect(Collectors.toList());
            return Reply.ok(Ctl.page(list, Ctl.window(req, null, 10)).stream().map(pt -> view(req.store, pt)).collect(Collectors.toList()));
        });

        Ctl.route(b, "POST", "/api/wfx/wfx/pt-product", req -> {
            String shopId = req.me().shopId;
            JSONObject bp = req.store.table("bproducts").get(req.param("bproduct_id", ""));
            if (bp == null || !shopId.equals(bp.getString("shop_id"))) return Reply.fail("30404", "商品不存在");
            if (req.store.rows("pt_products", "b_id", shopId, "product_id", bp.getString("product_id")).stream()
                    .anyMatch(pt -> pt.getIntValue("status") != 3)) {
                return Reply.fail("10001", "此商品已加入拼团");
            }
            JSONObject pt = req.store.row("b_id", shopId, "bproduct_id", bp.getString("bproduct_id"), "product_id", bp.getString("product_id"),
                    "team_id", req.param("team_id", bp.getString("team_id")), "status", 1);
            Reply refused = setGroup(req, pt);
            return refused != null ? refused : Reply.ok(view(req.store, req.store.insert("pt_products", "pt_product_id", pt)));
        });

        Ctl.route(b, "GET", "/api/wfx/wfx/pt-product/{id}", req -> Reply.ok(view(req.store, mine(req))));

        Ctl.route(b, "POST", "/api/wfx/wfx/pt-product/{id}", req -> {
            JSONObject pt = mine(req);
            Reply refused = setGroup(req, pt);
            return refused != null ? refused : Reply.ok(view(req.store, pt));
        });

        Ctl.route(b, "POST", "/api/wfx/wfx/pt-product/{id}/term", req -> {
            JSONObject pt = mine(req);
            end(pt, true);
            return Reply.ok(view(req.store, pt));
        });
    }

    /** Takes group_num (at least 2) and group_days (at least 1); the days count from the start. */
    private static Reply setGroup(Req req, JSONObject pt) {
        int num = req.intParam("group_num", 0);
        int days = req.intParam("group_days", 0);
        if (num < 2) return Reply.fail("10001", "成团人数至少2人");
        if (days < 1) return Reply.fail("10001", "拼团天数至少1天");
        pt.put("group_num", num);
        pt.put("group_days", days);
        if (pt.getIntValue("status") == 1) pt.put("start_time", Store.now());
        pt.put("end_time", pt.getLongValue("start_time") + days * 86400L);
        return null;
    }

    /** The shop opens its group-buy: it runs from now for its days. */
    static void open(JSONObject pt) {
        if (pt.getIntValue("status") != 1) return;
        pt.put("status", 2);
        pt.put("start_time", Store.now());
        pt.put("end_time", Store.now() + pt.getIntValue("group_days") * 86400L);
    }

    /** Ends a running group-buy whose days are over, or (now) any that has not ended. */
    private static void end(JSONObject pt, boolean now) {
        if (pt.getIntValue("status") == 3 || !now && (pt.getIntValue("status") == 1 || pt.getLongValue("end_time") > Store.now())) return;
        pt.put("status", 3);
        pt.put("end_time", Math.min(pt.getLongValue("end_time"), Store.now()));
    }

    private static JSONObject mine(Req req) {
        JSONObject pt = req.store.table("pt_products").get(req.param("id", ""));
        if (pt == null || !req.me().shopId.equals(pt.getString("b_id"))) throw new Backend.Refusal(Reply.fail("404", "拼团商品不存在"));
        return pt;
    }

    /** GroupCombinationBean, with the group's size and days. */
    private static JSONObject view(Store store, JSONObject pt) {
        JSONObject product = ProductApi.product(store, pt.getString("product_id"));
        JSONObject bp = store.table("bproducts").get(pt.getString("bproduct_id"));
        String id = pt.getString("pt_product_id");
        return store.row("pt_product_id", id, "team_id", pt.getString("team_id"), "bproduct_id", pt.getString("bproduct_id"),
                "title", product.getString("title"), "img", product.getString("img"),
                "price", bp == null ? product.getString("retail_price") : bp.getString("price"),
                "join_num", pt.getIntValue("group_num"), "group_num", pt.getIntValue("group_num"), "group_days", pt.getIntValue("group_days"),
                "status", pt.getIntValue("status"), "start_time", pt.getLongValue("start_time"), "end_time", pt.getLongValue("end_time"),
                "tuan_list_url", "https://m.shopnet.example/pintuan/" + id + "/tuans");
    }
}
