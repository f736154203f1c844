/*
 * Drives JsBridgeActivity through the naviJsBridge object its WebView exposes, against a
 * LocalServer started for each test. call() posts a JSON message the way a page would and drains
 * the main looper. reply() recovers the last message the activity evaluated back into the page, so
 * each test pairs a call with a reply by id. awaitReply polls for replies that depend on network
 * or location results arriving off the main thread. setUp resets the LoginManager singleton first,
 * so every test begins with no session.
 */
package com.amap.api.navi.component.activity;

import static com.amap.api.navi.core.auth.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.navi.core.auth.LoginManagerTest;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeActivityTest {
    LocalServer server;
    JsBridgeActivity activity;
    WebView webView;

    @Before
    public void setUp() throws Exception {
        LoginManagerTest.resetLoginManager();
        server = LocalServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsBridgeActivity.class)
                .setData(Uri.parse("http://127.0.0.1/page.html"));
        ActivityController<JsBridgeActivity> controller = Robolectric.buildActivity(JsBridgeActivity.class, intent);
        activity = controller.setup().get();
        // The WebView is the first child of the content view; the shadow of this exact instance
        // holds the registered interface and the evaluated scripts.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page calls naviJsBridge.postMessage({id, type:"call", action, data}). */
    void call(String id, String action, Object data) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("naviJsBridge");
        // getMethod finds only public methods, and setAccessible is still needed to invoke one
        // declared by a class that is not public.
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, new JSONObject().put("id", id).put("type", "call").put("action", action)
                .put("data", data).toString());
        // Idling runs whatever the bridge posted to the main looper, so a synchronous reply can be
        // read right after call() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message evaluated in the page, or null. */
    JSONObject reply() throws Exception {
        // Only the latest evaluated script is kept, so the reply read here may belong to an
        // earlier call; compare its id when that matters.
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        if (script == null) {
            return null;
        }
        // The payload is a quoted JavaScript string between "{data:" (6 characters, hence +6) and
        // the closing "});}})();". For a script ending in {data:"{\"id\":\"1\"}"});}})(); quoted
        // is "{\"id\":\"1\"}". Wrapping it in brackets lets JSONArray undo the escaping, and the
        // string at index 0 is then parsed as the message.
        String quoted = script.substring(script.indexOf("{data:") + 6, script.lastIndexOf("});}})();"));
        return new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
    }

    JSONObject awaitReply(String id) throws Exception {
        await(() -> {
            try {
                // Polls until the latest reply carries this id, so an older reply to another call
                // does not end the wait.
                return reply() != null && reply().getString("id").equals(id);
            } catch (Exception e) {
                // JSON errors become AssertionError because BooleanSupplier cannot throw checked
                // exceptions.
                throw new AssertionError(e);
            }
        });
        return reply();
    }

    JSONObject request(String method, String path, String body) throws Exception {
        // Every request carries the header X-Page: p1 and the query parameter q=1, so the echo can
        // show that both came through.
        return new JSONObject().put("url", server.baseUrl() + path).put("method", method)
                .put("headers", new JSONObject().put("X-Page", "p1"))
                .put("params", new JSONObject().put("q", "1")).put("body", body);
    }

    @Test
    public void requestsGoThroughTheClientSigned() throws Exception {
        // The lowercase "get" is accepted and reaches the server as GET.
        call("1", "request", request("get", "/echo", null));
        JSONObject data = awaitReply("1").getJSONObject("data");
        assertTrue(data.getBoolean("success"));
        JSONObject echo = new JSONObject(data.getString("body"));
        assertEquals("GET", echo.getString("method"));
        assertEquals("1", echo.getJSONObject("params").getString("q"));
        // Besides the page's own q, the server sees a 32-character scode parameter that the client
        // added.
        assertEquals(32, echo.getJSONObject("params").getString("scode").length());
        // The header name is read back from the echo in lower case.
        assertEquals("p1", echo.getJSONObject("headers").getString("x-page"));

        call("2", "request", request("POST", "/echo", "hello"));
        echo = new JSONObject(awaitReply("2").getJSONObject("data").getString("body"));
        assertEquals("POST hello", echo.getString("method") + " " + echo.getString("body"));
        assertEquals("1", echo.getJSONObject("params").getString("q"));
    }

    @Test
    public void requestErrors() throws Exception {
        // PUT and the missing url are both answered without awaiting, so reply() is read at once.
        call("1", "request", request("PUT", "/echo", null));
        assertEquals("unsupported method", reply().getJSONObject("data").getString("error"));
        call("2", "request", new JSONObject().put("method", "GET"));
        assertEquals("empty url", reply().getJSONObject("data").getString("error"));
        call("3", "request", request("GET", "/nothing", null));
        JSONObject data = awaitReply("3").getJSONObject("data");
        assertEquals(false, data.getBoolean("success"));
        // A 404 still yields a reply, with success false and an error that starts with the status
        // followed by a brace.
        assertTrue(data.getString("error"), data.getString("error").startsWith("HTTP 404 {"));
    }

    @Test
    public void getLatLngAnswersWithFixOrTimesOut() throws Exception {
        // Without the location permission, the answer comes at once and data is JSON null.
        call("0", "getLatLng", JSONObject.NULL);
        assertEquals(JSONObject.NULL, reply().get("data"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        call("1", "getLatLng", JSONObject.NULL);
        Location here = new Location("gps");
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        AMapLocation fix = new AMapLocation(here);
        fix.setAdCode("310101");
        fix.setCity("Shanghai");
        // Feeding a fix to the location client answers the pending call 1 with its latitude,
        // adcode and city.
        AMapLocationClient.provide(fix);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject data = reply().getJSONObject("data");
        assertEquals(31.23, data.getDouble("latitude"), 1e-9);
        assertEquals("310101 Shanghai", data.getString("adcode") + " " + data.getString("city"));

        call("2", "getLatLng", JSONObject.NULL);
        // No fix comes for call 2. After 14 s of looper time the latest reply is still call 1's,
        // and by 15 s call 2 is answered with null data, so the timeout falls after 14 s and no
        // later than 15 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals("1", reply().getString("id"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(JSONObject.NULL, awaitReply("2").get("data"));
    }

    @Test
    public void getConfigAndFinish() throws Exception {
        call("1", "getConfig", JSONObject.NULL);
        JSONObject data = reply().getJSONObject("data");
        assertEquals(32, data.getString("adiu").length());
        // With no session after the reset, login_cookie and key are present as empty strings
        // rather than missing.
        assertEquals("", data.getString("login_cookie"));
        assertEquals("", data.getString("key"));
        // A page of another origin gets an error instead of the session, key and device id.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://elsewhere.example/x.html", null);
        call("3", "getConfig", JSONObject.NULL);
        assertEquals("untrusted page", reply().getJSONObject("data").getString("error"));
        // The rejection also leaves adiu out of the data.
        assertFalse(reply().getJSONObject("data").has("adiu"));
        call("2", "finish", JSONObject.NULL);
        // finish marks the activity as finishing within the call, without awaiting.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newPageDropsStaleReplies() throws Exception {
        call("1", "request", request("GET", "/echo", null));
        // A new page starts while request 1 is still in flight, so its reply must be dropped.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1/next.html", null);
        // Waiting until the server has seen the request means the response can arrive before the
        // checks.
        await(() -> server.received().contains("GET /echo"));
        // Ten rounds of 20 ms with idling give the late response time to be posted and discarded.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null means no script was evaluated at all, since no earlier call had been answered.
        assertNull(reply());
        call("2", "getConfig", JSONObject.NULL);
        // Calls made after the new page started are still answered.
        assertEquals("2", reply().getString("id"));
    }
}
