// Stand-in for the maker's com.shopex.comm library (not available): the app's stored settings and session, over SharedPreferences.
package com.shopex.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class PreferenceUtil {

    private static final String PREFS_NAME = "shopex_preference";
    private static final int HISTORY_SIZE = 10;
    private static final String[] SESSION_KEYS = {"access_token", "access_token_save_time", "auth_id", "auth",
            "passport_id", "passport_info", "shop_id", "user_id", "im_token", "bind", "is_seed",
            "agent_token_expire"};

    private static Context appContext;
    private static PreferenceUtil instance;

    private final SharedPreferences sp;
    private SharedPreferences.Editor batchEditor;

    private PreferenceUtil(Context context) {
        sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Must run before any other use (the application's onCreate); a new Context starts a new instance. */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        instance = null;
    }

    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            if (appContext == null) {
                throw new IllegalStateException("PreferenceUtil.init(Context) has not run");
            }
            instance = new PreferenceUtil(appContext);
        }
        return instance;
    }

    // ---- batch mode: setters between withEditor and commitAndClearEditor are committed together

    public PreferenceUtil withEditor(SharedPreferences.Editor editor) {
        batchEditor = editor != null ? editor : sp.edit();
        return this;
    }

    public void commitAndClearEditor() {
        if (batchEditor != null) {
            batchEditor.commit();
            batchEditor = null;
        }
    }

    private SharedPreferences.Editor editor() {
        return batchEditor != null ? batchEditor : sp.edit();
    }

    private void done(SharedPreferences.Editor editor) {
        if (editor != batchEditor) {
            editor.apply();
        }
    }

    private void putString(String key, String value) {
        SharedPreferences.Editor editor = editor();
        editor.putString(key, value);
        done(editor);
    }

    private void putLong(String key, long value) {
        SharedPreferences.Editor editor = editor();
        editor.putLong(key, value);
        done(editor);
    }

    private void putInt(String key, int value) {
        SharedPreferences.Editor editor = editor();
        editor.putInt(key, value);
        done(editor);
    }

    private void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = editor();
        editor.putBoolean(key, value);
        done(editor);
    }

    private String getString(String key) {
        return sp.getString(key, "");
    }

    // ---- session

    /** Ends the session; the stored login phone/password and WeChat ids stay for the next re-login. */
    public void cleanLoginInfo() {
        SharedPreferences.Editor editor = editor();
        for (String key : SESSION_KEYS) {
            editor.remove(key);
        }
        done(editor);
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getAccessToken()) && !TextUtils.isEmpty(getPassport_id());
    }

    public String getAccessToken() {
        return getString("access_token");
    }

    public void setAccessToken(String token) {
        putString("access_token", token);
    }

    public long getAccessTokenSaveTime() {
        return sp.getLong("access_token_save_time", 0);
    }

    public void setAccessTokenSaveTime(long time) {
        putLong("access_token_save_time", time);
    }

    public void setAuthId(String authId) {
        putString("auth_id", authId);
    }

    public void setAuth(String auth) {
        putString("auth", auth);
    }

    public String getPassport_id() {
        return getString("passport_id");
    }

    public void setPassportId(String passportId) {
        putString("passport_id", passportId);
    }

    public void setPassportInfo(String json) {
        putString("passport_info", json);
    }

    public String getShopId() {
        return getString("shop_id");
    }

    public void setShopId(String shopId) {
        putString("shop_id", shopId);
    }

    public void setUserId(String userId) {
        putString("user_id", userId);
    }

    public String getIMToken() {
        return getString("im_token");
    }

    public void setIMToken(String token) {
        putString("im_token", token);
    }

    public void setBind(int bind) {
        putInt("bind", bind);
    }

    public boolean isSeed() {
        return sp.getBoolean("is_seed", false);
    }

    public void setIsSeed(boolean seed) {
        putBoolean("is_seed", seed);
    }

    public String getSupplierId() {
        return getString("supplier_id");
    }

    public void setSupplierId(String supplierId) {
        putString("supplier_id", supplierId);
    }

    /** Absolute time (ms) until which the cached agent token may be reused. */
    public long getAgentTokenExpire() {
        return sp.getLong("agent_token_expire", 0);
    }

    /** Takes the token's remaining lifetime in seconds. */
    public void setAgentTokenExpire(long seconds) {
        putLong("agent_token_expire", System.currentTimeMillis() + seconds * 1000);
    }

    public String getLastAgentToken(Context context, String clientId) {
        return getString("last_agent_token_" + clientId);
    }

    public void setLastAgentToken(Context context, String clientId, String token) {
        putString("last_agent_token_" + clientId, token);
    }

    // ---- stored login, kept by cleanLoginInfo

    public String getLoginPhone() {
        return getString("login_phone");
    }

    public void setLoginPhone(String phone) {
        putString("login_phone", phone);
    }

    public String getPassword() {
        return getString("password");
    }

    public void setPassword(String password) {
        putString("password", password);
    }

    public String getOpenid() {
        return getString("openid");
    }

    public void setOpenid(String openid) {
        putString("openid", openid);
    }

    public String getUnionid() {
        return getString("unionid");
    }

    public void setUnionid(String unionid) {
        putString("unionid", unionid);
    }

    // ---- profile and shop

    public String getNickName() {
        return getString("nick_name");
    }

    public void setNickName(String nickName) {
        putString("nick_name", nickName);
    }

    public String getAvatar() {
        return getString("avatar");
    }

    public void setAvatar(String avatar) {
        putString("avatar", avatar);
    }

    public void setMobilePhone(String mobile) {
        putString("mobile_phone", mobile);
    }

    public void setSignature(String signature) {
        putString("signature", signature);
    }

    public String getShopTitle() {
        return getString("shop_title");
    }

    public void setShopTitle(String title) {
        putString("shop_title", title);
    }

    public String getShopDesc() {
        return getString("shop_desc");
    }

    public void setShopDesc(String desc) {
        putString("shop_desc", desc);
    }

    public String getShopLogo() {
        return getString("shop_logo");
    }

    public void setShopLogo(String logo) {
        putString("shop_logo", logo);
    }

    public String getShopQQ() {
        return getString("shop_qq");
    }

    public void setShopQQ(String qq) {
        putString("shop_qq", qq);
    }

    public void setShopBanner(String banner) {
        putString("shop_banner", banner);
    }

    public String getShopBanner() {
        return getString("shop_banner");
    }

    public String getShopUrlRule() {
        return getString("shop_url_rule");
    }

    public void setShopUrlRule(String rule) {
        putString("shop_url_rule", rule);
    }

    public String getProductUrlRule() {
        return getString("product_url_rule");
    }

    public void setProductUrlRule(String rule) {
        putString("product_url_rule", rule);
    }

    /** Never null. */
    public ArrayList<String> getUserTagArr() {
        List<String> tags = JSON.parseArray(getString("user_tag_arr"), String.class);
        return tags == null ? new ArrayList<String>() : new ArrayList<>(tags);
    }

    public void setUserTagArr(List<String> tags) {
        putString("user_tag_arr", tags == null ? null : JSON.toJSONString(tags));
    }

    public int getUserProtected() {
        return sp.getInt("user_protected", 0);
    }

    public void setUserProtected(int isProtected) {
        putInt("user_protected", isProtected);
    }

    public String getLevelId() {
        return getString("level_id");
    }

    public void setLevelId(String levelId) {
        putString("level_id", levelId);
    }

    public String getLevelImg() {
        return getString("level_img");
    }

    public void setLevelImg(String levelImg) {
        putString("level_img", levelImg);
    }

    public String getLevelName() {
        return getString("level_name");
    }

    public void setLevelName(String levelName) {
        putString("level_name", levelName);
    }

    // ---- init info and enterprise settings

    public String getInitInfoStr() {
        return getString("init_info");
    }

    public void setInitInfoStr(String json) {
        putString("init_info", json);
    }

    public String getEnt_Info() {
        return getString("ent_info");
    }

    public void setEnt_Info(String json) {
        putString("ent_info", json);
    }

    public String getSupplierTitle() {
        return getString("supplier_title");
    }

    public void setSupplierTitle(String title) {
        putString("supplier_title", title);
    }

    public String getMsgTags() {
        return getString("msg_tags");
    }

    public void setMsgTags(String json) {
        putString("msg_tags", json);
    }

    public String getPassportSpliteRule() {
        return getString("passport_split_rule");
    }

    public void setPassportSpliteRule(String rule) {
        putString("passport_split_rule", rule);
    }

    public void setQiyu_open(int open) {
        putString("qiyu_open", String.valueOf(open));
    }

    public void setQiyuTitle(String title) {
        putString("qiyu_title", title);
    }

    public String getCustomerServiceInfo() {
        return getString("customer_service_info");
    }

    public void setCustomerServiceInfo(String json) {
        putString("customer_service_info", json);
    }

    public void setIsNewMenu(String isNewMenu) {
        putString("is_new_menu", isNewMenu);
    }

    public String getIsNewWxPay() {
        return getString("is_new_wx_pay");
    }

    public void setIsNewWxPay(String isNewWxPay) {
        putString("is_new_wx_pay", isNewWxPay);
    }

    public static String getStartUrl() {
        return getInstance().getString("start_url");
    }

    /** null clears it. */
    public void setStartUrl(String url) {
        putString("start_url", url);
    }

    public String getStartAds() {
        return getString("start_ads");
    }

    /** null clears it. */
    public void setStartAds(String json) {
        putString("start_ads", json);
    }

    // ---- values from the version/config replies (their writers set them)

    public String getYLDomainUrl() {
        return getString("yl_domain_url");
    }

    public void setYLDomainUrl(String domain) {
        putString("yl_domain_url", domain);
    }

    public String getMaiFouDomain() {
        return getString("maifou_domain");
    }

    public void setMaiFouDomain(String domain) {
        putString("maifou_domain", domain);
    }

    public String getFindURL() {
        return getString("find_url");
    }

    public void setFindURL(String url) {
        putString("find_url", url);
    }

    public String getStartImgUrl() {
        return getString("start_img_url");
    }

    public void setStartImgUrl(String url) {
        putString("start_img_url", url);
    }

    /** 1 = search opens the result page at once. */
    public int getRealTimeSearch() {
        return sp.getInt("real_time_search", 0);
    }

    public void setRealTimeSearch(int realTimeSearch) {
        putInt("real_time_search", realTimeSearch);
    }

    /** 0 = show the share option. */
    public int getQQShareHide() {
        return sp.getInt("qq_share_hide", 0);
    }

    public void setQQShareHide(int hide) {
        putInt("qq_share_hide", hide);
    }

    public int getWechatShareHide() {
        return sp.getInt("wechat_share_hide", 0);
    }

    public void setWechatShareHide(int hide) {
        putInt("wechat_share_hide", hide);
    }

    public int getWeiboShareHide() {
        return sp.getInt("weibo_share_hide", 0);
    }

    public void setWeiboShareHide(int hide) {
        putInt("weibo_share_hide", hide);
    }

    public String getUpdateFlag() {
        return getString("update_flag");
    }

    public void setUpdateFlag(String versionName) {
        putString("update_flag", versionName);
    }

    // ---- app state

    public boolean isESCHome() {
        return sp.getBoolean("esc_home", false);
    }

    public void setEscHome(boolean escHome) {
        putBoolean("esc_home", escHome);
    }

    public boolean getGuideIsNotFIRST() {
        return sp.getBoolean("guide_is_not_first", false);
    }

    public void setGuideIsNotFIRST(boolean notFirst) {
        putBoolean("guide_is_not_first", notFirst);
    }

    /** True the first time it is asked for this key, which is then recorded. */
    public boolean judgeOnceOrSave(String key) {
        if (sp.getBoolean("once_" + key, false)) {
            return false;
        }
        putBoolean("once_" + key, true);
        return true;
    }

    /** True until setShowShareShopPop() records that the hint was shown. */
    public boolean isShowedShareShopPop() {
        return sp.getBoolean("show_share_shop_pop", true);
    }

    public void setShowShareShopPop() {
        putBoolean("show_share_shop_pop", false);
    }

    public boolean isSoundObServer() {
        return sp.getBoolean("sound_observer", true);
    }

    public void setSoundObServer(boolean on) {
        putBoolean("sound_observer", on);
    }

    public boolean isVibrationObServer() {
        return sp.getBoolean("vibration_observer", true);
    }

    public void setVibrationObServer(boolean on) {
        putBoolean("vibration_observer", on);
    }

    public int getLastOrderType() {
        return sp.getInt("last_order_type", 0);
    }

    public void setLastOrderType(int type) {
        putInt("last_order_type", type);
    }

    public long getLastRequestLocationTime() {
        return sp.getLong("last_request_location_time", 0);
    }

    public void setLastRequestLocationTime(long time) {
        putLong("last_request_location_time", time);
    }

    public void setCustomerUpdateTime(long time) {
        putLong("customer_update_time", time);
    }

    public long getMyGroupLastUpdatedAt() {
        return sp.getLong("my_group_last_updated_at", 0);
    }

    public void setMyGroupLastUpdatedAt(long time) {
        putLong("my_group_last_updated_at", time);
    }

    public long getOfficialAccountLocalUpdatedTime() {
        return sp.getLong("official_account_local_updated_time", 0);
    }

    public void setOfficialAccountLocalUpdatedTime(long time) {
        putLong("official_account_local_updated_time", time);
    }

    public long getOfficialAccountUpdatedTime() {
        return sp.getLong("official_account_updated_time", 0);
    }

    public void setOfficialAccountUpdatedTime(long time) {
        putLong("official_account_updated_time", time);
    }

    public String getOfficialAccountsJson() {
        return getString("official_accounts_json");
    }

    public void setOfficialAccountsJson(String json) {
        putString("official_accounts_json", json);
    }

    public long getZoneLastUpdateTime() {
        return sp.getLong("zone_last_update_time", 0);
    }

    public void setZoneLastUpdateTime(long time) {
        putLong("zone_last_update_time", time);
    }

    public long getZoneLocalUpdateTime() {
        return sp.getLong("zone_local_update_time", 0);
    }

    public void setZoneLocalUpdateTime(long time) {
        putLong("zone_local_update_time", time);
    }

    public String getZoneMaps() {
        return getString("zone_maps");
    }

    public void setZoneMaps(String json) {
        putString("zone_maps", json);
    }

    // ---- per team / supplier

    /** True once setAnnoucementStatus(teamId, text, true) ran for this very text. */
    public boolean getAnnoucementStatus(String teamId, String text) {
        return sp.contains("announcement_" + teamId) && getString("announcement_" + teamId).equals(text);
    }

    public void setAnnoucementStatus(String teamId, String text, boolean read) {
        putString("announcement_" + teamId, read ? text : null);
    }

    public boolean needSendIntro(String teamId, String ownerBId) {
        return sp.getBoolean("need_send_intro_" + teamId + "_" + ownerBId, true);
    }

    public void setNeedSendIntro(String teamId, String ownerBId, boolean need) {
        putBoolean("need_send_intro_" + teamId + "_" + ownerBId, need);
    }

    /** True until closeOpenTeamRecord(teamId). */
    public boolean getOpenTeamRecord(String teamId) {
        return sp.getBoolean("open_team_record_" + teamId, true);
    }

    public void closeOpenTeamRecord(String teamId) {
        putBoolean("open_team_record_" + teamId, false);
    }

    /** JSON array of account ids; "[]" when none is stored. */
    public String getSupplierServiceAccounts(String supplierId) {
        return sp.getString("supplier_service_accounts_" + supplierId, "[]");
    }

    public void setSupplierServiceAccounts(String supplierId, String json) {
        putString("supplier_service_accounts_" + supplierId, json);
    }

    // ---- search history: most recent first, at most HISTORY_SIZE, no repeats

    public static String[] getHistoryKey() {
        return getInstance().history("search_history").toArray(new String[0]);
    }

    public static void saveKey(String key) {
        getInstance().saveHistory("search_history", key);
    }

    public static String[] getGoodsHistoryKey() {
        return getInstance().history("goods_search_history").toArray(new String[0]);
    }

    public static void saveGoodsSearchKey(String key) {
        getInstance().saveHistory("goods_search_history", key);
    }

    public static void removeGoodsSearchKey(String key) {
        PreferenceUtil util = getInstance();
        List<String> history = util.history("goods_search_history");
        history.remove(key);
        util.putString("goods_search_history", JSON.toJSONString(history));
    }

    private List<String> history(String prefKey) {
        List<String> history = JSON.parseArray(getString(prefKey), String.class);
        return history == null ? new ArrayList<String>() : history;
    }

    private void saveHistory(String prefKey, String key) {
        if (key == null || key.trim().isEmpty()) {
            return;
        }
        List<String> history = history(prefKey);
        history.remove(key);
        history.add(0, key);
        while (history.size() > HISTORY_SIZE) {
            history.remove(history.size() - 1);
        }
        putString(prefKey, JSON.toJSONString(history));
    }
}
