package com.cyneren.wfx.application;

import com.facebook.soloader.SoLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * Robolectric picks this up instead of ShopexApplication ("Test" + the application's class name).
 * Fresco's native code can't load on the JVM: SoLoader goes to its test mode first (the host's part).
 * Each test starts the app as a new process would: screens of an earlier test, which Robolectric
 * keeps in the same class loader, no longer hear the default event bus.
 */
public class TestShopexApplication extends ShopexApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
