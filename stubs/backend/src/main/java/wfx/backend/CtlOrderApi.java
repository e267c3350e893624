// Part of the server stand-in (see Backend): the user's address list, a customer's detail and
// profile, the temporary trade made from the cart or a product ("tmp_trades": one child trade per
// supplier, priced from the store), its freight to an address, turning it into real trades
// ("trades", paid together as the payment with the temporary trade's id), and refreshing the cart
// (CustomerRequestController, TradeRequestController, MyRequestController,
// ShoppingCartRequestController).
package wfx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import wfx.backend.Backend.Reply;
import wfx.backend.Backend.Req;
import wfx.backend.Store.Account;

final class CtlOrderApi {
    private CtlOrderApi() {
    }

    static void register(Backend b) {
        // The user's addresses, the default first.
        Ctl.route(b, "GET", "/api/nova-passport/passport/{p_id}/address", req -> {
            Account me = req.me();
            if (!me.passportId.equals(req.param("p_id"))) return Reply.fail("0040300", "无权查看该地址");
            List<JSONObject> list = req.store.rows("passport_addresses", "passport_id", me.passportId);
            list.sort(Comparator.comparing((JSONObject a) -> a.getIntValue("default_tag")).reversed());
            return Reply.ok(Store.out(list));
        });

        Ctl.route(b, "GET", "/api/nova-shop-cus/admin/shop/{shop_id}/shop-customer/{customer_id}", req -> {
            JSONObject customer = Store.out(customer(req));
            customer.put("address_count", customer.getJSONArray("address_arr").size());
            return Reply.ok(customer);
        });

        // Edits the customer, or deletes it (action=delete).
        Ctl.route(b, "POST", "/api/nova-shop-cus/admin/shop/{shop_id}/shop-customer/{customer_id}", req -> {
            JSONObject customer = customer(req);
            if ("delete".equals(req.param("action"))) {
                req.store.table("customers").remove(customer.getString("customer_id"));
                return Reply.ok(new JSONObject());
            }
            if (Ctl.empty(req.param("mobile"))) return Reply.fail("10001", "手机号不能为空");
            for (String field : new String[]{"truename", "nickname", "mobile", "note"}) {
                if (req.param(field) != null) customer.put(field, req.param(field));
            }
            return Reply.ok(new JSONObject());
        });

        // A temporary trade to confirm: the items (shop price, sale price), one child trade per supplier with what the customer pays. Answers {trade_id}.
        Ctl.route(b, "POST", "/api/s-trade/s-trade/v1/create", req -> {
            Account me = req.me();
            String tradeId = req.store.newId();
            JSONArray children = new JSONArray();
            double total = 0;
            for (JSONObject order : ProductApi.jsonRows(req.param("trade_arr"))) {
                JSONArray items = new JSONArray();
                double itemsPrice = 0;
                String supplierId = null;
                for (JSONObject wanted : order.getJSONArray("trade_item_arr").toJavaList(JSONObject.class)) {
                    JSONObject sku = Ctl.sku(req.store, wanted.getString("sku_id"));
                    JSONObject product = sku == null ? null : req.store.table("products").get(sku.getString("product_id"));
                    long quantity = wanted.getLongValue("quantity");
                    if (product == null || product.getIntValue("published") != 1) return Reply.fail("30404", "商品已下架");
                    if (quantity <= 0) return Reply.fail("10003", "选中商品的数量不能为0");
                    if (sku.getIntValue("quantity_setting") == 1 && quantity > sku.getLongValue("quantity")) {
                        return Reply.fail("30406", product.getString("title") + " 库存不足");
                    }
                    supplierId = product.getString("supplier_id");
                    items.add(req.store.row("item_id", req.store.newId(), "trade_id", tradeId, "product_id", product.getString("product_id"),
                            "sku_id", sku.getString("sku_id"), "supplier_id", supplierId, "team_id", wanted.getString("team_id"),
                            "title", product.getString("title"), "name", product.getString("title"), "variant_title", sku.getString("option1"),
                            "img", sku.getString("img_url"), "price", sku.getString("vip_price"), "sale_price", sku.getString("retail_price"),
                            "retail_price", sku.getString("retail_price"), "quantity", quantity, "grams", sku.getLongValue("grams"),
                            "props_arr", new JSONArray()));
                    itemsPrice += sku.getDoubleValue("vip_price") * quantity;
                }
                if (items.isEmpty()) continue;
                JSONObject supplier = req.store.table("suppliers").get(supplierId);
                children.add(req.store.row("id", req.store.newId(), "trade_id", tradeId, "supplier_id", supplierId,
                        "name", supplier == null ? "" : supplier.getString("supplier_title"), "supplier_info", req.store.row("tel", ""),
                        "trade_type", order.getString("trade_type"), "trade_item_arr", items, "trade_info", OrderApi.tradeInfo(req.store, items),
                        "total_items_price", OrderApi.money(itemsPrice), "subtotal_price", OrderApi.money(itemsPrice), "shipping_price", "0.00",
                        "total_price", OrderApi.money(itemsPrice), "share_total_price", OrderApi.money(itemsPrice), "paid_price", "0.00",
                        "allow_invoice_types", JSON.parseArray("[\"normal\"]"), "prestore_accts", new JSONArray(), "coupon_arr", new JSONArray()));
                total += itemsPrice;
            }
            if (children.isEmpty()) return Reply.fail("10003", "选中商品的数量不能为0");
            req.store.insert("tmp_trades", "id", req.store.row("id", tradeId, "trade_id", tradeId, "prt_trade_id", tradeId, "source", req.param("source", ""),
                    "shop_id", me.shopId, "passport_id", me.passportId, "create_type", req.param("create_type", ""),
                    "create_info", req.param("create_info", ""), "trade_arr", children, "total_price", OrderApi.money(total),
                    "share_total_price", OrderApi.money(total), "paid_price", "0.00", "financial_status", "pending", "status", "tmp",
                    "encourage_avilable", 0, "prestore_accts", new JSONArray(), "created_at", Store.now()));
            return Reply.ok(req.store.row("trade_id", tradeId));
        });

        // An order placed (by the id the order list hands on), else the temporary trade to confirm.
        Ctl.route(b, "GET", "/api/s-trade/s-trade/v1/fullinfo/get", req -> {
            JSONObject order = OrderApi.order(req.store, req.me(), req.param("trade_id", ""));
            return Reply.ok(order != null ? order : Store.out(tmpTrade(req)));
        });

        // The shipping ways of each child trade to an address, priced by the weight of its items.
        Ctl.route(b, "GET", "/api/nova-cart/cart/v1/s-trade/shipping-price", req -> {
            JSONObject trade = tmpTrade(req);
            JSONObject address = JSON.parseObject(req.param("address", "null"));
            if (address == null || Ctl.empty(address.getString("province"))) return Reply.fail("36969", "收货地址不在配送范围");
            JSONArray postage = new JSONArray();
            for (JSONObject child : trade.getJSONArray("trade_arr").toJavaList(JSONObject.class)) {
                long grams = 0;
                for (JSONObject item : child.getJSONArray("trade_item_arr").toJavaList(JSONObject.class)) {
                    grams += item.getLongValue("grams") * item.getLongValue("quantity");
                }
                JSONArray ways = new JSONArray();
                for (JSONObject way : req.store.rows("shipping_ways")) {
                    ways.add(req.store.row("value", way.getString("value"), "name", way.getString("name"),
                            "shipping_price", OrderApi.money(OrderApi.shippingPrice(way, grams)), "is_default", way.getIntValue("is_default")));
                }
                postage.add(req.store.row("trade_id", child.getString("id"), "postage_items", ways));
            }
            return Reply.ok(req.store.row("postage", postage));
        });

        // The temporary trade becomes one real trade per supplier with the address, shipping way, note
        // and invoice chosen; they are paid together as the payment with the temporary trade's id.
        Ctl.route(b, "POST", "/api/s-trade/s-trade/v1/tmp-trade/to-trade", req -> {
            Account me = req.me();
            JSONObject trade = tmpTrade(req);
            if (!"tmp".equals(trade.getString("status"))) return Reply.fail("10001", "订单已提交");
            JSONObject address = JSON.parseObject(req.param("address", "null"));
            if (address == null || Ctl.empty(address.getString("name"))) return Reply.fail("10001", "收货地址不能为空");
            List<JSONObject> choices = ProductApi.jsonRows(req.param("trade_arr"));
            List<JSONObject> made = new ArrayList<>();
            for (JSONObject child : trade.getJSONArray("trade_arr").toJavaList(JSONObject.class)) {
                JSONObject choice = choices.stream().filter(c -> child.getString("id").equals(c.getString("id"))).findFirst().orElse(null);
                JSONObject way = choice == null ? null : req.store.table("shipping_ways").get(choice.getString("shipping_type") == null ? "" : choice.getString("shipping_type"));
                if (way == null) return Reply.fail("10001", "请完善配送信息!");
                if (choice.getIntValue("is_used_prestore") == 1) return Reply.fail("36969", "预存款余额不足");
                long grams = 0;
                int num = 0;
                for (JSONObject item : child.getJSONArray("trade_item_arr").toJavaList(JSONObject.class)) {
                    grams += item.getLongValue("grams") * item.getLongValue("quantity");
                    num += item.getIntValue("quantity");
                }
                double shipping = OrderApi.shippingPrice(way, grams);
                double itemsPrice = child.getDoubleValue("total_items_price");
                JSONObject supplier = req.store.table("suppliers").get(child.getString("supplier_id"));
                made.add(req.store.row("shop_id", me.shopId, "passport_id", me.passportId, "supplier_id", child.getString("supplier_id"),
                        "supplier_info", supplier == null ? null : req.store.row("supplier_id", supplier.getString("supplier_id"),
                                "supplier_title", supplier.getString("supplier_title"), "supplier_avatar", supplier.getString("supplier_avatar")),
                        "source", trade.getString("source"), "create_type", trade.getString("create_type"), "create_info", trade.getString("create_info"),
                        "shop_customer_id", req.param("shop_customer_id", ""), "status", "open", "financial_status", "pending",
                        "fulfillment_status", null, "rate_status", "none", "total_items_price", OrderApi.money(itemsPrice),
                        "shipping_price", OrderApi.money(shipping), "discount_price", "0.00", "total_price", OrderApi.money(itemsPrice + shipping),
                        "share_total_price", OrderApi.money(itemsPrice + shipping), "paid_price", "0.00", "item_num", num,
                        "address", address, "recv_name", address.getString("name"), "note", choice.getString("note"),
                        "shipping_type", way.getString("value"), "shipping_type_label", way.getString("name"),
                        "invoice", choice.getJSONObject("invoice"), "has_invoice", choice.getJSONObject("invoice") == null ? 0 : 1,
                        "is_used_encourage", req.intParam("is_used_encourage", 0), "batch_pay_id", trade.getString("id"),
                        "trade_item_arr", child.getJSONArray("trade_item_arr"), "created_at", Store.now(), "updated_at", Store.now()));
            }
            JSONArray tradeIds = new JSONArray();
            double due = 0;
            for (JSONObject t : made) {
                req.store.insert("trades", "trade_id", t);
                t.put("id", t.getString("trade_id"));
                tradeIds.add(t.getString("trade_id"));
                due += t.getDoubleValue("total_price");
            }
            req.store.insert("payments", "pay_id", req.store.row("pay_id", trade.getString("id"), "passport_id", me.passportId,
                    "trade_ids", tradeIds, "amount", OrderApi.money(due), "status", "pending"));
            trade.put("status", "open");
            trade.put("address", address);
            trade.put("total_price", OrderApi.money(due));
            trade.put("trade_ids", tradeIds);
            return Reply.ok(req.store.row("trade_id", trade.getString("id"), "trade_ids", tradeIds));
        });

        // The cart's supplier groups with the store's prices, stock and shelf state; SKUs no longer sold go to data_error.
        Ctl.route(b, "POST", "/api/nova-cart/cart/b", req -> {
            req.me();
            JSONArray groups = new JSONArray();
            JSONArray invalid = new JSONArray();
            for (JSONObject group : ProductApi.jsonRows(req.param("cart"))) {
                JSONObject supplier = req.store.table("suppliers").get(group.getString("supplier_id") == null ? "" : group.getString("supplier_id"));
                JSONArray orders = new JSONArray();
                for (JSONObject order : group.getJSONArray("orders") == null ? new ArrayList<JSONObject>()
                        : group.getJSONArray("orders").toJavaList(JSONObject.class)) {
                    JSONObject sku = Ctl.sku(req.store, order.getString("sku_id"));
                    JSONObject product = sku == null ? null : req.store.table("products").get(sku.getString("product_id"));
                    if (product == null || product.getIntValue("published") != 1) {
                        invalid.add(req.store.row("supplier_id", group.getString("supplier_id"), "sku_id", order.getString("sku_id"), "msg", "商品已下架"));
                        continue;
                    }
                    orders.add(req.store.row("sku_id", sku.getString("sku_id"), "product_id", product.getString("product_id"),
                            "team_id", order.getString("team_id"), "quantity", order.getLongValue("quantity"),
                            "product_title", product.getString("title"), "product_type", product.getString("product_type"), "img", sku.getString("img_url"),
                            "price", req.store.row("retail_price", sku.getString("retail_price"), "ori_price", sku.getString("ori_price"),
                                    "vip_price", sku.getString("vip_price"), "bulk_price", sku.getString("vip_price")),
                            "stock", sku.getString("quantity"), "published", 1, "has_sale", 0, "has_coupon", 0,
                            "props_arr", JSON.parseArray("[]").fluentAdd(req.store.row("label", "规格", "name", sku.getString("option1")))));
                }
                groups.add(req.store.row("shop_id", group.getString("shop_id"), "supplier_id", group.getString("supplier_id"),
                        "supplier_title", supplier == null ? group.getString("supplier_title") : supplier.getString("supplier_title"),
                        "update_at", group.getLong("update_at"), "orders", orders));
            }
            JSONObject reply = new JSONObject(true);
            reply.put("status", "success");
            reply.put("code", "0");
            reply.put("msg", "");
            reply.put("data", groups);
            reply.put("data_error", invalid);
            return Reply.json(reply);
        });
    }

    private static JSONObject customer(Req req) {
        Account me = req.me();
        JSONObject customer = req.store.table("customers").get(req.param("customer_id", ""));
        if (!req.param("shop_id", "").equals(me.shopId) || customer == null || !me.shopId.equals(customer.getString("shop_id"))) {
            throw new Backend.Refusal(Reply.fail("60404", "客户不存在"));
        }
        return customer;
    }

    private static JSONObject tmpTrade(Req req) {
        Account me = req.me();
        JSONObject trade = req.store.table("tmp_trades").get(req.param("trade_id", ""));
        if (trade == null || !me.passportId.equals(trade.getString("passport_id"))) throw new Backend.Refusal(Reply.fail("50404", "订单不存在"));
        return trade;
    }
}
