package com.cyneren.wfx.application;

import com.cyneren.wfx.db.ContactsDao;
import com.cyneren.wfx.db.DbHelper;
import com.cyneren.wfx.module.message.im.UserInfoEngine;
import com.facebook.soloader.SoLoader;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Robolectric picks this up instead of ShopexApplication ("Test" + the application's class name).
 * Fresco's native code can't load on the JVM: SoLoader goes to its test mode first (the host's part).
 * Each test starts the app as a new process would: screens of an earlier test, which Robolectric
 * keeps in the same class loader, no longer hear the default event bus, and its network calls
 * (one blocked for good in a Looper.loop() of an error callback) are not on the new HTTP client,
 * the device's database is the new install's, not the one an earlier test filled, and the IM user-info
 * engine holds the new application, not an earlier test's.
 */
public class TestShopexApplication extends ShopexApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        clear(EventBus.class, "defaultInstance");
        clear(NetWorkManager.class, "client");
        clear(DbHelper.class, "instance");
        clear(ContactsDao.class, "instance");
        clear(UserInfoEngine.class, "instance");
        super.onCreate();
    }

    private static void clear(Class<?> owner, String staticField) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
