// Part of the server stand-in (see Backend): login (OAuth token by phone+password or WeChat ids),
// init info, passport, shop creation, password change, SMS codes (written to the log), registration
// and phone binding, and the WeChat sign-in API (api.weixin.qq.com) for codes the Store issued.
package wfx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

import wfx.backend.Backend.Reply;
import wfx.backend.Backend.Req;
import wfx.backend.Store.Account;

final class AccountApi {
    private AccountApi() {
    }

    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        b.route("POST", "/oauth/token", AccountApi::token);
        b.route("GET", "/api/nova-passport/passport/init-info", AccountApi::initInfo);
        b.route("POST", "/api/nova-passport/passport/reset-pwd", AccountApi::changePassword);
        b.route("POST", "/api/nova-passport/passport/verify-code", AccountApi::sendCode);
        b.route("*", "/api/nova-passport/passport/is-register", AccountApi::checkCode);
        b.route("POST", "/api/nova-passport/passport/set-pwd", AccountApi::registerAccount);
        b.route("POST", "/api/nova-passport/passport/tp-bind-mobile", AccountApi::bindMobile);
        b.route("GET", "/api/nova-passport/passport/{p_id}", req -> Reply.ok(passport(passportOf(req))));
        b.route("POST", "/api/nova-passport/passport/{p_id}", AccountApi::changeUserInfo);
        b.route("POST", "/api/nova-passport/passport/{passport_id}/create-shop", AccountApi::createShop);
        b.route("POST", "/api/nova-shop/admin/shop", AccountApi::createWeChatShop);
        b.route("*", "/api/fresh/api/market/wm_reg_success", req -> record(req, "wm_reg"));
        b.route("*", "/collect", req -> record(req, "collects"));
        // Only the code parameter is read here. Real WeChat also requires and checks appid, secret
        // and grant_type before exchanging a code.
        b.route("GET", "/sns/oauth2/access_token", AccountApi::weChatToken);
        b.route("GET", "/sns/userinfo", AccountApi::weChatUserInfo);
    }

    /** Phone+password or WeChat openid+unionid -> {"access_token", "data":{"id": auth id}}; neither status nor result. */
    private static Reply token(Req req) {
        Account a;
        if ("wechat".equals(req.param("grant_type"))) {
            a = req.store.accountWhere(x -> req.param("unionid", "-").equals(x.unionid));
            if (a == null) {
                return Reply.prismError("0040312", "该微信用户尚未开店").withStatus(400);
            }
        } else {
            a = req.store.accountsByPhone.get(req.param("username", ""));
            if (a == null || a.password == null || !a.password.equals(req.param("password"))) {
                return Reply.prismError("0040000", "账号或密码错误").withStatus(400);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("access_token", req.store.issueToken(a));
        o.put("token_type", "bearer");
        o.put("expires_in", 7200);
        JSONObject data = new JSONObject(true);
        data.put("id", a.authId);
        o.put("data", data);
        return Reply.json(o);
    }

    /**
     * The HttpInfo the app saves after login: the start-up ad the user has not closed yet; ent_info/ent_homepage only for an
     * enterprise build (it sends supplier_id).
     */
    private static Reply initInfo(Req req) {
        Account a = req.me();
        JSONObject o = new JSONObject(true);
        o.put("passport", passport(a));
        JSONObject shop = a.shopId == null ? null : req.store.table("shops").get(a.shopId);
        if (shop != null) {
            o.put("shop_wfx", shopWfx(shop));
        }
        o.put("yzh_info", req.store.row("user_id", a.passportId));
        o.put("im_token", "im_" + a.passportId);
        o.put("start_url", "");
        o.put("customer_service_info", "");
        o.put("is_new_menu", "0");
        o.put("is_new_wx_pay", "0");
        o.put("start_ads", req.store.rows("ads").stream().filter(ad -> req.store.rows("closed_ads", "ad_id", ad.getString("ad_id"),
                "passport_id", a.passportId).isEmpty()).findFirst().map(Store::out).orElse(null));
        JSONObject supplier = req.param("supplier_id") == null ? null : req.store.table("suppliers").get(req.param("supplier_id"));
        if (supplier != null) {
            JSONObject vshop = req.store.rows("vshops", "supplier_id", supplier.getString("supplier_id"), "b_id", a.shopId)
                    .stream().findFirst().orElse(null);
            o.put("ent_info", req.store.row("supplier_id", supplier.getString("supplier_id"), "supplier_title", supplier.getString("supplier_title"),
                    "vshop_id", vshop == null ? "" : vshop.getString("v_shop_id"), "shop_type", "vshop", "level_name", supplier.getString("level_name"),
                    "offline_open", supplier.getIntValue("offline_open"), "qiyu_open", 0, "split_rule", ""));
            o.put("ent_homepage", supplier.getJSONObject("homepage"));
        }
        return Reply.ok(o);
    }

    static JSONObject passport(Account a) {
        JSONObject userinfo = new JSONObject(true);
        userinfo.put("passport_id", a.passportId);
        userinfo.put("nickname", a.nickname);
        userinfo.put("mobile", a.phone == null ? "" : a.phone);
        userinfo.put("email", "");
        userinfo.put("avatar", a.avatar);
        userinfo.put("signature", a.signature);
        userinfo.put("gender", a.gender);
        JSONObject p = new JSONObject(true);
        p.put("passport_id", a.passportId);
        p.put("has_bind", a.phone == null ? 2 : 1);
        p.put("is_protected", 0);
        p.put("is_seed", 0);
        p.put("userinfo", userinfo);
        return p;
    }

    static JSONObject shopWfx(JSONObject shop) {
        JSONObject s = new JSONObject(true);
        for (String key : new String[]{"shop_id", "authenticated", "shop_url_rule", "product_url_rule", "shop_logo", "desc",
                "shop_title", "shop_banner", "tag_arr", "info"}) {
            s.put(key, shop.get(key));
        }
        return s;
    }

    private static Account passportOf(Req req) {
        Account a = req.store.accountsByPassport.get(req.param("p_id", ""));
        if (a == null) {
            throw new Backend.Refusal(Reply.fail("0040400", "用户不存在"));
        }
        return a;
    }

    private static Reply changeUserInfo(Req req) {
        Account a = passportOf(req);
        if (a != req.me()) {
            return Reply.fail("0040300", "无权修改");
        }
        JSONObject data = JSON.parseObject(req.param("data", "{}"));
        a.nickname = req.param("nickname", data.getString("nickname") == null ? a.nickname : data.getString("nickname"));
        a.signature = req.param("signature", data.getString("signature") == null ? a.signature : data.getString("signature"));
        a.avatar = req.param("avatar", data.getString("avatar") == null ? a.avatar : data.getString("avatar"));
        a.gender = data.containsKey("gender") ? data.getIntValue("gender") : a.gender;
        return Reply.ok(passport(a));
    }

    private static Reply changePassword(Req req) {
        if (req.param("verify_code") != null) {
            return resetPassword(req);
        }
        Account a = req.me();
        if (a.password == null || !a.password.equals(req.param("old_password"))) {
            return Reply.fail("18001", "原密码错误");
        }
        if (req.param("new_password", "").length() < 6) {
            return Reply.fail("18002", "新密码至少6位");
        }
        a.password = req.param("new_password");
        return Reply.ok(new JSONObject());
    }

    /** A forgotten password: the code sent to the account's mobile sets a new one. */
    private static Reply resetPassword(Req req) {
        Account a = req.store.accountsByPhone.get(mobile(req));
        if (a == null) {
            return Reply.fail("19004", "该手机号尚未注册");
        }
        if (!codeMatches(req)) {
            return Reply.fail("17001", "验证码错误");
        }
        if (req.param("new_password", "").length() < 6) {
            return Reply.fail("18002", "新密码至少6位");
        }
        a.password = req.param("new_password");
        req.store.table("sms_codes").remove(mobile(req));
        return Reply.ok(new JSONObject());
    }

    private static Reply createShop(Req req) {
        Account a = req.store.accountsByPassport.get(req.param("passport_id", ""));
        if (a == null || a != req.me()) {
            return Reply.fail("0040300", "无权开店");
        }
        if (a.shopId == null) {
            req.store.newShop(a, req.param("shop_title"));
        }
        return Reply.ok(req.store.row("shop_id", a.shopId));
    }

    /** A WeChat user without a shop opens one: a new account, bound to no phone yet. */
    private static Reply createWeChatShop(Req req) {
        String unionid = req.param("unionid", "");
        if (unionid.isEmpty() || req.store.accountWhere(x -> unionid.equals(x.unionid)) != null) {
            return Reply.fail("0040900", unionid.isEmpty() ? "缺少微信信息" : "该微信已开店");
        }
        Account a = req.store.newAccount(null, null, req.param("nickname"), req.param("avatar"));
        a.openid = req.param("openid");
        a.unionid = unionid;
        req.store.newShop(a, null);
        return Reply.ok(req.store.row("shop_id", a.shopId, "passport_id", a.passportId));
    }

    /** Sends ("sends": writes to the log) a 6-digit code for register, bind or a password reset. */
    private static Reply sendCode(Req req) {
        String mobile = mobile(req);
        if (!mobile.matches("1\\d{10}")) {
            return Reply.fail("19001", "手机号码格式不正确");
        }
        if ("reset".equals(req.param("type"))) {
            if (!req.store.accountsByPhone.containsKey(mobile)) {
                return Reply.fail("19004", "该手机号尚未注册");
            }
        } else if (!"bind".equals(req.param("type")) && req.store.accountsByPhone.containsKey(mobile)) {
            return Reply.fail("19002", "账号已存在");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        req.store.insert("sms_codes", "mobile", req.store.row("mobile", mobile, "code", code));
        Backend.log("SMS to " + mobile + ": 验证码 " + code);
        return Reply.ok(new JSONObject());
    }

    private static String mobile(Req req) {
        return req.param("mobile", req.param("phone", ""));
    }

    private static boolean codeMatches(Req req) {
        JSONObject sent = req.store.table("sms_codes").get(mobile(req));
        return sent != null && sent.getString("code").equals(req.param("code", req.param("verify_code", "")));
    }

    /** With a code: checks it (17001 when wrong). Without: tells whether the phone is registered. */
    private static Reply checkCode(Req req) {
        if (req.param("code") == null && req.param("verify_code") == null) {
            return Reply.ok(req.store.row("is_register", req.store.accountsByPhone.containsKey(mobile(req)) ? 1 : 0));
        }
        return codeMatches(req) ? Reply.ok(new JSONObject()) : Reply.fail("17001", "验证码错误");
    }

    /** A new account with its own shop, after the phone's code was checked. */
    private static Reply registerAccount(Req req) {
        String mobile = mobile(req);
        if (req.store.accountsByPhone.containsKey(mobile)) {
            return Reply.fail("19002", "账号已存在");
        }
        if (req.store.table("sms_codes").get(mobile) == null) {
            return Reply.fail("17001", "请先验证手机号");
        }
        if (req.param("password", "").length() < 6) {
            return Reply.fail("18002", "密码至少6位");
        }
        Account a = req.store.newAccount(mobile, req.param("password"), "", "");
        req.store.newShop(a, null);
        req.store.table("sms_codes").remove(mobile);
        return Reply.ok(req.store.row("passport_id", a.passportId, "shop_id", a.shopId));
    }

    /** Binds a phone to the WeChat user's account after checking the code. */
    private static Reply bindMobile(Req req) {
        if (!codeMatches(req)) {
            return Reply.fail("17001", "验证码错误");
        }
        String mobile = mobile(req);
        String unionid = req.param("unionid", "");
        Account a = req.store.accountWhere(x -> unionid.equals(x.unionid));
        if (a == null) {
            return Reply.fail("0040400", "微信用户不存在");
        }
        if (req.store.accountsByPhone.containsKey(mobile) && req.store.accountsByPhone.get(mobile) != a) {
            return Reply.fail("19003", "该手机号已绑定其他账号");
        }
        a.phone = mobile;
        req.store.accountsByPhone.put(mobile, a);
        req.store.table("sms_codes").remove(mobile);
        JSONArray shops = new JSONArray();
        if (a.shopId != null) {
            shops.add(req.store.row("shop_id", a.shopId, "is_wfx", 2));
        }
        return Reply.ok(req.store.row("passport", req.store.row("passport_id", a.passportId), "shop_arr", shops));
    }

    private static Reply record(Req req, String table) {
        req.store.insert(table, "id", new JSONObject(new java.util.LinkedHashMap<String, Object>(req.params)));
        return Reply.ok(new JSONObject());
    }

    /** As WeChat answers: the code the Store issued (once) gives a token for that user, else errcode 40029. */
    private static Reply weChatToken(Req req) {
        JSONObject code = req.store.table("wechat_codes").remove(req.param("code", ""));
        if (code == null) {
            return Reply.json(req.store.row("errcode", 40029, "errmsg", "invalid code"));
        }
        JSONObject user = req.store.table("wechat_users").get(code.getString("openid"));
        JSONObject token = req.store.insert("wechat_tokens", "access_token", req.store.row("access_token", "wx" + req.store.newId(),
                "openid", user.getString("openid")));
        return Reply.json(req.store.row("access_token", token.getString("access_token"), "expires_in", 7200,
                "refresh_token", "r" + token.getString("access_token"), "openid", user.getString("openid"),
                "scope", "snsapi_userinfo", "unionid", user.getString("unionid")));
    }

    private static Reply weChatUserInfo(Req req) {
        // Tokens here never expire. WeChat rejects an access_token after its expires_in of 7200
        // seconds, which this check does not model.
        JSONObject token = req.store.table("wechat_tokens").get(req.param("access_token", ""));
        if (token == null || !token.getString("openid").equals(req.param("openid"))) {
            return Reply.json(req.store.row("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest"));
        }
        JSONObject user = Store.out(req.store.table("wechat_users").get(token.getString("openid")));
        // Province and city are always empty, country is fixed to CN and privilege is empty.
        // WeChat's userinfo reply carries the user's own values.
        user.put("province", "");
        user.put("city", "");
        user.put("country", "CN");
        user.put("privilege", new JSONArray());
        return Reply.json(user);
    }
}
