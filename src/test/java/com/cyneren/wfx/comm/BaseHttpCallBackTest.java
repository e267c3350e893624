/*
 * Drives BaseHttpCallBack end to end: each test routes paths on a local backend, sends a GET
 * through NetWorkManager with a Probe as the callback, and reads back the order of callbacks the
 * Probe logged. send polls until the Probe has seen onAfter, idling the main Looper between sleeps
 * so that callbacks posted to the main thread run. The assertions require that a success body is
 * parsed into Level on the main thread and that an empty 200 body yields null. They also require
 * that both failure reply shapes go through onServerLogicError and then onError with the server's
 * message, and show it as a toast.
 */
package com.cyneren.wfx.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.bean.Level;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import wfx.backend.Backend;
import wfx.backend.Backend.Reply;

/** BaseHttpCallBack's reading of the server's replies, sent through NetWorkManager to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseHttpCallBackTest {

    private Backend backend;

    /** Records what the network path calls, in order. */
    static class Probe extends BaseHttpCallBack<Level> {
        /**
         * Synchronized because send's loop calls contains on it from the test thread while the
         * callbacks add to it; its toString order is what the tests compare.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        Level result;
        boolean onMain;
        Exception error;

        @Override
        public void onResponse(Level response) {
            result = response;
            // Records whether the typed result arrived on the main Looper; the success test
            // requires true.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            events.add("response");
        }

        @Override
        protected void onServerLogicError(String errorCode, String msg) {
            events.add("logic " + errorCode + " " + msg);
            // Delegating keeps the base handling in the run; the failure test's expected order
            // (logic, then error, then after) and its toast are observed with it in place.
            super.onServerLogicError(errorCode, msg);
        }

        @Override
        public void onError(Call call, Exception e) {
            error = e;
            events.add("error");
            super.onError(call, e);
        }

        @Override
        public void onAfter() {
            // onAfter is the last event in every expected order, so send uses it as the signal
            // that the request has finished.
            events.add("after");
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // The success test expects Level.min_value to read back as "300" from this map.
        backend.route("GET", "/api/t/level", req -> Reply.ok(Collections.singletonMap("min_value", "300")));
        // A 200 with an empty body, which must reach onResponse as a null result rather than as an
        // error.
        backend.route("GET", "/api/t/empty", req -> Reply.text(200, ""));
        // Two failure formats follow, a plain fail reply and a prism error, each with a code and
        // message that must be passed on unchanged.
        backend.route("GET", "/api/t/fail", req -> Reply.fail("18001", "旧密码错误"));
        backend.route("GET", "/api/t/prism", req -> Reply.prismError("0040000", "登录信息有误"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Probe send(String path) throws InterruptedException {
        Probe probe = new Probe();
        // The tests rely on this host being answered by the backend started in setUp; the call is
        // asynchronous, and probe receives its callbacks.
        NetWorkManager.get().url("https://openapi.shopnet.example" + path).buildRequest().build().execute(probe);
        // Up to 100 rounds of 50 ms, about 5 seconds; each round idles the main Looper so
        // callbacks posted to it run. If onAfter never comes, the loop gives up and the assertions
        // fail on the events seen.
        for (int i = 0; i < 100 && !probe.events.contains("after"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return probe;
    }

    @Test
    public void successBodyGivesTheTypedDataOnTheMainThread_emptyBodyGivesNull() throws Exception {
        Probe ok = send("/api/t/level");
        // Exactly these two events: success goes through neither onServerLogicError nor onError.
        assertEquals("[response, after]", ok.events.toString());
        assertEquals("300", ok.result.min_value);
        assertTrue(ok.onMain);

        Probe empty = send("/api/t/empty");
        assertEquals("[response, after]", empty.events.toString());
        assertNull(empty.result);
    }

    @Test
    public void failureBodiesReachOnServerLogicErrorThenOnErrorWithTheServersMessage() throws Exception {
        Probe fail = send("/api/t/fail");
        // The code and message reach onServerLogicError as sent, and onError's exception carries
        // the same message.
        assertEquals("[logic 18001 旧密码错误, error, after]", fail.events.toString());
        assertEquals("旧密码错误", fail.error.getMessage());
        assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());

        Probe prism = send("/api/t/prism");
        assertEquals("[logic 0040000 登录信息有误, error, after]", prism.events.toString());
        assertEquals("登录信息有误", prism.error.getMessage());
        assertEquals("登录信息有误", ShadowToast.getTextOfLatestToast());
    }
}
