/*
 * Process-wide static state shared between screens: navigation flags, codes and ids handed from
 * one screen to another, a held activity, and lists of activities, contacts and teams. Nothing
 * here is synchronized or persisted, so each value is lost when the process ends, and values
 * should be set and read on one thread. The version host is not stored in a field; its getter and
 * setter pass straight through to MemoryData.
 */
package com.cyneren.wfx.comm;

import android.app.Activity;
import android.content.Context;

import com.shopex.comm.MemoryData;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.TeamBean;
import com.cyneren.wfx.bean.friend.ContactBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State shared by the screens of one process. The resolved version host lives in MemoryData,
 * which ServerUrl reads.
 */
public class DataSource {

    /**
     * Public and writable from anywhere, unlike the private fields below, which go through
     * accessors.
     */
    public static String LAST_ACTIVITY_NAME;
    public static boolean isJumpFromOrigin;
    public static String jumpUrl;
    public static boolean shouldRequestUMActivity;
    /** Page data fetched ahead of a web page, by its URL. */
    public static Map<String, String> pre_load_response = new HashMap<>();

    /**
     * Null until setDomain is called in this process.
     */
    private static String domain;
    private static String wechat_code;
    private static String marketing_activity;
    private static boolean goToFound;
    private static boolean goToShop;
    private static int shopTab;
    private static boolean refreshShopCart;
    private static int pay_result;
    private static String currentTarget_id;
    private static boolean cleanHistoryMessage;
    private static long friendApplyCount;
    private static int addressEditType = 1003;
    /**
     * A strong static reference, so the activity stays reachable until this is set to another
     * value or to null.
     */
    private static Activity orderMainActivity;
    /**
     * The getter returns this very list, so callers change the one shared copy; it also holds
     * activities strongly.
     */
    private static final List<Activity> lastActivities = new ArrayList<>();
    /**
     * Handed out directly as well; ArrayList is not thread-safe, so use it from one thread only.
     */
    private static final List<ContactBean> tmpContactBeanList = new ArrayList<>();
    private static final List<TeamBean> tmpTeamBeanList = new ArrayList<>();

    public static String getIp_version_url() {
        return MemoryData.getIp_version_url();
    }

    public static void setIp_version_url(String url) {
        MemoryData.setIp_version_url(url);
    }

    public static String getDomain() {
        return domain;
    }

    public static void setDomain(String domain) {
        DataSource.domain = domain;
    }

    public static String getWechat_code() {
        return wechat_code;
    }

    public static void setWechat_code(String code) {
        wechat_code = code;
    }

    public static String getMarketing_activity() {
        return marketing_activity;
    }

    public static void setMarketing_activity(String activity) {
        marketing_activity = activity;
    }

    /**
     * Sets the flag and its URL in one call, so the two are always written together.
     */
    public static void setJumpFromOrigin(boolean jumpFromOrigin, String url) {
        isJumpFromOrigin = jumpFromOrigin;
        jumpUrl = url;
    }

    public static void resetJumpFromOrigin() {
        setJumpFromOrigin(false, null);
    }

    public static boolean isGoToFound() {
        return goToFound;
    }

    public static void setGoToFound(boolean goToFound) {
        DataSource.goToFound = goToFound;
    }

    public static boolean isGoToShop() {
        return goToShop;
    }

    public static void setGoToShop(boolean goToShop) {
        DataSource.goToShop = goToShop;
    }

    public static int getShopTab() {
        return shopTab;
    }

    public static boolean isRefreshShopCart() {
        return refreshShopCart;
    }

    public static void setRefreshShopCart(boolean refreshShopCart) {
        DataSource.refreshShopCart = refreshShopCart;
    }

    public static void setPay_result(int result) {
        pay_result = result;
    }

    public static void setCurrentTarget_id(String targetId) {
        currentTarget_id = targetId;
    }

    public static void setCleanHistoryMessage(boolean clean) {
        cleanHistoryMessage = clean;
    }

    public static long getFriendApplyCount() {
        return friendApplyCount;
    }

    public static int getAddressEditType() {
        return addressEditType;
    }

    /**
     * Returns the fixed text "群组" whatever context is passed.
     */
    public static String getGroupTitle(Context context) {
        return "群组";
    }

    public static Activity getOrderMainActivity() {
        return orderMainActivity;
    }

    public static void setOrderdMainActivity(Activity activity) {
        orderMainActivity = activity;
    }

    public static List<Activity> getLastActivities() {
        return lastActivities;
    }

    public static List<ContactBean> getTmpContactBeanList() {
        return tmpContactBeanList;
    }

    public static List<TeamBean> getTmpTeamBeanList() {
        return tmpTeamBeanList;
    }

    /** A file of that name in the app's cache folder. */
    public static File getWfxTmpFile(String name) {
        // Only builds the path; nothing is created on disk, so the user of the File writes it, as
        // the camera does for GalleryHelper.
        return new File(ShopexApplication.getInstance().getCacheDir(), name);
    }
}
