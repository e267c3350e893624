// Part of the server stand-in (see Backend): shipping prices, batch orders priced from the store,
// payment (WeChat/Alipay answer unpaid; deposit and zero amounts pay; offline waits), trade lists,
// counts and search, refunds with their trades, coupons, encouragement/voucher balances and capital
// account records.
package wfx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import wfx.backend.Backend.Reply;
import wfx.backend.Backend.Req;
import wfx.backend.Store.Account;

final class OrderApi {
    private OrderApi() {
    }

    static void register(Backend b) {
        b.route("POST", "/api/nova-cart/cart/share/shipping-price", OrderApi::shippingPrices);
        b.route("POST", "/api/s-trade/s-trade/v1/batch-create", OrderApi::batchCreate);
        b.route("*", "/api/s-trade/s-trade/v1/shop-trade", OrderApi::shopTrades);
        b.route("GET", "/api/s-trade/s-trade/v1/refund-trade/list", OrderApi::refundTrades);
        b.route("GET", "/api/s-trade/s-trade/v1/payment/get", OrderApi::payDetail);
        b.route("POST", "/api/nova-cashier/checkout/pay/weixin/app", OrderApi::weChatPay);
        b.route("GET", "/api/nova-cashier/checkout/pay/weixin/info", OrderApi::payResult);
        b.route("POST", "/api/nova-cashier/checkout/pay/alipay_mobile", OrderApi::aliPay);
        b.route("POST", "/api/nova-cashier/checkout/pay/deposit/pay", OrderApi::depositPay);
        b.route("POST", "/api/nova-cashier/checkout/pay/offline/pay", OrderApi::offlinePay);
        b.route("GET", "/api/fresh/api/coupon/my_coupon", OrderApi::myCoupons);
        b.route("GET", "/api/manager/capital/encourage", req -> Reply.ok(req.store.row("amount", money(balance(req.store, "encourages",
                req.me().passportId, null)))));
        b.route("GET", "/api/manager/capital/voucher", req -> Reply.ok(req.store.row("amount", money(balance(req.store, "vouchers",
                req.me().passportId, req.param("supplier_id"))))));
        b.route("GET", "/api/manager/capital/account_list", req -> capital(req, true));
        b.route("GET", "/api/manager/capital/account_unstlist", req -> capital(req, false));
    }

    static String money(double amount) {
        return String.format("%.2f", amount);
    }

    static double shippingPrice(JSONObject way, long grams) {
        long extraKilos = Math.max(0, (grams + 999) / 1000 - 1);
        return way.getDoubleValue("first_price") + way.getDoubleValue("next_price") * extraKilos;
    }

    /** Each shipping way with its price for the weight; needs a receiver address. */
    private static Reply shippingPrices(Req req) {
        JSONObject address = req.param("address") == null ? null : JSON.parseObject(req.param("address"));
        if (address == null || address.getString("address1") == null) {
            return Reply.fail("60001", "请先选择收货地址");
        }
        long grams = Long.parseLong(req.param("grams", "0"));
        JSONArray results = new JSONArray();
        for (JSONObject way : req.store.rows("shipping_ways")) {
            results.add(req.store.row("value", way.getString("value"), "name", way.getString("name"),
                    "shipping_price", money(shippingPrice(way, grams)), "is_default", way.getIntValue("is_default")));
        }
        return Reply.ok(req.store.row("results", results));
    }

    static double balance(Store store, String table, String passportId, String supplierId) {
        return store.rows(table, "passport_id", passportId).stream()
                .filter(r -> supplierId == null || supplierId.equals(r.getString("supplier_id")))
                .mapToDouble(r -> r.getDoubleValue("amount")).sum();
    }

    /** Takes up to max from a balance table (a negative row); returns what was taken. */
    private static double take(Store store, String table, String passportId, String supplierId, double max) {
        double taken = Math.min(max, balance(store, table, passportId, supplierId));
        if (taken > 0) {
            store.insert(table, "id", store.row("passport_id", passportId, "supplier_id", supplierId, "amount", -taken));
        }
        return taken;
    }

    /** One trade per receiver, priced from the store (SKU agent price + shipping - coupon/voucher/encouragement). */
    private static Reply batchCreate(Req req) {
        Account me = req.me();
        List<JSONObject> posted = ProductApi.jsonRows(req.param("trades"));
        if (posted.isEmpty()) {
            return Reply.fail("60002", "订单为空");
        }
        String payId = req.store.newId();
        JSONArray tradeIds = new JSONArray();
        double due = 0;
        for (JSONObject t : posted) {
            JSONObject trade = createTrade(req, me, t, payId);
            tradeIds.add(trade.getString("trade_id"));
            due += trade.getDoubleValue("total_price");
        }
        req.store.insert("payments", "pay_id", req.store.row("pay_id", payId, "passport_id", me.passportId, "trade_ids", tradeIds,
                "amount", money(due), "status", "pending"));
        return Reply.ok(req.store.row("batch_pay_id", payId, "trade_ids", tradeIds));
    }

    private static JSONObject createTrade(Req req, Account me, JSONObject t, String payId) {
        JSONArray items = new JSONArray();
        double itemsPrice = 0;
        long grams = 0;
        int num = 0;
        for (JSONObject item : t.getJSONArray("trade_item_arr").toJavaList(JSONObject.class)) {
            JSONObject product = ProductApi.product(req.store, item.getString("product_id"));
            JSONObject sku = product.getJSONArray("sku_arr").toJavaList(JSONObject.class).stream()
                    .filter(s -> s.getString("sku_id").equals(item.getString("sku_id"))).findFirst()
                    .orElseThrow(() -> new Backend.Refusal(Reply.fail("30405", "商品规格不存在")));
            int quantity = item.getIntValue("quantity");
            if (quantity <= 0 || (sku.getIntValue("quantity_setting") == 1 && quantity > sku.getIntValue("quantity"))) {
                throw new Backend.Refusal(Reply.fail("30406", product.getString("title") + " 库存不足"));
            }
            itemsPrice += sku.getDoubleValue("vip_price") * quantity;
            grams += sku.getLongValue("grams") * quantity;
            num += quantity;
            items.add(req.store.row("item_id", req.store.newId(), "product_id", product.getString("product_id"), "sku_id", sku.getString("sku_id"),
                    "title", product.getString("title"), "variant_title", sku.getString("option1"), "img", sku.getString("img_url"),
                    "price", sku.getString("vip_price"), "sale_price", sku.getString("retail_price"), "quantity", quantity,
                    "grams", sku.getLongValue("grams"), "supplier_id", product.getString("supplier_id"), "team_id", item.getString("team_id")));
        }
        JSONObject shipping = t.getJSONObject("shipping");
        JSONObject way = shipping == null ? null : req.store.table("shipping_ways").get(shipping.getString("value"));
        double shippingPrice = way == null ? 0 : shippingPrice(way, grams);
        double discount = 0;
        JSONObject coupon = t.getString("coupon_id") == null ? null : req.store.table("coupons").get(t.getString("coupon_id"));
        if (coupon != null && coupon.getString("passport_id").equals(me.passportId) && coupon.getIntValue("used") == 0
                && itemsPrice >= coupon.getDoubleValue("full")) {
            coupon.put("used", 1);
            discount += coupon.getDoubleValue("value");
        }
        String supplierId = t.getString("supplier_id");
        if (t.getIntValue("is_used_voucher") == 1) {
            discount += take(req.store, "vouchers", me.passportId, supplierId, itemsPrice - discount);
        }
        if (req.intParam("is_used_encourage", 0) == 1) {
            discount += take(req.store, "encourages", me.passportId, null, itemsPrice - discount);
        }
        double total = Math.max(0, itemsPrice - discount) + shippingPrice;
        JSONObject supplier = req.store.table("suppliers").get(supplierId == null ? "" : supplierId);
        JSONObject trade = req.store.row("shop_id", me.shopId, "passport_id", me.passportId, "supplier_id", supplierId,
                "supplier_info", supplier == null ? null : req.store.row("supplier_id", supplierId, "supplier_title", supplier.getString("supplier_title"),
                        "supplier_avatar", supplier.getString("supplier_avatar")),
                "source", req.param("source"), "create_type", req.param("scene", "share"), "create_info", req.param("trade_type", ""),
                "status", "open", "financial_status", "pending", "fulfillment_status", null, "rate_status", "none",
                "total_items_price", money(itemsPrice), "shipping_price", money(shippingPrice), "discount_price", money(discount),
                "total_price", money(total), "share_total_price", money(total), "paid_price", "0.00", "item_num", num,
                "address", t.getJSONObject("address"), "recv_name", t.getJSONObject("address") == null ? "" : t.getJSONObject("address").getString("name"),
                "note", t.getString("note"), "shipping_type", way == null ? null : way.getString("value"),
                "shipping_type_label", way == null ? null : way.getString("name"), "coupon_id", t.getString("coupon_id"),
                "is_used_voucher", t.getIntValue("is_used_voucher"), "is_used_encourage", req.intParam("is_used_encourage", 0),
                "is_used_prestore", t.getIntValue("is_used_prestore"), "prestore_id", t.getString("prestore_id"),
                "batch_pay_id", payId, "trade_item_arr", items, "created_at", Store.now(), "updated_at", Store.now());
        req.store.insert("trades", "trade_id", trade);
        trade.put("id", trade.getString("trade_id"));
        return trade;
    }

    /** A paid trade not shipped within this many hours is late; in the last day before that it is about to be. */
    private static final long SHIP_WITHIN_HOURS = 72;

    /** The text of an order's state, as the order list and detail show it. */
    private static String showStatus(JSONObject t) {
        if ("closed".equals(t.getString("status"))) return "已关闭";
        if ("finished".equals(t.getString("status"))) return "已完成";
        if ("pending".equals(t.getString("financial_status"))) return "待支付";
        return t.getString("fulfillment_status") == null ? "待发货" : "待收货";
    }

    /** A child trade as the order list reads it: its supplier's phone and split rule, its state, each item's shipping delay (1 soon, 2 late) and what the customer pays. */
    private static JSONObject childTrade(Store store, JSONObject t) {
        JSONObject c = Store.out(t);
        JSONObject supplier = store.table("suppliers").get(t.getString("supplier_id") == null ? "" : t.getString("supplier_id"));
        JSONObject info = Store.out(c.getJSONObject("supplier_info") == null ? new JSONObject() : c.getJSONObject("supplier_info"));
        info.put("tel", supplier == null || supplier.getJSONObject("info") == null ? "" : supplier.getJSONObject("info").getString("kefu"));
        c.put("supplier_info", info);
        c.put("split_rule", supplier == null ? null : supplier.getString("split_rule"));
        c.put("show_status", showStatus(t));
        long hours = (Store.now() - t.getLongValue("paid_at")) / 3600;
        int late = !"paid".equals(t.getString("financial_status")) || t.getString("fulfillment_status") != null ? 0
                : hours >= SHIP_WITHIN_HOURS ? 2 : hours >= SHIP_WITHIN_HOURS - 24 ? 1 : 0;
        JSONArray items = new JSONArray();
        for (JSONObject item : t.getJSONArray("trade_item_arr").toJavaList(JSONObject.class)) {
            JSONObject copy = Store.out(item);
            copy.put("delivery_time_out", late);
            items.add(copy);
        }
        c.put("trade_item_arr", items);
        c.put("trade_info", tradeInfo(store, items));
        return c;
    }

    /** What the customer pays for a trade's items (each item's sale price × quantity). */
    static JSONObject tradeInfo(Store store, JSONArray items) {
        return store.row("total_price", money(items.toJavaList(JSONObject.class).stream()
                .mapToDouble(i -> i.getDoubleValue("sale_price") * i.getIntValue("quantity")).sum()));
    }

    /** An order: the trades placed together (one payment, batch_pay_id), with their sums (and what the customer pays) and the first one's state and receiver. */
    static JSONObject order(Store store, String id, List<JSONObject> children) {
        JSONObject first = children.get(0);
        JSONObject o = store.row("id", id, "trade_id", id);
        for (String key : new String[]{"shop_id", "passport_id", "source", "create_type", "create_info", "status", "financial_status",
                "fulfillment_status", "rate_status", "address", "recv_name", "note", "shop_customer_id", "created_at", "updated_at", "paid_at"}) {
            o.put(key, first.get(key));
        }
        o.put("show_status", showStatus(first));
        for (String key : new String[]{"total_items_price", "shipping_price", "discount_price", "total_price", "share_total_price", "paid_price"}) {
            o.put(key, money(children.stream().mapToDouble(t -> t.getDoubleValue(key)).sum()));
        }
        o.put("has_refund", children.stream().anyMatch(t -> !store.rows("refunds", "trade_id", t.getString("trade_id")).isEmpty()) ? 1 : 0);
        JSONArray trades = new JSONArray();
        children.forEach(t -> trades.add(childTrade(store, t)));
        o.put("trade_arr", trades);
        o.put("trade_info", store.row("total_price", money(trades.stream()
                .mapToDouble(t -> ((JSONObject) t).getJSONObject("trade_info").getDoubleValue("total_price")).sum())));
        return o;
    }

    /** The orders of these trades, newest first. */
    static List<JSONObject> orders(Store store, List<JSONObject> trades) {
        java.util.Map<String, List<JSONObject>> groups = new java.util.LinkedHashMap<>();
        for (JSONObject t : trades) {
            groups.computeIfAbsent(t.getString("batch_pay_id"), k -> new ArrayList<>()).add(t);
        }
        List<JSONObject> orders = new ArrayList<>();
        groups.forEach((id, children) -> orders.add(0, order(store, id, children)));
        return orders;
    }

    /** The caller's order with this id (its payment's id), or null. */
    static JSONObject order(Store store, Account me, String id) {
        List<JSONObject> children = store.rows("trades", "passport_id", me.passportId, "batch_pay_id", id);
        return children.isEmpty() ? null : order(store, id, children);
    }

    /**
     * The shop's orders, filtered like the order list tabs, by the kinds of order (create_type, a JSON list) and, with
     * delayed_delivery 1, to those with an item late or about to be; "limit" is {"offset","limit"} as JSON.
     */
    private static Reply shopTrades(Req req) {
        String shopId = req.param("shop_id", req.me().shopId);
        String keyword = req.param("keyword", "");
        List<String> kinds = req.param("create_type") == null ? null : JSON.parseArray(req.param("create_type"), String.class);
        List<JSONObject> all = orders(req.store, req.store.rows("trades", "shop_id", shopId)).stream().filter(t -> {
            for (String key : new String[]{"financial_status", "status", "fulfillment_status", "rate_status"}) {
                String want = req.param(key);
                if (want != null && !("null".equals(want) ? t.getString(key) == null : want.equals(t.getString(key)))) {
                    return false;
                }
            }
            if (kinds != null && !kinds.contains(t.getString("create_type") == null ? "" : t.getString("create_type"))) {
                return false;
            }
            if ("1".equals(req.param("delayed_delivery")) && t.getJSONArray("trade_arr").stream().noneMatch(c -> ((JSONObject) c)
                    .getJSONArray("trade_item_arr").stream().anyMatch(item -> ((JSONObject) item).getIntValue("delivery_time_out") > 0))) {
                return false;
            }
            return keyword.isEmpty() || t.getJSONArray("trade_arr").stream().anyMatch(c -> matches((JSONObject) c, keyword));
        }).collect(Collectors.toList());
        JSONObject limit = req.param("limit") == null ? null : JSON.parseObject(req.param("limit"));
        int offset = limit == null ? 0 : limit.getIntValue("offset");
        int size = limit == null ? all.size() : limit.getIntValue("limit");
        List<JSONObject> rows = offset >= all.size() ? new ArrayList<>() : all.subList(offset, Math.min(all.size(), offset + size));
        return Reply.ok(req.store.row("count", all.size(), "trade_arr", rows));
    }

    /** A trade's id, receiver or an item title contains the keyword. */
    private static boolean matches(JSONObject trade, String keyword) {
        if (trade.getString("trade_id").contains(keyword) || String.valueOf(trade.getString("recv_name")).contains(keyword)) {
            return true;
        }
        return trade.getJSONArray("trade_item_arr").toJavaList(JSONObject.class).stream()
                .anyMatch(item -> String.valueOf(item.getString("title")).contains(keyword));
    }

    /** The count of the shop's refunds in a status (all when none is given) and the orders of their trades, newest first. */
    private static Reply refundTrades(Req req) {
        String status = req.param("status", "");
        List<JSONObject> refunds = req.store.rows("refunds", "shop_id", req.me().shopId).stream()
                .filter(r -> status.isEmpty() || status.equals(r.getString("status"))).collect(Collectors.toList());
        List<JSONObject> trades = refunds.stream().map(r -> req.store.table("trades").get(r.getString("trade_id")))
                .filter(t -> t != null).distinct().collect(Collectors.toList());
        return Reply.ok(req.store.row("count", refunds.size(), "trade_arr", orders(req.store, trades)));
    }

    /** The payment of a batch (by its id) or of one trade (by the trade id). */
    private static JSONObject payment(Req req) {
        String id = req.param("trade_id", "");
        JSONObject pay = req.store.table("payments").get(id);
        if (pay == null) {
            pay = req.store.table("payments").values().stream().filter(p -> p.getJSONArray("trade_ids").contains(id)).findFirst().orElse(null);
        }
        if (pay == null || !pay.getString("passport_id").equals(req.me().passportId)) {
            throw new Backend.Refusal(Reply.fail("50404", "订单不存在"));
        }
        return pay;
    }

    private static List<JSONObject> trades(Store store, JSONObject pay) {
        return pay.getJSONArray("trade_ids").stream().map(id -> store.table("trades").get(String.valueOf(id))).collect(Collectors.toList());
    }

    /** Marks the payment and its trades paid; the buyer's growth value and the products' sales grow. */
    private static void paid(Store store, JSONObject pay, String type, String title) {
        pay.put("status", "paid");
        pay.put("payment_type", type);
        pay.put("title", title);
        pay.put("paid_at", Store.now());
        for (JSONObject t : trades(store, pay)) {
            t.put("financial_status", "paid");
            t.put("paid_price", t.getString("total_price"));
            t.put("paid_at", Store.now());
            t.put("payment", store.row("title", title, "paid_price", t.getString("total_price"), "payment_type", type, "paid_at", Store.now()));
            for (JSONObject item : t.getJSONArray("trade_item_arr").toJavaList(JSONObject.class)) {
                JSONObject product = store.table("products").get(item.getString("product_id"));
                if (product != null) {
                    product.put("sell_count", product.getIntValue("sell_count") + item.getIntValue("quantity"));
                }
            }
        }
        Account buyer = store.accountsByPassport.get(pay.getString("passport_id"));
        buyer.honor += (int) pay.getDoubleValue("amount");
    }

    private static Reply payDetail(Req req) {
        JSONObject pay = payment(req);
        JSONArray coupons = new JSONArray();
        for (JSONObject t : trades(req.store, pay)) {
            if (t.getDoubleValue("discount_price") > 0) {
                coupons.add(req.store.row("type", "money", "desc", "优惠抵扣", "amount", t.getString("discount_price")));
            }
        }
        JSONObject payment = req.store.row("title", pay.getString("title"), "paid_price", "paid".equals(pay.getString("status"))
                ? pay.getString("amount") : "0.00", "payment_type", pay.getString("payment_type"), "paid_at", pay.getLongValue("paid_at"),
                "coupon_arr", coupons);
        return Reply.ok(req.store.row("payment", payment, "encourage_info", null));
    }

    /** A zero amount is paid at once; otherwise WeChat prepay data whose payment never completes here. */
    private static Reply weChatPay(Req req) {
        JSONObject pay = payment(req);
        if ("paid".equals(pay.getString("status"))) {
            return Reply.fail("50003", "订单已支付");
        }
        pay.put("trans_id", req.store.newId());
        if (pay.getDoubleValue("amount") == 0) {
            paid(req.store, pay, "free", "无需支付");
        }
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // The partnerid here is a fixed value, and the sign is only the hex of Java's String
        // hashCode over trans_id and the nonce; WeChat Pay instead requires app payment parameters
        // signed with the merchant's key.
        return Reply.ok(req.store.row("trans_id", pay.getString("trans_id"), "paid_price", pay.getString("amount"),
                "partnerid", "1900000000", "prepayid", "wx" + pay.getString("trans_id"), "noncestr", nonce,
                "timestamp", String.valueOf(Store.now()), "sign", Integer.toHexString((pay.getString("trans_id") + nonce).hashCode())));
    }

    private static Reply payResult(Req req) {
        JSONObject pay = payment(req);
        return "paid".equals(pay.getString("status")) ? Reply.ok(req.store.row("pay_status", "paid", "trans_id", pay.getString("trans_id")))
                : Reply.fail("50001", "支付未完成");
    }

    /** Alipay's order string, with paid_price beside status and data; the payment stays open. */
    private static Reply aliPay(Req req) {
        JSONObject pay = payment(req);
        if (pay.getDoubleValue("amount") == 0) {
            paid(req.store, pay, "free", "无需支付");
        }
        JSONObject o = new JSONObject(true);
        o.put("status", "success");
        o.put("code", "0");
        o.put("msg", "");
        o.put("paid_price", pay.getString("amount"));
        // This order string carries only out_trade_no, total_fee and the caller's extend_params,
        // with no partner or app id and no signature; Alipay's mobile SDK instead takes a signed
        // order string.
        o.put("data", "out_trade_no=\"" + pay.getString("pay_id") + "\"&total_fee=\"" + pay.getString("amount") + "\"&"
                + req.param("extend_params", ""));
        return Reply.json(o);
    }

    /** Pays from the deposit balance when it covers the amount. */
    private static Reply depositPay(Req req) {
        JSONObject pay = payment(req);
        Account me = req.me();
        double amount = pay.getDoubleValue("amount");
        if ("paid".equals(pay.getString("status"))) {
            return Reply.fail("50003", "订单已支付");
        }
        if (me.deposit < amount) {
            return Reply.fail("50002", "余额不足");
        }
        me.deposit -= amount;
        req.store.insert("capital", "id", req.store.row("passport_id", me.passportId, "type", "out", "amount", amount,
                "related_no", pay.getString("pay_id"), "remark", "预存款支付", "settled", 1, "created_at", Store.now()));
        paid(req.store, pay, "deposit", "预存款支付");
        return Reply.ok(req.store.row("pay_status", "paid"));
    }

    /** Offline payment: the trades wait for the supplier to confirm the transfer. */
    private static Reply offlinePay(Req req) {
        JSONObject pay = payment(req);
        pay.put("trans_id", req.store.newId());
        pay.put("payment_type", "offline");
        for (JSONObject t : trades(req.store, pay)) {
            t.put("has_offline", 1);
        }
        return Reply.ok(req.store.row("trans_id", pay.getString("trans_id")));
    }

    /** The caller's coupons that fit a product (all products, or that product listed). */
    static List<JSONObject> usableCoupons(Store store, Account me, JSONObject product) {
        return store.rows("coupons", "passport_id", me.passportId, "used", 0).stream()
                .filter(c -> c.getLongValue("end_time") >= Store.now())
                .filter(c -> c.getIntValue("product_type") == 0 || c.getJSONArray("product_ids").contains(product.getString("product_id")))
                .collect(Collectors.toList());
    }

    /** "usable" (unused, not expired) or "overdue" coupons; pages count from 1. */
    private static Reply myCoupons(Req req) {
        Account me = req.me();
        boolean overdue = "overdue".equals(req.param("type"));
        List<JSONObject> list = req.store.rows("coupons", "passport_id", me.passportId).stream()
                .filter(c -> overdue ? c.getLongValue("end_time") < Store.now() : c.getIntValue("used") == 0 && c.getLongValue("end_time") >= Store.now())
                .collect(Collectors.toList());
        return Reply.ok(req.store.row("list", Store.out(Store.page(list, req.intParam("page", 1) - 1, 10))));
    }

    /** Settled or not yet settled records of the capital account, newest first; pages count from 0. */
    private static Reply capital(Req req, boolean settled) {
        List<JSONObject> list = req.store.rows("capital", "passport_id", req.me().passportId, "settled", settled ? 1 : 0);
        java.util.Collections.reverse(list);
        JSONArray lists = new JSONArray();
        for (JSONObject r : Store.page(list, req.intParam("page", 0), 10)) {
            lists.add(req.store.row("type", r.getString("type"), "amount", money(r.getDoubleValue("amount")), "related_no", r.getString("related_no"),
                    "remark", r.getString("remark"), "created_at", r.getLongValue("created_at")));
        }
        return Reply.ok(req.store.row("lists", lists));
    }
}
