// Part of the server stand-in (see Backend): the shop's customers, addresses of passports and of
// customers, parsing a pasted address, trades (a temporary trade from cart or product, its freight,
// turning it into a real trade, the order list), refreshing the cart, and the WeChat Pay parameters
// of a trade (CustomerRequestController, TradeRequestController, MyRequestController,
// ShoppingCartRequestController, PayRequestController). The pay stand-in never reports a payment.
package wfx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CtlOrderApi {
    private CtlOrderApi() {
    }

    private static final String[] ADDRESS_FIELDS = {"name", "mobile", "province", "city", "district", "address1", "zipcode", "zip_code_path"};
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern AREA = Pattern.compile("(.+?(?:省|自治区)|北京市|上海市|天津市|重庆市)(.+?(?:市|自治州|地区|盟))?(.+?(?:区|县|旗))?");

    static void register(final Backend b) {
        final CtlStore ctl = b.store.ctl;

        // Name, mobile, area and street found in pasted text.
        Ctl.route(b, "POST", "/api/manager/address/match", req -> {
            String text = req.param("text", "").trim();
            if (text.isEmpty()) return Backend.Reply.fail("10001", "地址解析失败");
            JSONObject data = new JSONObject(true);
            Matcher mobile = MOBILE.matcher(text);
            if (mobile.find()) {
                data.put("mobile", mobile.group());
                text = text.replace(mobile.group(), " ");
            }
            String rest = "";
            for (String part : text.split("[\\s,，;；:：]+")) {
                if (part.isEmpty()) continue;
                Matcher area = AREA.matcher(part);
                if (area.lookingAt() && !data.containsKey("area")) {
                    JSONObject a = new JSONObject(true);
                    StringBuilder areaText = new StringBuilder(area.group(1));
                    if (area.group(2) != null) areaText.append(',').append(area.group(2));
                    if (area.group(3) != null) areaText.append(',').append(area.group(3));
                    a.put("text", areaText.toString());
                    a.put("zip_code", "");
                    data.put("area", a);
                    rest = rest + part.substring(area.end());
                } else if (!data.containsKey("name") && part.length() <= 4 && !data.containsKey("area")) {
                    data.put("name", part);
                } else {
                    rest = rest + part;
                }
            }
            data.put("address", rest);
            return Backend.Reply.ok(data);
        });

        Ctl.route(b, "GET", "/api/nova-passport/passport/{p_id}/address", req -> Backend.Reply.ok(addressesOf(ctl, "passport_id", req.param("p_id"))));

        // Answers the new address id; a passport's first address becomes its default.
        Ctl.route(b, "POST", "/api/nova-passport/passport/{p_id}/address", req -> {
            JSONObject address = newAddress(req, "passport_id", req.param("p_id"));
            if (address == null) return Backend.Reply.fail("10001", "收货人和手机号不能为空");
            return Backend.Reply.ok(address.getString("addr_id"));
        });

        Ctl.route(b, "POST", "/api/nova-passport/passport/{p_id}/address/{addr_id}", req -> changeAddress(req, "passport_id", req.param("p_id")));

        // A customer of the shop, with its addresses (address_arr, JSON); mobiles are unique in a shop.
        Ctl.route(b, "POST", "/api/nova-shop-cus/admin/shop/{shop_id}/shop-customer", req -> {
            String shopId = req.param("shop_id");
            String mobile = req.param("mobile", "");
            if (mobile.isEmpty()) return Backend.Reply.fail("10001", "手机号不能为空");
            for (JSONObject c : ctl.customers.values()) {
                if (c.getString("shop_id").equals(shopId) && mobile.equals(c.getString("mobile"))) {
                    return Backend.Reply.fail("10006", "该手机号已经被使用过");
                }
            }
            JSONObject customer = new JSONObject(true);
            customer.put("customer_id", req.store.newId());
            customer.put("shop_id", shopId);
            customer.put("passport_id", null);
            customer.put("nickname", req.param("nickname", ""));
            customer.put("truename", req.param("truename", ""));
            customer.put("mobile", mobile);
            customer.put("avatar", "");
            customer.put("note", req.param("note", ""));
            ctl.customers.put(customer.getString("customer_id"), customer);
            for (Object o : JSON.parseArray(req.param("address_arr", "[]"))) {
                addAddress(req.store, (JSONObject) o, "customer_id", customer.getString("customer_id"));
            }
            JSONObject data = new JSONObject(true);
            data.put("customer_id", customer.getString("customer_id"));
            return Backend.Reply.ok(data);
        });

        Ctl.route(b, "GET", "/api/nova-shop-cus/admin/shop/{shop_id}/shop-customer/{customer_id}", req -> {
            JSONObject customer = customer(ctl, req);
            if (customer == null) return Backend.Reply.fail("404", "客户不存在");
            JSONObject data = new JSONObject(true);
            data.putAll(customer);
            JSONArray addresses = addressesOf(ctl, "customer_id", customer.getString("customer_id"));
            data.put("address_arr", addresses);
            data.put("address_count", addresses.size());
            return Backend.Reply.ok(data);
        });

        Ctl.route(b, "POST", "/api/nova-shop-cus/admin/shop/{shop_id}/shop-customer/{customer_id}", req -> {
            JSONObject customer = customer(ctl, req);
            if (customer == null) return Backend.Reply.fail("404", "客户不存在");
            for (String field : new String[]{"truename", "nickname", "mobile", "note"}) {
                if (req.param(field) != null) customer.put(field, req.param(field));
            }
            return Backend.Reply.ok("");
        });

        Ctl.route(b, "POST", "/api/nova-shop-cus/admin/shop/{shop_id}/shop-customer/{customer_id}/address", req -> {
            JSONObject customer = customer(ctl, req);
            if (customer == null) return Backend.Reply.fail("404", "客户不存在");
            JSONObject address = newAddress(req, "customer_id", customer.getString("customer_id"));
            if (address == null) return Backend.Reply.fail("10001", "收货人和手机号不能为空");
            JSONObject data = new JSONObject(true);
            data.put("customer_id", customer.getString("customer_id"));
            data.put("addr_id", address.getString("addr_id"));
            return Backend.Reply.ok(data);
        });

        Ctl.route(b, "POST", "/api/nova-shop-cus/admin/shop/{shop_id}/shop-customer/{customer_id}/address/{addr_id}",
                req -> changeAddress(req, "customer_id", req.param("customer_id")));

        // A temporary trade: one child trade per supplier, priced from the catalogue. Answers {trade_id}.
        Ctl.route(b, "POST", "/api/s-trade/s-trade/v1/create", req -> {
            String tradeId = req.store.newId();
            Store.Account a = Ctl.me(req);
            String createType = req.param("create_type", "");
            String createInfo = req.param("create_info", "");
            JSONArray children = new JSONArray();
            BigDecimal total = BigDecimal.ZERO;
            for (Object o : JSON.parseArray(req.param("trade_arr", "[]"))) {
                JSONObject order = (JSONObject) o;
                JSONArray items = new JSONArray();
                BigDecimal itemsPrice = BigDecimal.ZERO;
                String supplierId = order.getString("supplier_id");
                for (Object i : order.getJSONArray("trade_item_arr")) {
                    JSONObject wanted = (JSONObject) i;
                    JSONObject sku = ctl.sku(wanted.getString("sku_id"));
                    long quantity = wanted.getLongValue("quantity");
                    if (sku == null) return Backend.Reply.fail("404", "商品已下架");
                    if (quantity <= 0) return Backend.Reply.fail("10003", "选中商品的数量不能为0");
                    if (quantity > sku.getLongValue("quantity")) return Backend.Reply.fail("10004", "商品库存不足");
                    JSONObject product = ctl.products.get(sku.getString("product_id"));
                    if (supplierId == null) supplierId = product.getString("supplier_id");
                    JSONObject item = new JSONObject(true);
                    item.put("item_id", req.store.newId());
                    item.put("product_id", product.getString("product_id"));
                    item.put("sku_id", sku.getString("sku_id"));
                    item.put("supplier_id", product.getString("supplier_id"));
                    item.put("team_id", wanted.getString("team_id"));
                    item.put("title", product.getString("title"));
                    item.put("name", product.getString("title"));
                    item.put("variant_title", sku.getString("option1"));
                    item.put("img", product.getString("img"));
                    item.put("price", sku.getString("retail_price"));
                    item.put("sale_price", sku.getString("retail_price"));
                    item.put("retail_price", sku.getString("retail_price"));
                    item.put("quantity", quantity);
                    item.put("grams", sku.getIntValue("grams"));
                    item.put("props_arr", new JSONArray());
                    items.add(item);
                    itemsPrice = itemsPrice.add(new BigDecimal(sku.getString("retail_price")).multiply(BigDecimal.valueOf(quantity)));
                }
                if (items.isEmpty()) continue;
                JSONObject child = new JSONObject(true);
                child.put("id", req.store.newId());
                child.put("trade_id", tradeId);
                child.put("supplier_id", supplierId);
                child.put("name", ctl.suppliers.get(supplierId).getString("supplier_title"));
                JSONObject supplierInfo = new JSONObject(true);
                supplierInfo.put("tel", "");
                child.put("supplier_info", supplierInfo);
                child.put("trade_type", order.getString("trade_type"));
                child.put("trade_item_arr", items);
                child.put("total_items_price", money(itemsPrice));
                child.put("subtotal_price", money(itemsPrice));
                child.put("shipping_price", "0.00");
                child.put("total_price", money(itemsPrice));
                child.put("share_total_price", money(itemsPrice));
                child.put("paid_price", "0.00");
                child.put("allow_invoice_types", Ctl.array(Collections.singletonList("normal")));
                child.put("prestore_accts", new JSONArray());
                child.put("coupon_arr", new JSONArray());
                children.add(child);
                total = total.add(itemsPrice);
            }
            if (children.isEmpty()) return Backend.Reply.fail("10003", "选中商品的数量不能为0");
            JSONObject trade = new JSONObject(true);
            trade.put("id", tradeId);
            trade.put("trade_id", tradeId);
            trade.put("source", req.param("source", ""));
            trade.put("shop_id", req.param("shop_id", a == null ? "" : a.shopId));
            trade.put("passport_id", a == null ? null : a.passportId);
            trade.put("create_type", createType);
            trade.put("create_info", createInfo);
            trade.put("trade_arr", children);
            trade.put("total_price", money(total));
            trade.put("share_total_price", money(total));
            trade.put("paid_price", "0.00");
            trade.put("financial_status", "pending");
            trade.put("status", "tmp");
            trade.put("is_formal", 0);
            trade.put("encourage_avilable", 0);
            trade.put("prestore_accts", new JSONArray());
            trade.put("created_at", Ctl.now());
            ctl.trades.put(tradeId, trade);
            JSONObject data = new JSONObject(true);
            data.put("trade_id", tradeId);
            return Backend.Reply.ok(data);
        });

        Ctl.route(b, "GET", "/api/s-trade/s-trade/v1/fullinfo/get", req -> {
            JSONObject trade = ctl.trades.get(req.param("trade_id", ""));
            if (trade == null) return Backend.Reply.fail("404", "订单不存在");
            return Backend.Reply.ok(trade);
        });

        // The ways each child trade can be shipped to an address, and their price.
        Ctl.route(b, "GET", "/api/nova-cart/cart/v1/s-trade/shipping-price", req -> {
            JSONObject trade = ctl.trades.get(req.param("trade_id", ""));
            if (trade == null) return Backend.Reply.fail("404", "订单不存在");
            JSONObject address = JSON.parseObject(req.param("address", "null"));
            if (address == null || Ctl.empty(address.getString("province"))) return Backend.Reply.fail("36969", "收货地址不在配送范围");
            JSONArray postage = new JSONArray();
            for (Object o : trade.getJSONArray("trade_arr")) {
                JSONObject way = new JSONObject(true);
                way.put("value", "express");
                way.put("shipping_price", "0.00");
                way.put("is_default", 1);
                JSONObject p = new JSONObject(true);
                p.put("trade_id", ((JSONObject) o).getString("id"));
                p.put("postage_items", Ctl.array(Collections.singletonList(way)));
                postage.add(p);
            }
            JSONObject data = new JSONObject(true);
            data.put("postage", postage);
            return Backend.Reply.ok(data);
        });

        // The temporary trade becomes a real one with its address, shipping, notes and invoices.
        Ctl.route(b, "POST", "/api/s-trade/s-trade/v1/tmp-trade/to-trade", req -> {
            JSONObject trade = ctl.trades.get(req.param("trade_id", ""));
            if (trade == null) return Backend.Reply.fail("404", "订单不存在");
            if (trade.getIntValue("is_formal") == 1) return Backend.Reply.fail("10001", "订单已提交");
            JSONObject address = JSON.parseObject(req.param("address", "null"));
            if (address == null || Ctl.empty(address.getString("name"))) return Backend.Reply.fail("10001", "收货地址不能为空");
            JSONArray choices = JSON.parseArray(req.param("trade_arr", "[]"));
            for (Object o : trade.getJSONArray("trade_arr")) {
                JSONObject child = (JSONObject) o;
                JSONObject choice = null;
                for (Object c : choices) {
                    if (child.getString("id").equals(((JSONObject) c).getString("id"))) choice = (JSONObject) c;
                }
                if (choice == null || Ctl.empty(choice.getString("shipping_type"))) return Backend.Reply.fail("10001", "请完善配送信息!");
                if (choice.getIntValue("is_used_prestore") == 1) return Backend.Reply.fail("36969", "预存款余额不足");
            }
            for (Object o : trade.getJSONArray("trade_arr")) {
                JSONObject child = (JSONObject) o;
                for (Object c : choices) {
                    JSONObject choice = (JSONObject) c;
                    if (!child.getString("id").equals(choice.getString("id"))) continue;
                    child.put("note", choice.getString("note"));
                    child.put("shipping_type", choice.getString("shipping_type"));
                    child.put("invoice", choice.getJSONObject("invoice"));
                    child.put("has_invoice", choice.getJSONObject("invoice") == null ? 0 : 1);
                }
                child.put("address", address);
                child.put("recv_name", address.getString("name"));
                child.put("status", "open");
                child.put("financial_status", "pending");
            }
            trade.put("address", address);
            trade.put("recv_name", address.getString("name"));
            trade.put("shop_customer_id", req.param("shop_customer_id", ""));
            trade.put("is_used_encourage", Integer.parseInt(req.param("is_used_encourage", "0")));
            trade.put("status", "open");
            trade.put("is_formal", 1);
            JSONObject data = new JSONObject(true);
            data.put("trade_id", trade.getString("id"));
            return Backend.Reply.ok(data);
        });

        // The shop's real trades, newest first, filtered by the status fields and create types sent.
        Ctl.route(b, "GET", "/api/s-trade/s-trade/v1/shop-trade", req -> {
            String shopId = Ctl.shopId(req);
            List<Object> createTypes = JSON.parseArray(req.param("create_type", "[\"\",\"share\"]"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : ctl.trades.values()) {
                if (t.getIntValue("is_formal") != 1 || !t.getString("shop_id").equals(shopId)) continue;
                if (!createTypes.isEmpty() && !createTypes.contains(t.getString("create_type"))) continue;
                boolean match = true;
                for (String field : new String[]{"financial_status", "status", "fulfillment_status", "rate_status"}) {
                    String wanted = req.param(field);
                    if (wanted != null && !wanted.equals(String.valueOf(t.get(field)))) match = false;
                }
                if (match) list.add(t);
            }
            list.sort(Comparator.comparing((JSONObject t) -> t.getLongValue("created_at")).reversed());
            JSONObject data = new JSONObject(true);
            data.put("count", list.size());
            data.put("trade_arr", Ctl.array(Ctl.page(list, Ctl.window(req, "limit", 10))));
            return Backend.Reply.ok(data);
        });

        // The cart's supplier groups with today's prices, stock and shelf state; SKUs no longer sold go to data_error.
        Ctl.route(b, "POST", "/api/nova-cart/cart/b", req -> {
            JSONArray groups = new JSONArray();
            JSONArray invalid = new JSONArray();
            for (Object o : JSON.parseArray(req.param("cart", "[]"))) {
                JSONObject group = (JSONObject) o;
                JSONObject supplier = ctl.suppliers.get(group.getString("supplier_id"));
                JSONArray orders = new JSONArray();
                for (Object i : group.getJSONArray("orders") == null ? new JSONArray() : group.getJSONArray("orders")) {
                    JSONObject order = (JSONObject) i;
                    JSONObject sku = ctl.sku(order.getString("sku_id"));
                    JSONObject product = sku == null ? null : ctl.products.get(sku.getString("product_id"));
                    if (product == null || !"1".equals(product.getString("published"))) {
                        JSONObject error = new JSONObject(true);
                        error.put("supplier_id", group.getString("supplier_id"));
                        error.put("sku_id", order.getString("sku_id"));
                        error.put("msg", "商品已下架");
                        invalid.add(error);
                        continue;
                    }
                    JSONObject price = new JSONObject(true);
                    price.put("retail_price", sku.getString("retail_price"));
                    price.put("ori_price", sku.getString("ori_price"));
                    price.put("bulk_price", sku.getString("price"));
                    JSONObject prop = new JSONObject(true);
                    prop.put("label", "规格");
                    prop.put("name", sku.getString("option1"));
                    JSONObject fresh = new JSONObject(true);
                    fresh.put("sku_id", sku.getString("sku_id"));
                    fresh.put("product_id", product.getString("product_id"));
                    fresh.put("team_id", order.getString("team_id"));
                    fresh.put("quantity", order.getLongValue("quantity"));
                    fresh.put("product_title", product.getString("title"));
                    fresh.put("img", product.getString("img"));
                    fresh.put("price", price);
                    fresh.put("stock", sku.getString("quantity"));
                    fresh.put("published", 1);
                    fresh.put("has_sale", 0);
                    fresh.put("has_coupon", 0);
                    fresh.put("props_arr", Ctl.array(Collections.singletonList(prop)));
                    orders.add(fresh);
                }
                JSONObject fresh = new JSONObject(true);
                fresh.put("shop_id", group.getString("shop_id"));
                fresh.put("supplier_id", group.getString("supplier_id"));
                fresh.put("supplier_title", supplier == null ? group.getString("supplier_title") : supplier.getString("supplier_title"));
                fresh.put("update_at", group.getLong("update_at"));
                fresh.put("orders", orders);
                groups.add(fresh);
            }
            JSONObject reply = new JSONObject(true);
            reply.put("status", "success");
            reply.put("code", "0");
            reply.put("msg", "");
            reply.put("data", groups);
            reply.put("data_error", invalid);
            return Backend.Reply.json(reply);
        });

        // WeChat Pay parameters for what is left to pay of a trade; the payment itself never completes here.
        Ctl.route(b, "POST", "/api/nova-cashier/checkout/pay/weixin/app", req -> {
            JSONObject trade = ctl.trades.get(req.param("trade_id", ""));
            if (trade == null) return Backend.Reply.fail("404", "订单不存在");
            if (trade.getIntValue("is_formal") != 1) return Backend.Reply.fail("10001", "订单未提交");
            BigDecimal due = new BigDecimal(trade.getString("total_price")).subtract(new BigDecimal(trade.getString("paid_price")));
            JSONObject data = new JSONObject(true);
            data.put("trans_id", req.store.newId());
            data.put("paid_price", money(due));
            data.put("partnerid", "stand-in");
            data.put("prepayid", "wx" + data.getString("trans_id"));
            data.put("noncestr", Long.toHexString(System.nanoTime()));
            data.put("timestamp", String.valueOf(Ctl.now()));
            data.put("sign", Integer.toHexString(data.toJSONString().hashCode()));
            trade.put("trans_id", data.getString("trans_id"));
            return Backend.Reply.ok(data);
        });
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static JSONObject customer(CtlStore ctl, Backend.Req req) {
        JSONObject customer = ctl.customers.get(req.param("customer_id"));
        return customer != null && customer.getString("shop_id").equals(req.param("shop_id")) ? customer : null;
    }

    /** The addresses of an owner (passport_id or customer_id), the default first. */
    private static JSONArray addressesOf(CtlStore ctl, String ownerKey, String owner) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : ctl.addresses.values()) {
            if (owner.equals(a.getString(ownerKey))) list.add(a);
        }
        list.sort(Comparator.comparing((JSONObject a) -> a.getIntValue("default_tag")).reversed());
        return Ctl.array(list);
    }

    private static JSONObject newAddress(Backend.Req req, String ownerKey, String owner) {
        JSONObject fields = new JSONObject(true);
        for (String field : ADDRESS_FIELDS) {
            fields.put(field, req.param(field, ""));
        }
        return addAddress(req.store, fields, ownerKey, owner);
    }

    private static JSONObject addAddress(Store store, JSONObject fields, String ownerKey, String owner) {
        if (Ctl.empty(fields.getString("name")) || Ctl.empty(fields.getString("mobile"))) return null;
        JSONObject address = new JSONObject(true);
        address.put("addr_id", store.newId());
        for (String field : ADDRESS_FIELDS) {
            address.put(field, fields.getString(field) == null ? "" : fields.getString(field));
        }
        address.put(ownerKey, owner);
        address.put("default_tag", addressesOf(store.ctl, ownerKey, owner).isEmpty() ? 1 : 0);
        store.ctl.addresses.put(address.getString("addr_id"), address);
        return address;
    }

    /** action delete, default, or (none) update with the address fields sent. */
    private static Backend.Reply changeAddress(Backend.Req req, String ownerKey, String owner) {
        CtlStore ctl = req.store.ctl;
        JSONObject address = ctl.addresses.get(req.param("addr_id"));
        if (address == null || !owner.equals(address.getString(ownerKey))) return Backend.Reply.fail("404", "地址不存在");
        String action = req.param("action", "update");
        if ("delete".equals(action)) {
            ctl.addresses.remove(address.getString("addr_id"));
            if (address.getIntValue("default_tag") == 1) {
                JSONArray left = addressesOf(ctl, ownerKey, owner);
                if (!left.isEmpty()) left.getJSONObject(0).put("default_tag", 1);
            }
        } else if ("default".equals(action)) {
            for (Object o : addressesOf(ctl, ownerKey, owner)) {
                ((JSONObject) o).put("default_tag", 0);
            }
            address.put("default_tag", 1);
        } else {
            for (String field : ADDRESS_FIELDS) {
                if (req.param(field) != null) address.put(field, req.param(field));
            }
        }
        return Backend.Reply.ok("");
    }
}
