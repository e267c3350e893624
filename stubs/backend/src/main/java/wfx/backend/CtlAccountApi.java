// Part of the server stand-in (see Backend): the enterprise dashboard values, the pre-deposit
// balance, notification settings, the agent token for web pages, picture upload and closing
// advertisements (MyRequestController, RequestController, OAuthNetWorkController,
// QiNiuUploadHelper, AdsRequestController).
package wfx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;

import wfx.backend.Backend.Reply;
import wfx.backend.Store.Account;

final class CtlAccountApi {
    private CtlAccountApi() {
    }

    private static final String[] NOTIFY_EVENTS = {"create_trade", "trade_paid", "supplier_fulfill", "supplier_new_product", "bshop_auth", "withdraw"};

    static void register(Backend b) {
        // The requested dashboard values: the shop's trades made today, what was paid today, its customers.
        Ctl.route(b, "GET", "/api/manager/distribution/company_app_analysis", req -> {
            Account me = req.me();
            long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            int trades = 0;
            double amount = 0;
            for (JSONObject t : req.store.rows("trades", "shop_id", me.shopId)) {
                if (t.getLongValue("created_at") >= today) trades++;
                if ("paid".equals(t.getString("financial_status")) && t.getLongValue("paid_at") >= today) amount += t.getDoubleValue("paid_price");
            }
            int customers = req.store.rows("customers", "shop_id", me.shopId).size();
            JSONObject data = new JSONObject(true);
            for (Object field : JSON.parseArray(req.param("fields", "[]"))) {
                String name = String.valueOf(field);
                if (name.contains("customer") || name.contains("member")) {
                    data.put(name, String.valueOf(customers));
                } else if (name.contains("amount") || name.contains("money") || name.contains("sale")) {
                    data.put(name, OrderApi.money(amount));
                } else if (name.contains("trade") || name.contains("order")) {
                    data.put(name, String.valueOf(trades));
                } else {
                    data.put(name, "0");
                }
            }
            return Reply.ok(data);
        });

        Ctl.route(b, "GET", "/api/manager/capital/amount", req -> Reply.ok(req.store.row("capital_info",
                req.store.row("deposit", OrderApi.money(req.me().deposit)))));

        Ctl.route(b, "GET", "/api/nova-notify/notify/wfx-shop/setting", req -> Reply.ok(req.store.row("notify_setting_arr",
                notifySettings(req.store, req.me().shopId))));

        // data: {notify_type (push/sms; empty with send_notify 0: both off), send_notify (1 yes, 2 no),
        // event_type (empty: the shop-wide switch)}.
        Ctl.route(b, "POST", "/api/nova-notify/notify/wfx-shop/setting", req -> {
            JSONObject change = JSON.parseObject(req.param("data", "{}"));
            String type = change.getString("notify_type");
            boolean off = Ctl.empty(type) && change.getIntValue("send_notify") == 0;
            if (!"push".equals(type) && !"sms".equals(type) && !off) return Reply.fail("10001", "notify_type 错误");
            String event = change.getString("event_type");
            for (Object o : notifySettings(req.store, req.me().shopId)) {
                JSONObject setting = (JSONObject) o;
                for (String channel : off ? new String[]{"push", "sms"} : new String[]{type}) {
                    if (Ctl.empty(event)) {
                        setting.put("shop_notify_" + channel, off ? 2 : change.getIntValue("send_notify"));
                    } else if (event.equals(setting.getString("event_type"))) {
                        setting.put("notify_" + channel, off ? 2 : change.getIntValue("send_notify"));
                    }
                }
            }
            return Reply.ok(new JSONObject());
        });

        // The agent token for web pages of other services, in the Prism shape; it lasts an hour.
        Ctl.route(b, "POST", "/api/platform/token/agent", req -> {
            Account me = req.account();
            if (me == null) return Reply.prismError("0040100", "登录已失效，请重新登录");
            JSONObject token = req.store.insert("agent_tokens", "agent_token", req.store.row("agent_token", "ag" + req.store.newId(),
                    "passport_id", me.passportId));
            return Reply.prism(req.store.row("agent_token", token.getString("agent_token"), "expires_in", 3600));
        });

        // A one-time token for a picture upload, and where to send the picture.
        Ctl.route(b, "GET", "/api/nova-image/image/qiniu-uploadtoken", req -> {
            JSONObject token = req.store.insert("upload_tokens", "token", req.store.row("token", "up" + req.store.newId(),
                    "passport_id", req.me().passportId));
            return Reply.ok(req.store.row("token", token.getString("token"), "upload_url", "/api/nova-image/image/upload"));
        });

        // The picture (base64 in the form field file); answers the URL it can be read at.
        Ctl.route(b, "POST", "/api/nova-image/image/upload", req -> {
            if (req.store.table("upload_tokens").remove(req.param("token", "")) == null) return Reply.fail("40100", "上传凭证无效");
            byte[] picture = Base64.getDecoder().decode(req.param("file", ""));
            if (picture.length == 0) return Reply.fail("10001", "图片为空");
            String name = req.param("file_name", "");
            String key = req.store.newId() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
            req.store.insert("pictures", "key", req.store.row("key", key, "bytes", picture));
            return Reply.ok(req.store.row("key", key, "url", "https://" + req.host + "/api/nova-image/image/" + key));
        });

        Ctl.route(b, "GET", "/api/nova-image/image/{key}", req -> {
            JSONObject picture = req.store.table("pictures").get(req.param("key"));
            if (picture == null) return Reply.text(404, "not found");
            return Reply.bytes(req.param("key").endsWith(".png") ? "image/png" : "image/jpeg", (byte[]) picture.get("bytes"));
        });

        Ctl.route(b, "POST", "/api/manager/advertisement/close", req -> {
            req.store.insert("closed_ads", "id", req.store.row("ad_id", req.param("ad_id"), "passport_id", req.me().passportId,
                    "closed_at", Store.now()));
            return Reply.ok(new JSONObject());
        });
    }

    /** A shop's switches per event, every event on by push and off by SMS at first. */
    private static JSONArray notifySettings(Store store, String shopId) {
        JSONObject row = store.table("notify_settings").get(shopId);
        if (row == null) {
            JSONArray settings = new JSONArray();
            for (String event : NOTIFY_EVENTS) {
                settings.add(store.row("event_type", event, "notify_push", 1, "notify_sms", 2, "shop_notify_push", 1, "shop_notify_sms", 2));
            }
            row = store.insert("notify_settings", "shop_id", store.row("shop_id", shopId, "settings", settings));
        }
        return row.getJSONArray("settings");
    }
}
