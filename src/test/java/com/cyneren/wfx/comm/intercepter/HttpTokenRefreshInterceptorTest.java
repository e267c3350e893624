/*
 * Checks the interceptor that refreshes the access token by its age. setUp stores a phone, a
 * password and an old token, and the backend's probe route records each request's Authorization
 * value. The expired case backdates the save time by 91 minutes and expects one new login, the new
 * token stored and sent on both requests, and the save time reset. The fresh case backdates by 89
 * minutes and expects no login and the old token sent, so the threshold lies between the two.
 */
package com.cyneren.wfx.comm.intercepter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.shopex.comm.PreferenceUtil;

import com.cyneren.wfx.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import wfx.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HttpTokenRefreshInterceptorTest {
    private static final long MINUTE = 60 * 1000;

    private Backend backend;
    /**
     * A CopyOnWriteArrayList, because the route handler may add to it on another thread while the
     * test reads it.
     */
    private final List<String> authorizations = new CopyOnWriteArrayList<>();
    private PreferenceUtil sp;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        backend.route("GET", "/api/probe", req -> {
            authorizations.add(req.authorization);
            return Backend.Reply.ok(null);
        });
        sp = PreferenceUtil.getInstance();
        sp.setLoginPhone("13800000000");
        sp.setPassword("123456");
        sp.setAccessToken("old-token");
        sp.setEscHome(false);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void request() throws Exception {
        // execute() with no callback is a blocking call, so the request has completed when it
        // returns; closing the Response releases its connection.
        Response response = NetWorkManager.get().url("/api/probe").buildRequest().build().execute();
        response.close();
    }

    @Test
    public void expiredTokenIsRefreshedOnceThenSent() throws Exception {
        sp.setAccessTokenSaveTime(System.currentTimeMillis() - 91 * MINUTE);
        // The backend's token map grows by one per login, so its size counts the logins.
        int tokensBefore = backend.store.accountsByToken.size();

        request();
        // The second request must reuse the refreshed token rather than log in again.
        request();

        assertEquals("one login at /oauth/token/", tokensBefore + 1, backend.store.accountsByToken.size());
        String token = sp.getAccessToken();
        assertNotEquals("old-token", token);
        // The new token belongs to the account of the stored phone.
        assertSame(backend.store.accountsByPhone.get("13800000000"), backend.store.accountByToken(token));
        assertEquals(token, authorizations.get(0));
        assertEquals(token, authorizations.get(1));
        // The save time is reset to now, within a minute.
        assertEquals(System.currentTimeMillis(), sp.getAccessTokenSaveTime(), MINUTE);
    }

    @Test
    public void freshTokenIsNotRefreshed() throws Exception {
        sp.setAccessTokenSaveTime(System.currentTimeMillis() - 89 * MINUTE);
        int tokensBefore = backend.store.accountsByToken.size();

        request();

        assertEquals(tokensBefore, backend.store.accountsByToken.size());
        assertEquals("old-token", authorizations.get(0));
    }
}
