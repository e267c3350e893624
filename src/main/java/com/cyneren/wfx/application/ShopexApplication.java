/*
 * Runs once per process start: it stores the screen size in static fields, then initialises
 * preferences, the HTTP token-refresh interceptor, Fresco, RongIM and its listeners and, in the
 * main process only, the Qiyu customer service SDK. Other code reaches the application through the
 * static instance and reads mWidth and mHeight, all of which are set only once onCreate has run.
 * initShareSDK is not called from onCreate, so the WeChat platform ids are set only when other
 * code calls it.
 */
package com.cyneren.wfx.application;

import android.app.Application;
import android.util.DisplayMetrics;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.comm.ShareUtil;
import com.cyneren.wfx.comm.intercepter.HttpTokenRefreshInterceptor;
import com.cyneren.wfx.comm.qiyu.FrescoImageLoader;
import com.cyneren.wfx.comm.qiyu.QiyuHelper;
import com.cyneren.wfx.module.message.im.SealAppContext;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import io.rong.imkit.RongIM;

/**
 * The application: keeps the screen size and sets up preferences, the HTTP client, images, IM and
 * customer service before any screen starts.
 */
public class ShopexApplication extends Application {

    /**
     * App key handed to RongIM.init in onCreate.
     */
    private static final String RONG_APP_KEY = "YOUR_RONG_APP_KEY";

    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    public static ShopexApplication instance;

    /**
     * Pixel width and height captured once in onCreate; nothing in this class refreshes them on
     * rotation.
     */
    public static int mWidth;
    public static int mHeight;

    public static ShopexApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;

        // Preferences are set up first, ahead of the network interceptor and the SDKs that follow.
        PreferenceUtil.init(this);
        NetWorkManager.addInterceptor(new HttpTokenRefreshInterceptor());
        Fresco.initialize(this);
        RongIM.init(this, RONG_APP_KEY);
        // These SealAppContext calls come after RongIM.init, which sets up the IM client they
        // register with.
        SealAppContext.setMentionedInputListener();
        SealAppContext.setUserInfoProviderAndReceiveMessageListener(this);
        // Application.onCreate runs in every process of the app, so only the main process
        // initialises Unicorn.
        if (QiyuHelper.getInstance().inMainProcess(this)) {
            Unicorn.init(this, QiyuHelper.getAppKey(), new YSFOptions(), new FrescoImageLoader(this));
        }
    }

    /** Gives both WeChat platforms the app's own ids; a share of another app's content replaces them. */
    public void initShareSDK() {
        ShareSDK.setPlatformDevInfo(Wechat.NAME, ShareUtil.getWeChatYLConfigMap("4"));
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME, ShareUtil.getWeChatYLConfigMap("5"));
    }
}
