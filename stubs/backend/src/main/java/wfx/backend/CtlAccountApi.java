// Part of the server stand-in (see Backend): register by SMS code, binding a WeChat user to a
// phone, the enterprise analysis, balance, notification settings, the agent token for web pages,
// picture upload and closing advertisements (RequestController, MyRequestController,
// OAuthNetWorkController, QiNiuUploadHelper, AdsRequestController).
package wfx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;

final class CtlAccountApi {
    private CtlAccountApi() {
    }

    private static final SecureRandom random = new SecureRandom();
    private static final String[] NOTIFY_EVENTS = {"create_trade", "trade_paid", "supplier_fulfill", "supplier_new_product", "bshop_auth", "withdraw"};

    static void register(final Backend b) {
        final CtlStore ctl = b.store.ctl;

        // An SMS code; "register" codes only for numbers without an account. The code goes to the log.
        Ctl.route(b, "POST", "/api/nova-passport/passport/verify-code", req -> {
            String mobile = req.param("mobile");
            if (Ctl.empty(mobile)) return Backend.Reply.fail("10001", "手机号不能为空");
            if ("register".equals(req.param("type")) && req.store.accountsByPhone.containsKey(mobile)) {
                return Backend.Reply.fail("19002", "账号已存在");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            ctl.smsCodes.put(mobile, code);
            Backend.log("SMS to " + mobile + ": verify code " + code);
            return Backend.Reply.ok("");
        });

        // Checks a register code of a number that has no account yet.
        Ctl.route(b, "POST", "/api/nova-passport/passport/is-register", req -> {
            String mobile = req.param("mobile");
            if (req.store.accountsByPhone.containsKey(mobile)) return Backend.Reply.fail("19002", "账号已存在");
            if (!checkCode(ctl, mobile, req.param("verify_code"))) return Backend.Reply.fail("17001", "验证码错误");
            return Backend.Reply.ok("");
        });

        // Sets the password of a number whose code was checked: its passport and shop are made.
        Ctl.route(b, "POST", "/api/nova-passport/passport/set-pwd", req -> {
            String mobile = req.param("mobile");
            String password = req.param("password");
            if (Ctl.empty(mobile) || Ctl.empty(password)) return Backend.Reply.fail("10001", "手机号和密码不能为空");
            if (req.store.accountsByPhone.containsKey(mobile)) return Backend.Reply.fail("19002", "账号已存在");
            if (!ctl.smsCodes.containsKey(mobile)) return Backend.Reply.fail("17001", "请先验证手机号");
            ctl.smsCodes.remove(mobile);
            Store.Account a = newAccount(req.store, mobile);
            a.password = password;
            JSONObject data = new JSONObject(true);
            data.put("passport_id", a.passportId);
            data.put("shop_id", a.shopId);
            return Backend.Reply.ok(data);
        });

        // Binds a WeChat user to a phone (making the phone's account when there is none).
        Ctl.route(b, "POST", "/api/nova-passport/passport/tp-bind-mobile", req -> {
            String mobile = req.param("mobile");
            if (!checkCode(ctl, mobile, req.param("verify_code"))) return Backend.Reply.fail("17001", "验证码错误");
            ctl.smsCodes.remove(mobile);
            Store.Account a = req.store.accountsByPhone.get(mobile);
            if (a == null) a = newAccount(req.store, mobile);
            if (!Ctl.empty(req.param("open_id"))) ctl.wechatMobiles.put(req.param("open_id"), mobile);
            if (!Ctl.empty(req.param("union_id"))) ctl.wechatMobiles.put(req.param("union_id"), mobile);
            JSONObject passport = new JSONObject(true);
            passport.put("passport_id", a.passportId);
            JSONObject shop = new JSONObject(true);
            shop.put("shop_id", a.shopId);
            shop.put("is_wfx", 2);
            JSONObject data = new JSONObject(true);
            data.put("passport", passport);
            data.put("shop_arr", Ctl.array(Collections.singletonList(shop)));
            return Backend.Reply.ok(data);
        });

        // The values of the requested dashboard features, counted from the shop's trades and customers.
        Ctl.route(b, "GET", "/api/manager/distribution/company_app_analysis", req -> {
            String shopId = Ctl.shopId(req);
            int trades = 0;
            double sales = 0;
            for (JSONObject t : ctl.trades.values()) {
                if (t.getString("shop_id").equals(shopId) && t.getIntValue("is_formal") == 1) {
                    trades++;
                    sales += t.getDoubleValue("total_price");
                }
            }
            int customers = 0;
            for (JSONObject c : ctl.customers.values()) {
                if (c.getString("shop_id").equals(shopId)) customers++;
            }
            JSONObject data = new JSONObject(true);
            for (Object field : JSON.parseArray(req.param("fields", "[]"))) {
                String name = String.valueOf(field);
                if (name.contains("customer") || name.contains("member")) {
                    data.put(name, String.valueOf(customers));
                } else if (name.contains("amount") || name.contains("money") || name.contains("sale")) {
                    data.put(name, String.format("%.2f", sales));
                } else if (name.contains("trade") || name.contains("order")) {
                    data.put(name, String.valueOf(trades));
                } else {
                    data.put(name, "0");
                }
            }
            return Backend.Reply.ok(data);
        });

        Ctl.route(b, "GET", "/api/manager/capital/amount", req -> {
            JSONObject capital = new JSONObject(true);
            String shopId = req.param("thirdpart_id", Ctl.shopId(req));
            capital.put("deposit", ctl.deposits.containsKey(shopId) ? ctl.deposits.get(shopId) : "0.00");
            JSONObject data = new JSONObject(true);
            data.put("capital_info", capital);
            return Backend.Reply.ok(data);
        });

        Ctl.route(b, "GET", "/api/nova-notify/notify/wfx-shop/setting", req -> {
            JSONObject data = new JSONObject(true);
            data.put("notify_setting_arr", notifySettings(ctl, Ctl.shopId(req)));
            return Backend.Reply.ok(data);
        });

        // data: {shop_id, notify_type (push/sms), send_notify (1 yes, 2 no), event_type (empty: the shop-wide switch)}.
        Ctl.route(b, "POST", "/api/nova-notify/notify/wfx-shop/setting", req -> {
            JSONObject change = JSON.parseObject(req.param("data", "{}"));
            String shopId = change.getString("shop_id");
            if (Ctl.empty(shopId)) shopId = Ctl.shopId(req);
            String type = change.getString("notify_type");
            if (!"push".equals(type) && !"sms".equals(type)) return Backend.Reply.fail("10001", "notify_type 错误");
            int send = change.getIntValue("send_notify");
            String event = change.getString("event_type");
            for (Object o : notifySettings(ctl, shopId)) {
                JSONObject setting = (JSONObject) o;
                if (Ctl.empty(event)) {
                    setting.put("shop_notify_" + type, send);
                } else if (event.equals(setting.getString("event_type"))) {
                    setting.put("notify_" + type, send);
                }
            }
            return Backend.Reply.ok("");
        });

        // The agent token for web pages of other services, in the Prism shape.
        Ctl.route(b, "POST", "/api/platform/token/agent", req -> {
            Store.Account a = Ctl.me(req);
            if (a == null) return Backend.Reply.prismError("0040000", "登录信息有误, 请重新登录");
            String token = "AG" + req.store.newId();
            ctl.agentTokens.put(token, a.passportId);
            JSONObject result = new JSONObject(true);
            result.put("agent_token", token);
            result.put("expires_in", System.currentTimeMillis() + 3600 * 1000L);
            return Backend.Reply.prism(result);
        });

        // A one-time token for a picture upload, and where to send the picture.
        Ctl.route(b, "GET", "/api/nova-image/image/qiniu-uploadtoken", req -> {
            Store.Account a = Ctl.me(req);
            String token = "UP" + req.store.newId();
            ctl.uploadTokens.put(token, a == null ? "" : a.passportId);
            JSONObject data = new JSONObject(true);
            data.put("token", token);
            data.put("upload_url", "/api/nova-image/image/upload");
            return Backend.Reply.ok(data);
        });

        // The picture itself (base64 in the form field file); answers the URL it can be read at.
        Ctl.route(b, "POST", "/api/nova-image/image/upload", req -> {
            if (ctl.uploadTokens.remove(req.param("token", "")) == null) return Backend.Reply.fail("40100", "上传凭证无效");
            byte[] picture = Base64.getDecoder().decode(req.param("file", ""));
            if (picture.length == 0) return Backend.Reply.fail("10001", "图片为空");
            String name = req.param("file_name", "");
            String key = req.store.newId() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
            ctl.pictures.put(key, picture);
            JSONObject data = new JSONObject(true);
            data.put("key", key);
            data.put("url", "https://" + req.host + "/api/nova-image/image/" + key);
            return Backend.Reply.ok(data);
        });

        Ctl.route(b, "GET", "/api/nova-image/image/{key}", req -> {
            byte[] picture = ctl.pictures.get(req.param("key"));
            if (picture == null) return Backend.Reply.text(404, "not found");
            return Backend.Reply.bytes(req.param("key").endsWith(".png") ? "image/png" : "image/jpeg", picture);
        });

        Ctl.route(b, "POST", "/api/manager/advertisement/close", req -> {
            ctl.closedAds.add(req.param("ad_id"));
            return Backend.Reply.ok("");
        });
    }

    private static boolean checkCode(CtlStore ctl, String mobile, String code) {
        return mobile != null && code != null && code.equals(ctl.smsCodes.get(mobile));
    }

    private static Store.Account newAccount(Store store, String mobile) {
        Store.Account a = new Store.Account();
        a.phone = mobile;
        a.passportId = store.newId();
        a.shopId = store.newId();
        store.accountsByPhone.put(mobile, a);
        return a;
    }

    private static JSONArray notifySettings(CtlStore ctl, String shopId) {
        JSONArray settings = ctl.notifySettings.get(shopId);
        if (settings == null) {
            settings = new JSONArray();
            for (String event : NOTIFY_EVENTS) {
                JSONObject setting = new JSONObject(true);
                setting.put("event_type", event);
                setting.put("notify_push", 1);
                setting.put("notify_sms", 2);
                setting.put("shop_notify_push", 1);
                setting.put("shop_notify_sms", 2);
                settings.add(setting);
            }
            ctl.notifySettings.put(shopId, settings);
        }
        return settings;
    }
}
