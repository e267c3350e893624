package com.cyneren.wfx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.cyneren.wfx.module.mine.login.MobileLoginActivity;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.Dispatcher;

import wfx.backend.Backend;

/** What the host (Android, here Robolectric) does for the app in the start command and the tests. */
public final class AppHost {
    private AppHost() {
    }

    /** The backend stand-in on a free local port, with the setting wfx.backend pointing the app at it. */
    public static Backend startBackend() throws IOException {
        Backend backend = new Backend(0).start();
        System.setProperty("wfx.backend", backend.origin());
        return backend;
    }

    /**
     * Logs in with the stand-in's seeded account (13800000000 / 123456) on the login screen, as a user
     * does, and returns the main screen's intent that the login starts.
     */
    public static Intent logIn() throws InterruptedException {
        MobileLoginActivity login = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        ((EditText) login.findViewById(R.id.editText_mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.editText_password)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Intent main = settle();
        if (main == null) throw new IllegalStateException("login started no screen");
        return main;
    }

    /**
     * Runs the main looper while the app works (network answers arrive), until it starts another
     * activity (returned) or rests for a second with no request under way (null).
     */
    public static Intent settle() throws InterruptedException {
        Dispatcher network = NetWorkManager.getClient().dispatcher();
        for (int quiet = 0, waited = 0; quiet < 10 && waited < 300; waited++) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return next;
            }
            Thread.sleep(100);
            quiet = network.runningCallsCount() + network.queuedCallsCount() > parkedNetworkThreads() ? 0 : quiet + 1;
        }
        return null;
    }

    /**
     * Network threads that the app parked in a Looper of their own (a presenter that shows a toast off
     * the main thread, then loops there): their calls never end, and no request is under way on them.
     */
    private static int parkedNetworkThreads() {
        int parked = 0;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (!thread.getKey().getName().startsWith("OkHttp")) continue;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals("android.os.Looper") && frame.getMethodName().equals("loop")) {
                    parked++;
                    break;
                }
            }
        }
        return parked;
    }

    /** Robolectric records a started service without running it; the host runs it, as Android would. */
    public static void runStartedServices() {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

}
