// Part of the server stand-in (see Backend): parsing a pasted address against the zone table, a
// shop's customers and their addresses, and the user's own (passport) addresses.
package wfx.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wfx.backend.Backend.Reply;
import wfx.backend.Backend.Req;
import wfx.backend.Store.Account;

final class CustomerApi {
    private CustomerApi() {
    }

    private static final String[] ADDRESS_FIELDS = {"name", "mobile", "province", "city", "district", "address1", "zipcode", "zip_code_path"};

    static void register(Backend b) {
        b.route("POST", "/api/manager/address/match", CustomerApi::parseAddress);
        b.route("POST", "/api/nova-shop-cus/admin/shop/{shop_id}/shop-customer", CustomerApi::createCustomer);
        b.route("POST", "/api/nova-shop-cus/admin/shop/{shop_id}/shop-customer/{customer_id}/address", req -> saveCustomerAddress(req, null));
        b.route("POST", "/api/nova-shop-cus/admin/shop/{shop_id}/shop-customer/{customer_id}/address/{addr_id}", req -> {
            JSONArray addresses = myCustomer(req).getJSONArray("address_arr");
            List<JSONObject> list = new ArrayList<>();
            addresses.forEach(a -> list.add((JSONObject) a));
            return act(req, list, addresses::remove)
                    ? Reply.ok(new JSONObject()) : saveCustomerAddress(req, req.param("addr_id"));
        });
        b.route("POST", "/api/nova-passport/passport/{p_id}/address", req -> Reply.ok(savePassportAddress(req, null).getString("addr_id")));
        b.route("POST", "/api/nova-passport/passport/{p_id}/address/{addr_id}", req -> {
            List<JSONObject> mine = req.store.rows("passport_addresses", "passport_id", req.me().passportId);
            return act(req, mine, a -> req.store.table("passport_addresses").remove(a.getString("addr_id")))
                    ? Reply.ok(new JSONObject()) : Reply.ok(Store.out(savePassportAddress(req, req.param("addr_id"))));
        });
    }

    /**
     * action "delete" removes the address (its default passes to the first one left), "default" makes it
     * the default; false when there is no such action, so the address is saved instead.
     */
    private static boolean act(Req req, List<JSONObject> addresses, java.util.function.Consumer<JSONObject> remove) {
        String action = req.param("action", "");
        if (!action.equals("delete") && !action.equals("default")) {
            return false;
        }
        JSONObject address = addresses.stream().filter(a -> a.getString("addr_id").equals(req.param("addr_id"))).findFirst()
                .orElseThrow(() -> new Backend.Refusal(Reply.fail("60404", "地址不存在")));
        if (action.equals("delete")) {
            remove.accept(address);
            addresses.remove(address);
            if (address.getIntValue("default_tag") == 1 && !addresses.isEmpty()) {
                addresses.get(0).put("default_tag", 1);
            }
        } else {
            addresses.forEach(a -> a.put("default_tag", 0));
            address.put("default_tag", 1);
        }
        return true;
    }

    /** Fills an address row from the posted HttpAddressBean fields. */
    private static JSONObject fill(Req req, JSONObject address) {
        for (String field : ADDRESS_FIELDS) {
            if (req.param(field) != null) {
                address.put(field, req.param(field));
            }
        }
        return address;
    }

    private static void checkAddress(JSONObject address) {
        if (isEmpty(address.getString("name")) || isEmpty(address.getString("mobile")) || isEmpty(address.getString("address1"))) {
            throw new Backend.Refusal(Reply.fail("60003", "收货人、手机号和详细地址不能为空"));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONObject savePassportAddress(Req req, String addrId) {
        Account me = req.me();
        if (!me.passportId.equals(req.param("p_id"))) {
            throw new Backend.Refusal(Reply.fail("0040300", "无权修改该地址"));
        }
        JSONObject address = addrId == null ? req.store.row("passport_id", me.passportId, "default_tag", 0)
                : req.store.rows("passport_addresses", "addr_id", addrId, "passport_id", me.passportId).stream().findFirst()
                .orElseThrow(() -> new Backend.Refusal(Reply.fail("60404", "地址不存在")));
        checkAddress(fill(req, address));
        if (addrId == null) {
            address.put("default_tag", req.store.rows("passport_addresses", "passport_id", me.passportId).isEmpty() ? 1 : 0);
            req.store.insert("passport_addresses", "addr_id", address);
        }
        return address;
    }

    private static JSONObject myCustomer(Req req) {
        Account me = req.me();
        JSONObject customer = req.store.table("customers").get(req.param("customer_id", ""));
        if (!req.param("shop_id", "").equals(me.shopId) || customer == null || !me.shopId.equals(customer.getString("shop_id"))) {
            throw new Backend.Refusal(Reply.fail("60404", "客户不存在"));
        }
        return customer;
    }

    /** A new customer of the shop with the posted addresses (the first is the default). */
    private static Reply createCustomer(Req req) {
        Account me = req.me();
        if (!req.param("shop_id", "").equals(me.shopId)) {
            return Reply.fail("0040300", "无权操作该店铺");
        }
        JSONObject customer = req.store.insert("customers", "customer_id", req.store.row("shop_id", me.shopId,
                "nickname", req.param("nickname", ""), "truename", req.param("truename", ""), "mobile", req.param("mobile", ""),
                "note", req.param("note", ""), "address_arr", new JSONArray(), "created_at", Store.now()));
        JSONArray addresses = customer.getJSONArray("address_arr");
        for (JSONObject posted : ProductApi.jsonRows(req.param("address_arr"))) {
            JSONObject address = req.store.row("addr_id", req.store.newId(), "customer_id", customer.getString("customer_id"),
                    "default_tag", addresses.isEmpty() ? 1 : 0);
            for (String field : ADDRESS_FIELDS) {
                address.put(field, posted.getString(field));
            }
            addresses.add(address);
        }
        return Reply.ok(customerOut(customer));
    }

    private static JSONObject customerOut(JSONObject customer) {
        JSONObject o = Store.out(customer);
        o.put("address_count", customer.getJSONArray("address_arr").size());
        return o;
    }

    private static Reply saveCustomerAddress(Req req, String addrId) {
        JSONObject customer = myCustomer(req);
        JSONArray addresses = customer.getJSONArray("address_arr");
        JSONObject address = null;
        for (Object a : addresses) {
            if (((JSONObject) a).getString("addr_id").equals(addrId)) {
                address = (JSONObject) a;
            }
        }
        if (addrId != null && address == null) {
            return Reply.fail("60404", "地址不存在");
        }
        if (address == null) {
            address = req.store.row("addr_id", req.store.newId(), "customer_id", customer.getString("customer_id"),
                    "default_tag", addresses.isEmpty() ? 1 : 0);
            checkAddress(fill(req, address));
            addresses.add(address);
        } else {
            checkAddress(fill(req, address));
        }
        return Reply.ok(req.store.row("customer_id", customer.getString("customer_id"), "addr_id", address.getString("addr_id")));
    }

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    /**
     * Pasted text like "张三 13800000000 广东省深圳市南山区科技园1号": the mobile, the zones named in it
     * (area text "省,市,区" and zip codes "a,b,c"), all that follows them as the street address and a
     * short piece before them (else the last piece after the address) as the name.
     */
    private static Reply parseAddress(Req req) {
        String text = req.param("text", "");
        JSONObject o = new JSONObject(true);
        Matcher m = MOBILE.matcher(text);
        if (m.find()) {
            o.put("mobile", m.group());
            text = text.replace(m.group(), " ");
        }
        List<JSONObject> path = zonePath(req.store, text);
        String rest = text;
        if (!path.isEmpty()) {
            List<String> names = new ArrayList<>();
            List<String> zips = new ArrayList<>();
            for (JSONObject zone : path) {
                names.add(zone.getString("name"));
                zips.add(zone.getString("zip_code"));
            }
            o.put("area", req.store.row("text", String.join(",", names), "zip_code", String.join(",", zips)));
            int end = 0;
            for (String name : names) {
                int at = rest.indexOf(name, end);
                if (at >= 0) {
                    end = at + name.length();
                }
            }
            String before = rest.substring(0, rest.indexOf(names.get(0)) < 0 ? 0 : rest.indexOf(names.get(0)));
            List<String> after = new ArrayList<>(Arrays.asList(rest.substring(end).trim().split("[\\s,，]+")));
            boolean nameBefore = Arrays.stream(before.split("[\\s,，:：]+")).anyMatch(CustomerApi::isName);
            String name = !nameBefore && after.size() > 1 && isName(after.get(after.size() - 1)) ? after.remove(after.size() - 1) : "";
            o.put("address", String.join(" ", after));
            rest = before + " " + name;
        }
        for (String piece : rest.split("[\\s,，:：]+")) {
            if (isName(piece)) {
                o.put("name", piece);
                break;
            }
        }
        return Reply.ok(o);
    }

    private static boolean isName(String piece) {
        return piece.length() >= 2 && piece.length() <= 5 && !piece.matches(".*\\d.*") && !piece.contains("收货");
    }

    /** The deepest zone named in the text with its parents, province first. */
    private static List<JSONObject> zonePath(Store store, String text) {
        JSONObject best = null;
        int bestDepth = 0;
        for (JSONObject zone : store.rows("zones")) {
            List<JSONObject> chain = chain(store, zone);
            boolean named = text.contains(zone.getString("name"));
            if (named && chain.size() > bestDepth) {
                best = zone;
                bestDepth = chain.size();
            }
        }
        return best == null ? new ArrayList<>() : chain(store, best);
    }

    private static List<JSONObject> chain(Store store, JSONObject zone) {
        List<JSONObject> chain = new ArrayList<>();
        for (JSONObject z = zone; z != null; z = store.table("zones").get(z.getString("parent"))) {
            chain.add(0, z);
        }
        return chain;
    }
}
