// Part of the server stand-in (see Backend): the shop's customer list and a customer's trades, the
// products the shop forwarded, and withdrawals from the capital account.
package wfx.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import wfx.backend.Backend.Reply;
import wfx.backend.Backend.Req;
import wfx.backend.Store.Account;

final class ScreensMineApi {
    private ScreensMineApi() {
    }

    static void register(Backend b) {
        b.route("GET", "/api/nova-shop-cus/admin/shop/{shop_id}/list-shop-customer", ScreensMineApi::customers);
        b.route("GET", "/api/nova-trade/trade/v1/customer-trade", ScreensMineApi::customerTrades);
        b.route("GET", "/api/serv/serv/forwards", ScreensMineApi::forwardedProducts);
        b.route("GET", "/api/manager/capitalwithdraw/lists", ScreensMineApi::withdrawals);
        b.route("POST", "/api/manager/capitalwithdraw/create", ScreensMineApi::withdraw);
    }

    /** The shop's customers, newest first, each with its address count. */
    private static Reply customers(Req req) {
        Account me = req.me();
        if (!req.param("shop_id", "").equals(me.shopId)) {
            return Reply.fail("0040300", "无权操作该店铺");
        }
        List<JSONObject> rows = req.store.rows("customers", "shop_id", me.shopId);
        Collections.reverse(rows);
        JSONArray customers = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject customer = Store.out(row);
            customer.put("address_count", row.getJSONArray("address_arr").size());
            customers.add(customer);
        }
        return Reply.ok(req.store.row("count", customers.size(), "customer_arr", customers));
    }

    /** The orders of the shop's trades sent to one customer's addresses, newest first. */
    private static Reply customerTrades(Req req) {
        String customerId = req.param("customer_id", "");
        List<JSONObject> trades = req.store.rows("trades", "shop_id", req.me().shopId).stream().filter(t -> {
            JSONObject address = t.getJSONObject("address");
            return customerId.equals(t.getString("shop_customer_id")) || address != null && customerId.equals(address.getString("customer_id"));
        }).collect(Collectors.toList());
        List<JSONObject> orders = OrderApi.orders(req.store, trades);
        return Reply.ok(req.store.row("count", orders.size(), "trade_arr", orders));
    }

    /** The products the owner forwarded (directly or as its own temporary product), latest forward first. */
    private static Reply forwardedProducts(Req req) {
        req.me();
        List<JSONObject> forwards = req.store.rows("forwards", "owner_id", req.param("owner_id", ""));
        Collections.reverse(forwards);
        Map<String, JSONObject> products = new LinkedHashMap<>();
        for (JSONObject f : forwards) {
            JSONObject product = req.store.table("products").get(String.valueOf(f.getString("f_id")));
            JSONObject tmp = req.store.table("tmp_products").get(String.valueOf(f.getString("f_id")));
            if (product == null && tmp != null) {
                product = req.store.table("products").get(String.valueOf(tmp.getString("product_id")));
            }
            if (product != null) {
                products.putIfAbsent(product.getString("product_id"), product);
            }
        }
        return Reply.ok(req.store.row("has_next", 0, "product_arr", Store.out(new ArrayList<>(products.values()))));
    }

    private static Reply withdrawals(Req req) {
        List<JSONObject> rows = req.store.rows("withdrawals", "passport_id", req.me().passportId);
        Collections.reverse(rows);
        return Reply.ok(req.store.row("lists", Store.out(rows)));
    }

    /** Takes the amount from the deposit balance; the withdrawal waits for the platform to pay it out. */
    private static Reply withdraw(Req req) {
        Account me = req.me();
        double amount;
        try {
            amount = Double.parseDouble(req.param("amount", "0"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return Reply.fail("70001", "提现金额不正确");
        }
        if (amount > me.deposit) {
            return Reply.fail("70002", "余额不足");
        }
        me.deposit -= amount;
        req.store.insert("withdrawals", "id", req.store.row("passport_id", me.passportId, "amount", OrderApi.money(amount),
                "status", "pending", "created_at", Store.now()));
        req.store.insert("capital", "id", req.store.row("passport_id", me.passportId, "type", "out", "amount", amount,
                "related_no", "", "remark", "提现", "settled", 1, "created_at", Store.now()));
        return Reply.ok(new JSONObject());
    }
}
