// Part of the server stand-in (see Backend): member levels (from the account's growth value), shop
// levels (from the shop's paid trades) with the level-up notice after a payment, and the 90-day
// sales rankings of the shops (items sold, turnover, customers), all computed from the store.
package wfx.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.ToLongFunction;

import wfx.backend.Backend.Reply;
import wfx.backend.Backend.Req;
import wfx.backend.Store.Account;

final class LevelApi {
    private LevelApi() {
    }

    static void register(Backend b) {
        b.route("GET", "/api/fresh/api/rank/get_level", req -> Reply.ok(Store.out(req.store.rows("levels"))));
        b.route("GET", "/api/fresh/api/rank/get_level_info", LevelApi::myLevel);
        b.route("GET", "/api/ft/v0/shop/get_shop_level_info", req -> Reply.ok(level(shopLevel(req.store, req.me().shopId))));
        b.route("GET", "/api/ft/v0/shop/check_level_notify", LevelApi::levelNotify);
        b.route("GET", "/api/fresh/api/rank/get_product_top", req -> rank(req, trades -> sum(trades, "item_num")));
        b.route("GET", "/api/fresh/api/rank/get_trade_top", req -> rank(req, trades -> sum(trades, "paid_price")));
        b.route("GET", "/api/fresh/api/rank/get_custom_top", req -> rank(req, LevelApi::customers));
    }

    /** The highest member level whose minimum growth value the account reaches; levels count from 0. */
    private static int memberLevel(Store store, Account a) {
        int level = 0;
        for (JSONObject l : store.rows("levels")) {
            if (a.honor >= l.getIntValue("min_value")) {
                level = l.getIntValue("level");
            }
        }
        return level;
    }

    private static Reply myLevel(Req req) {
        Account me = req.me();
        List<JSONObject> levels = req.store.rows("levels");
        int level = memberLevel(req.store, me);
        int next = Math.min(level + 1, levels.size() - 1);
        long ahead = req.store.accountsByPassport.values().stream().filter(a -> a.honor > me.honor).count();
        JSONObject o = new JSONObject(true);
        o.put("level", level);
        o.put("next_level", next);
        o.put("add_exp", String.valueOf(Math.max(0, levels.get(next).getIntValue("min_value") - me.honor)));
        o.put("honor", String.valueOf(me.honor));
        o.put("level_char", String.valueOf(ahead + 1));
        return Reply.ok(o);
    }

    static List<JSONObject> paidTrades(Store store, String shopId) {
        return store.rows("trades", "shop_id", shopId, "financial_status", "paid");
    }

    /** The highest shop level whose minimum turnover the shop's paid trades reach. */
    static JSONObject shopLevel(Store store, String shopId) {
        double amount = paidTrades(store, shopId).stream().mapToDouble(t -> t.getDoubleValue("paid_price")).sum();
        JSONObject level = null;
        for (JSONObject l : store.rows("shop_levels")) {
            if (level == null || amount >= l.getDoubleValue("min_amount")) {
                level = l;
            }
        }
        return level;
    }

    private static JSONObject level(JSONObject l) {
        JSONObject o = new JSONObject(true);
        o.put("level_id", l.getString("level_id"));
        o.put("level_name", l.getString("level_name"));
        o.put("level_img", l.getString("level_img"));
        return o;
    }

    /** After a paid trade: notice when the shop's level is now above the level the app knew. */
    private static Reply levelNotify(Req req) {
        JSONObject now = shopLevel(req.store, req.me().shopId);
        JSONObject known = req.store.table("shop_levels").get(req.param("level_id", ""));
        int up = known == null || now.getDoubleValue("min_amount") > known.getDoubleValue("min_amount") ? 1 : 0;
        JSONObject o = new JSONObject(true);
        o.put("is_notify", up);
        o.put("is_upgrade_notify", up);
        o.put("notify_level_info", level(now));
        return Reply.ok(o);
    }

    private static long sum(List<JSONObject> trades, String field) {
        return (long) trades.stream().mapToDouble(t -> t.getDoubleValue(field)).sum();
    }

    private static long customers(List<JSONObject> trades) {
        Set<String> mobiles = new HashSet<>();
        for (JSONObject t : trades) {
            JSONObject address = t.getJSONObject("address");
            mobiles.add(address == null ? t.getString("passport_id") : address.getString("mobile"));
        }
        return mobiles.size();
    }

    /** Every shop's value over its trades paid in the last 90 days, best first; my_rank is the caller's place. */
    private static Reply rank(Req req, ToLongFunction<List<JSONObject>> value) {
        Account me = req.me();
        long since = Store.now() - 90L * 24 * 3600;
        List<JSONObject> list = new ArrayList<>();
        for (Account a : req.store.accountsByPassport.values()) {
            if (a.shopId == null) {
                continue;
            }
            List<JSONObject> trades = new ArrayList<>(paidTrades(req.store, a.shopId));
            trades.removeIf(t -> t.getLongValue("paid_at") < since);
            list.add(req.store.row("shop_id", a.shopId, "passport_id", a.passportId, "nickname", a.nickname, "avatar", a.avatar,
                    "level", memberLevel(req.store, a), "ninety_data", value.applyAsLong(trades)));
        }
        list.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("ninety_data")).reversed());
        JSONObject mine = null;
        long above = 0;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("rank", i + 1);
            if (me.shopId != null && me.shopId.equals(list.get(i).getString("shop_id"))) {
                mine = req.store.row("rank", i + 1, "ninety_data", list.get(i).getLongValue("ninety_data"),
                        "up_value", i == 0 ? 0 : above - list.get(i).getLongValue("ninety_data"));
            }
            above = list.get(i).getLongValue("ninety_data");
        }
        JSONObject o = new JSONObject(true);
        o.put("list", new JSONArray(new ArrayList<>(Store.page(list, 0, 50))));
        o.put("my_rank", mine);
        return Reply.ok(o);
    }
}
