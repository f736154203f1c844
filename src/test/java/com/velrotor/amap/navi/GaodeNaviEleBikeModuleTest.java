/*
 * Drives the e-bike navigation module through Host.call and reads two kinds of output lines:
 * keep-alive event lines and one-shot replies. The engine answers on its own thread, so await
 * polls while pumping the main looper. calc records the route-event count before calculating. It
 * then waits for a new event, or, when none is expected, waits a fixed time and asserts the count
 * did not move. Tests cover listeners, route input, external GPS, recalculation, navigation start
 * rules, independent routes, the travel view, TTS forwarding and teardown.
 */
package com.velrotor.amap.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.col._3nsl.InnerTtsPlayer;
import com.amap.api.col.internal.TtsConfig;
import com.velrotor.amap.navi.elebike.GaodeNaviEleBikeModule;

import example.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The e-bike navigation module as the host runs it. */
@RunWith(RobolectricTestRunner.class)
public class GaodeNaviEleBikeModuleTest {
    static final String M = "GaodeNaviEleBikeModule";
    /**
     * Two points 0.01 degrees apart in each axis, used as start and end.
     */
    static final JSONObject A = new JSONObject().fluentPut("latitude", 39.90).fluentPut("longitude", 116.40);
    static final JSONObject B = new JSONObject().fluentPut("latitude", 39.91).fluentPut("longitude", 116.41);
    static final JSONObject FROM_TO = new JSONObject().fluentPut("start", A).fluentPut("end", B);
    Host host;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new Host(activity, new PrintStream(java.io.OutputStream.nullOutputStream()));
    }

    @After
    public void tearDown() throws Exception {
        // Destroying after each test keeps module state from reaching the next one.
        host.call(M, "destroy");
    }

    /** Keep-alive events as "type" or "type=data". */
    List<String> events() {
        // An event with type onStartNavi and data 2 shows as onStartNavi=2.
        return host.lines.stream().filter(l -> l.getBooleanValue("keepAlive")).map(l -> l.getJSONObject("data"))
                .map(e -> e.getString("type") + (e.containsKey("data") ? "=" + e.get("data") : "")).collect(Collectors.toList());
    }

    /** The data of the last one-shot reply. */
    Object reply() {
        // The last line that has a callback and is not keep-alive; it throws if no reply has come
        // yet.
        List<JSONObject> replies = host.lines.stream().filter(l -> l.containsKey("callback") && !l.containsKey("keepAlive"))
                .collect(Collectors.toList());
        return replies.get(replies.size() - 1).get("data");
    }

    /** The engine answers on its own thread: waits until done, moving the main looper on. */
    void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of a 20 ms sleep plus 100 ms of looper time, about 12 seconds, before
        // failing with the events seen.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            host.waitMs(100);
        }
        assertTrue("timed out: " + events(), done.getAsBoolean());
    }

    long routeEvents() {
        return events().stream().filter(e -> e.startsWith("onCalculateRoute")).count();
    }

    /** Calculates and waits for the route event it gives, if one is expected. */
    void calc(Object params, boolean event) throws Exception {
        long before = routeEvents();
        host.call(M, "calculateEleBikeRoute", params, "callback");
        if (event) {
            await(() -> routeEvents() > before);
        } else {
            // Absence of an event can only be shown by waiting, so a fixed 200 ms sleep plus 500
            // ms of looper time is used.
            Thread.sleep(200);
            host.waitMs(500);
            assertEquals(before, routeEvents());
        }
    }

    int routeId() {
        // The last onCalculateRouteSuccess event; get throws if no route was ever calculated.
        JSONObject success = host.lines.stream().filter(l -> l.getBooleanValue("keepAlive"))
                .map(l -> l.getJSONObject("data")).filter(e -> "onCalculateRouteSuccess".equals(e.getString("type")))
                .reduce((a, b) -> b).get();
        return success.getJSONObject("data").getJSONArray("routeid").getIntValue(0);
    }

    /** Runs examples/navi.json; its getNaviPath asks for route 12, the id of a calculation's route. */
    @Test
    public void exampleScriptCalculatesGetsPathEmulatesToTheEndAndDestroys() throws Exception {
        JSONArray steps = JSON.parseArray(new String(Files.readAllBytes(Paths.get("examples/navi.json")), "UTF-8"));
        // Steps run one at a time so that getNaviPath waits until the calculation's route event
        // has arrived.
        for (int i = 0; i < steps.size(); i++) {
            JSONObject step = steps.getJSONObject(i);
            if ("getNaviPath".equals(step.getString("method"))) {
                await(() -> routeEvents() > 0);
            }
            host.run(new JSONArray().fluentAdd(step));
        }
        JSONObject path = host.lines.stream().filter(l -> (M + ".getNaviPath").equals(l.getString("callback")))
                .findFirst().get().getJSONObject("data");
        assertEquals(4, path.getIntValue("routeType"));
        // The second coordinate is the end point B.
        assertEquals(B.getDoubleValue("latitude"), path.getJSONArray("coordList").getJSONObject(1).getDoubleValue("latitude"), 1e-9);
        assertTrue(events().toString(), events().contains("onStartNavi=2"));
        assertTrue(events().toString(), events().contains("onEndEmulatorNavi"));
        // After the script ends with destroy, a calculation gives no route event.
        calc(FROM_TO, false);
    }

    static JSONObject poi(JSONObject point) {
        return new JSONObject().fluentPut("name", "p").fluentPut("coordinate", point);
    }

    @Test
    public void removedListenerGetsNoMoreEvents() throws Exception {
        host.call(M, "addAMapNaviListener", "callback");
        calc(FROM_TO, true);
        // After removal the calculation still replies true but no event arrives.
        host.call(M, "removeAMapNaviListener");
        calc(FROM_TO, false);
        assertEquals(true, reply());
    }

    @Test
    public void poiRouteDropsWayPointsAndMissingPointsGiveFalse() throws Exception {
        host.call(M, "addAMapNaviListener", "callback");
        JSONObject params = new JSONObject().fluentPut("fromPoi", poi(A)).fluentPut("toPoi", poi(B))
                .fluentPut("wayPointPois", new JSONArray().fluentAdd(poi(new JSONObject().fluentPut("latitude", 39.95).fluentPut("longitude", 116.45))));
        calc(params, true);
        assertEquals(true, reply());
        host.call(M, "getNaviPaths", new JSONArray().fluentAdd(routeId()).fluentAdd(999), null, "callback");
        JSONArray paths = (JSONArray) reply();
        // The way point is dropped, so the path holds only the start and end coordinates.
        assertEquals(2, paths.getJSONObject(0).getJSONArray("coordList").size());
        // The unknown id 999 gives a null entry in the same position.
        assertNull(paths.get(1));

        // A start without an end and null params both reply false with no route event.
        calc(new JSONObject().fluentPut("start", A), false);
        assertEquals(false, reply());
        calc(null, false);
        assertEquals(false, reply());
    }

    @Test
    public void endOnlyRouteStartsAtTheExternalGpsFix() throws Exception {
        host.call(M, "addAMapNaviListener", "callback");
        // Strength is 0 before any external GPS data.
        assertEquals(0, host.call(M, "getCurrentGpsStrength"));
        JSONObject fix = new JSONObject(A).fluentPut("provider", "gps");
        host.call(M, "setExtraGPSData", 1, fix);
        calc(new JSONObject().fluentPut("end", B), true);
        // While external GPS is off the position is dropped, so the end-only route fails.
        assertTrue("fix dropped while external GPS is off", events().stream().anyMatch(e -> e.startsWith("onCalculateRouteFailure")));

        host.call(M, "setIsUseExtraGPSData", true);
        host.call(M, "getIsUseExtraGPSData", "callback");
        assertEquals(true, reply());
        host.call(M, "setExtraGPSData", 1, fix);
        // Once enabled, the same data raises the strength to 1 and the route starts at A.
        assertEquals(1, host.call(M, "getCurrentGpsStrength"));
        calc(new JSONObject().fluentPut("end", B), true);
        host.call(M, "getNaviPath", routeId(), "callback");
        JSONObject start = ((JSONObject) reply()).getJSONArray("coordList").getJSONObject(0);
        assertEquals(A.getDoubleValue("latitude"), start.getDoubleValue("latitude"), 1e-9);
    }

    @Test
    public void recalculateAndSelectNeedARoute() throws Exception {
        // With no route calculated, recalculation replies false.
        host.call(M, "reCalculateRoute", "callback");
        assertEquals(false, reply());
        host.call(M, "addAMapNaviListener", "callback");
        calc(FROM_TO, true);
        long before = routeEvents();
        host.call(M, "reCalculateRoute", "callback");
        assertEquals(true, reply());
        await(() -> routeEvents() > before);
        host.call(M, "selectRouteId", routeId(), "callback");
        assertEquals(true, reply());
        // Id 1 is not the calculated route's id, so selection replies false.
        host.call(M, "selectRouteId", 1, "callback");
        assertEquals(false, reply());
    }

    @Test
    public void navigationStartsOnceUntilStopped() throws Exception {
        host.call(M, "addAMapNaviListener", "callback");
        host.call(M, "startEmulatorNavi", "callback");
        // Starting needs a calculated route.
        assertEquals("no route", false, reply());
        calc(FROM_TO, true);
        host.call(M, "startGPSNavi", "callback");
        assertEquals(true, reply());
        host.call(M, "pauseNavi");
        host.call(M, "resumeNavi");
        host.call(M, "startEmulatorNavi", "callback");
        // While navigation runs, even after pause and resume, a second start is refused until
        // stopNavi.
        assertEquals("already navigating", false, reply());
        host.call(M, "stopNavi");
        host.call(M, "startEmulatorNavi", "callback");
        assertEquals(true, reply());
        // The GPS start and the emulator start show as onStartNavi=1 and onStartNavi=2.
        await(() -> events().containsAll(List.of("onStartNavi=1", "onStartNavi=2")));
    }

    @Test
    public void independentRouteIsWhatWithPathNavigationStarts() throws Exception {
        host.call(M, "addAMapNaviListener", "callback");
        host.call(M, "startEmulatorNaviWithPath", "callback");
        // The WithPath starts use only an independent route, so they are refused before one
        // exists.
        assertEquals("no independent route yet", false, reply());
        host.call(M, "independentCalculateRoute", new JSONObject().fluentPut("fromPoi", poi(A)).fluentPut("toPoi", poi(B))
                .fluentPut("transportType", 4), "callback");
        assertEquals(true, reply());
        await(() -> events().stream().anyMatch(e -> e.startsWith("onIndependentCalculateSuccess")));
        host.call(M, "startEmulatorNaviWithPath", "callback");
        assertEquals(true, reply());
        host.call(M, "stopNavi");
        host.call(M, "startGPSNaviWithPath", "callback");
        assertEquals(true, reply());
        await(() -> events().containsAll(List.of("onStartNavi=2", "onStartNavi=1")));
    }

    @Test
    public void travelViewSurvivesDestroyAndInit() throws Exception {
        GaodeNaviManager manager = GaodeNaviManager.getInstance();
        // Mode 4 sets up the travel view, and init after destroy sets it up again on the new
        // navigator.
        manager.initNavi(host.activity, 4);
        host.call(M, "getIsNaviTravelView", "callback");
        assertEquals(true, reply());
        host.call(M, "destroy");
        manager.initNavi(host.activity, 4);
        host.call(M, "getIsNaviTravelView", "callback");
        assertEquals("init after destroy sets up the new navigator", true, reply());
        host.call(M, "setIsNaviTravelView", false);
        host.call(M, "getIsNaviTravelView", "callback");
        assertEquals(false, reply());
    }

    @Test
    public void spokenTextReachesTheTtsListenerWhileSpeaking() throws Exception {
        host.call(M, "setUseInnerVoice", true, false);
        host.call(M, "getIsUseInnerVoice", "callback");
        assertEquals(true, reply());
        host.call(M, "setTtsPlaying", true);
        // setTtsPlaying(true) sets TtsConfig.externalTtsPlaying.
        assertTrue("an outside voice is speaking", TtsConfig.externalTtsPlaying);
        host.call(M, "addTTSPlayListener", "callback");
        InnerTtsPlayer voice = InnerTtsPlayer.getInstance(host.activity);
        voice.onGetNavigationText(1, "left");
        host.call(M, "stopSpeak");
        voice.onGetNavigationText(1, "quiet");
        host.call(M, "startSpeak");
        voice.onGetNavigationText(1, "right");
        host.call(M, "removeTTSPlayListener");
        voice.onGetNavigationText(1, "gone");
        // Each text spoken while speaking is on and a listener is present gives a start and an
        // end; quiet after stopSpeak and gone after removal give none.
        assertEquals(List.of("onPlayStart=left", "onPlayEnd=left", "onPlayStart=right", "onPlayEnd=right"), events());
    }

    @Test
    public void autoDestroyAndDestroyNaviDropTheListener() throws Exception {
        GaodeNaviEleBikeModule module = (GaodeNaviEleBikeModule) host.plugin(M);
        host.call(M, "addAMapNaviListener", "callback");
        // Without auto-destroy the activity's destruction keeps the listener, so the route event
        // still arrives.
        module.onActivityDestroy();
        calc(FROM_TO, true);
        host.call(M, "setAutoDestroy", true);
        // With auto-destroy on, the activity's destruction drops the listener.
        module.onActivityDestroy();
        calc(FROM_TO, false);
        host.call(M, "addAMapNaviListener", "callback");
        // destroyNavi drops a listener added again afterwards.
        host.call(M, "destroyNavi");
        calc(FROM_TO, false);
    }
}
