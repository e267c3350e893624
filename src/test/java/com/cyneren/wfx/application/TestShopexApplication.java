package com.cyneren.wfx.application;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric picks this up instead of ShopexApplication ("Test" + the application's class name).
 * Fresco's native code can't load on the JVM: SoLoader goes to its test mode first (the host's part).
 */
public class TestShopexApplication extends ShopexApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
