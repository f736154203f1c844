/*
 * Checks how LoginManager validates the login cookie stored in CookieManager against LocalServer
 * and reports to its SessionListener instances. Each test clears the singleton and stores a cookie
 * from server.login. It then gets the manager and adds a recorder listener, and afterwards
 * compares the events the recorder logged. Network replies arrive off the main thread, so the
 * static await polls while draining the main looper to let posted callbacks run. await and
 * resetLoginManager are also used by JsBridgeActivityTest.
 */
package com.amap.api.navi.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.CookieManager;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    LocalServer server;
    /**
     * Listener callbacks append here in arrival order, and tests assert on the whole list.
     */
    final List<String> events = new ArrayList<>();
    final Context context = RuntimeEnvironment.getApplication();

    /** A fresh process-wide LoginManager (its constructor checks the session once). */
    public static void resetLoginManager() throws Exception {
        // The private static field instance is cleared by reflection, so the next getInstance
        // constructs a new manager.
        java.lang.reflect.Field instance = LoginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms each, about five seconds, with each round followed by
        // draining the main looper; the final assertion fails with "timed out" if the condition
        // never held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        resetLoginManager();
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    LoginManager.SessionListener recorder() {
        return new LoginManager.SessionListener() {
            public void onSessionValid(String session) { events.add("valid " + session); }
            public void onSessionInvalid() { events.add("invalid"); }
            public void onRequestFailure(AuthFailure failure) { events.add("failure " + failure.info); }
        };
    }

    @Test
    public void validSessionLogsInWithAvatarAndLogsOut() throws Exception {
        String cookie = server.login("ann");
        // The session cookie is stored for LoginUrls.loginPageUrl, the same address that is later
        // read back with getCookie.
        CookieManager.getInstance().setCookie(LoginUrls.loginPageUrl, cookie);
        LoginManager manager = LoginManager.getInstance(context);
        manager.addSessionListener(recorder());
        // Waiting for the avatar bitmap gives the check, renew, user info and avatar requests time
        // to finish before the assertions.
        await(() -> manager.getAvatarBitmap() != null);
        assertEquals(List.of("valid " + cookie), events);
        assertTrue(manager.isLoggedIn());
        assertEquals(cookie, manager.getSessionToken());
        // The bitmap decoded from /avatar/ann.png is 32 pixels wide.
        assertEquals(32, manager.getAvatarBitmap().getWidth());
        // Renew and user info run side by side after the check.
        assertEquals(Set.of("GET /v5/account/session/check", "POST /v5/account/session/renew",
                "GET /v5/account/userinfo", "GET /avatar/ann.png"), Set.copyOf(server.received()));

        manager.logout();
        assertFalse(manager.isLoggedIn());
        // The token is empty as soon as logout returns, while the server call follows
        // asynchronously, hence the await.
        assertEquals("", manager.getSessionToken());
        await(() -> server.received().contains("POST /v5/account/logout"));
        // The server has ended the session: a check of the same cookie now says invalid.
        manager.addSessionListener(recorder());
        await(() -> events.size() == 2);
        assertEquals("invalid", events.get(1));
    }

    @Test
    public void newCookieTakesOverWaitersAndDropsStaleReply() throws Exception {
        CookieManager.getInstance().setCookie(LoginUrls.loginPageUrl, server.login("ann"));
        LoginManager manager = LoginManager.getInstance(context);
        manager.addSessionListener(recorder());
        String bob = server.login("bob");
        CookieManager.getInstance().setCookie(LoginUrls.loginPageUrl, bob);
        manager.addSessionListener(recorder());
        // Both listeners have been answered and both checks have reached the server before the
        // pause.
        await(() -> events.size() == 2 && server.received().size() >= 2);
        // The 200 ms pause and idle give the stale check for ann time to return; it must add no
        // event and leave bob's token in place.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("valid " + bob, "valid " + bob), events);
        assertEquals(bob, manager.getSessionToken());
    }

    @Test
    public void unknownSessionIsInvalid() throws Exception {
        CookieManager.getInstance().setCookie(LoginUrls.loginPageUrl, "session_id=forged");
        LoginManager.getInstance(context).addSessionListener(recorder());
        await(() -> !events.isEmpty());
        assertEquals(List.of("invalid"), events);
        assertFalse(LoginManager.getInstance(context).isLoggedIn());
    }

    @Test
    public void noCookieIsInvalidWithoutRequest() throws Exception {
        LoginManager.getInstance(context).addSessionListener(recorder());
        // The answer comes synchronously inside addSessionListener with no await, and the server
        // logs no request.
        assertEquals(List.of("invalid"), events);
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void unreachableServerIsRequestFailure() throws Exception {
        CookieManager.getInstance().setCookie(LoginUrls.loginPageUrl, server.login("ann"));
        // The server is stopped before the manager exists, so the manager's first check cannot
        // connect.
        server.stop();
        LoginManager manager = LoginManager.getInstance(context);
        manager.addSessionListener(recorder());
        await(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("failure "));
        // A request failure leaves the stored cookie in place and the manager logged out.
        assertNotNull(CookieManager.getInstance().getCookie(LoginUrls.loginPageUrl));
        assertFalse(manager.isLoggedIn());
    }
}
