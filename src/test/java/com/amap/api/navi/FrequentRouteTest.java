/*
 * Tests routing to a saved frequent location through calculateRouteToFavorites against a local
 * server. setUp starts the server signed out, logs a user in to obtain a cookie, borrows the navi
 * instance and the path and failure queues from AMapNaviRouteTest, and supplies a GPS fix as the
 * route start. Each test either stores that cookie in CookieManager to sign in or leaves it out,
 * then asserts the route end point or the error code and text. The listener only records the ints
 * it is called with.
 */
package com.amap.api.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.webkit.CookieManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.navi.core.auth.LoginManagerTest;
import com.amap.api.navi.core.auth.LoginUrls;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrequentRouteTest {
    final AMapNaviRouteTest routes = new AMapNaviRouteTest();
    LocalServer server;
    AMapNavi navi;
    String cookie;
    final List<Integer> invokes = new ArrayList<>();
    /**
     * Each int the route callback receives is appended here, so a test can check both how often
     * the callback ran and with what value.
     */
    final AMapCalculateRouteListener listener = invokes::add;

    @Before
    public void setUp() throws Exception {
        LoginManagerTest.resetLoginManager();
        server = LocalServer.start();
        cookie = server.login("ann");
        routes.setUp();
        navi = routes.navi;
        // The start fix is 39.90, 116.40; the Home saved in routeToSavedHome lies 0.01 degree
        // further north on the same longitude.
        Location here = new Location("gps");
        here.setLatitude(39.90);
        here.setLongitude(116.40);
        AMapLocation fix = new AMapLocation(here);
        fix.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        AMapLocationClient.provide(fix);
    }

    @After
    public void tearDown() {
        routes.tearDown();
        server.stop();
    }

    /**
     * Failures are taken oldest first, so calling this repeatedly in one test yields each failure
     * in the order it arrived.
     */
    AMapCalcRouteResult awaitFailure() throws InterruptedException {
        AMapNaviRouteTest.await(() -> !routes.failures.isEmpty());
        return routes.failures.remove(0);
    }

    @Test
    public void routeToSavedHome() throws Exception {
        // Longitude comes before latitude here: 116.40, 39.91 is the end point the assertions
        // below expect.
        server.putLocation(cookie, "1000", "P1", "Home", 116.40, 39.91);
        // Storing the login cookie for the login page URL is what signs the request in;
        // notLoggedIn omits this step and gets error 30008.
        CookieManager.getInstance().setCookie(LoginUrls.loginPageUrl, cookie);
        navi.calculateRouteToFavorites("1000", 1, 0, listener);
        AMapNaviPath path = routes.awaitPath();
        NaviLatLng end = path.getCoordList().get(path.getCoordList().size() - 1);
        assertEquals(39.91, end.getLatitude(), 1e-9);
        assertEquals(116.40, end.getLongitude(), 1e-9);
        // Confirms the saved location was fetched by a query to the server rather than from
        // anything cached locally.
        assertTrue(server.received().contains("POST /v5/account/frequent-locations/query"));
    }

    @Test
    public void notLoggedIn() throws Exception {
        navi.calculateRouteToFavorites("1000", 1, 0, listener);
        AMapCalcRouteResult failure = awaitFailure();
        assertEquals(30008, failure.getErrorCode());
        assertEquals("Not logged in", failure.getErrorDescription());
        // Even on failure the listener runs exactly once, with 0.
        assertEquals(List.of(0), invokes);
    }

    @Test
    public void unknownLocationsAndUnreachableQuery() throws Exception {
        CookieManager.getInstance().setCookie(LoginUrls.loginPageUrl, cookie);
        // Signed in but with nothing saved under "1001" or "77", both calls fail before any
        // routing, each with its own code and text.
        navi.calculateRouteToFavorites("1001", 1, 0, listener);
        assertEquals("No work address saved", awaitFailure().getErrorDescription());
        navi.calculateRouteToFavorites("77", 3, 0, listener);
        AMapCalcRouteResult failure = awaitFailure();
        assertEquals(30007, failure.getErrorCode());
        assertEquals("LOCATION_NOT_SET", failure.getErrorDescription());
        // Signed in now; the query itself fails: its infocode is the exception text, reported as code 2.
        server.stop();
        navi.calculateRouteToFavorites("1000", 1, 0, listener);
        failure = awaitFailure();
        assertEquals(2, failure.getErrorCode());
        assertEquals("NETWORK_ERROR", failure.getErrorDescription());
    }

    @Test
    public void unsupportedRouteType() throws Exception {
        // Route type 5 fails with code 19, without a login or a saved location.
        navi.calculateRouteToFavorites("1000", 5, 0, listener);
        assertEquals(19, awaitFailure().getErrorCode());
    }
}
