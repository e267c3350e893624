package com.cyneren.wfx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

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

    /** Runs the main looper while the app works (network answers arrive), until it starts another activity or rests. */
    public static Intent settle() throws InterruptedException {
        for (int quiet = 0; quiet < 20; ) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return next;
            }
            Thread.sleep(100);
            quiet++;
        }
        return null;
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
