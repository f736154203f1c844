/*
 * Exercises the guidance callbacks of the AMapNavi singleton under Robolectric. setUp registers a
 * listener that turns most callbacks into short strings in events and keeps locations, NaviInfo
 * updates and spoken texts in their own lists. route() calculates a drive route from A to B,
 * optionally through waypoints, and blocks until the success callback sets routed. Emulated
 * navigation advances when the main looper is idled for simulated seconds, while GPS navigation is
 * driven by fixes pushed through AMapLocationClient.provide or setExtraGPSData. tearDown destroys
 * the singleton, so each test starts with a fresh instance and no listeners left over.
 */
package com.amap.api.navi;

import static com.amap.api.navi.AMapNaviRouteTest.A;
import static com.amap.api.navi.AMapNaviRouteTest.B;
import static com.amap.api.navi.AMapNaviRouteTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviParkLimitInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NaviGuidanceTest {
    /**
     * A route from A to MID measures 556 m, half of the 1112 m from A to B, as pauseResumeAndStop
     * shows.
     */
    static final NaviLatLng MID = new NaviLatLng(39.905, 116.40);
    AMapNavi navi;
    final List<String> events = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    final List<AMapNaviLocation> locations = new ArrayList<>();
    final List<NaviInfo> infos = new ArrayList<>();
    /**
     * Set only by the success callback; it has to be reset to false before a second route is
     * calculated, or the next wait would return at once.
     */
    boolean routed;

    @Before
    public void setUp() throws Exception {
        navi = AMapNavi.getInstance(RuntimeEnvironment.getApplication());
        navi.addAMapNaviListener(new SimpleNaviListener() {
            public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
                routed = true;
            }

            public void onStartNavi(int type) {
                events.add("start" + type);
            }

            public void onStopNavi() {
                events.add("stop");
            }

            public void onLocationChange(AMapNaviLocation location) {
                locations.add(location);
            }

            public void onNaviInfoUpdate(NaviInfo info) {
                infos.add(info);
            }

            public void onGetNavigationText(String text) {
                texts.add(text);
            }

            public void onArrivedWayPoint(int index) {
                events.add("way" + index);
            }

            public void onEndEmulatorNavi() {
                events.add("endEmulator");
            }

            public void onArriveDestination() {
                events.add("arrive");
            }

            public void onGpsOpenStatus(boolean open) {
                events.add("gpsOpen" + open);
            }

            public void onGpsSignalWeak(boolean weak) {
                events.add("weak" + weak);
            }

            public void showCross(AMapNaviCross cross) {
                events.add("cross");
            }

            public void hideCross() {
                events.add("hideCross");
            }

            public void notifyParallelRoad(int flag) {
                events.add("parallel" + flag);
            }
        });
    }

    @After
    public void tearDown() {
        AMapNavi.destroy();
    }

    /**
     * Longitude is fixed at 116.40, so only the latitude moves a fix along the route. Speed goes
     * in as 10 m/s and comes back as 36 km/h on the navigation location. An accuracy of 80 counts
     * as a weak signal and 5 as a good one.
     */
    public static AMapLocation fix(double lat, float speed, float accuracy, long time) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(116.40);
        fix.setSpeed(speed);
        fix.setAccuracy(accuracy);
        fix.setTime(time);
        fix.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        return fix;
    }

    /**
     * ways may be null for a direct route.
     */
    void route(List<NaviLatLng> ways) throws InterruptedException {
        navi.calculateDriveRoute(Collections.singletonList(A), Collections.singletonList(B), ways, 0);
        await(() -> routed);
    }

    @Test
    public void emulatorStepsToTheEnd() throws Exception {
        route(Collections.singletonList(MID));
        // At 120 km/h, about 33.3 m per one-second tick.
        navi.setEmulatorNaviSpeed(120);
        assertTrue(navi.startNavi(2));
        // The emulator ticks on the main looper, so idling it for 60 simulated seconds runs the
        // whole trip without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> events.contains("endEmulator"));
        // In emulator mode the run ends with endEmulator, not arrive; way0 is the single waypoint
        // MID.
        assertEquals(Arrays.asList("start2", "way0", "endEmulator"), events);
        // 1112 m at 120 km/h: 34 ticks of one second.
        assertEquals(34, infos.size());
        assertEquals(1112 - 33, infos.get(0).getPathRetainDistance(), 2);
        assertEquals(66, infos.get(0).getPathRetainTime(), 1);
        // The 34th tick, at index 33, reaches the end with 0 m left.
        assertEquals(0, infos.get(33).getPathRetainDistance());
        AMapNaviLocation last = locations.get(locations.size() - 1);
        assertEquals(B.getLatitude(), last.getCoord().getLatitude(), 1e-9);
        assertEquals(1, last.getCurStepIndex());
        assertEquals(120, last.getSpeed(), 0);
        // A bearing of 0 is due north, which fits a route whose longitude never changes.
        assertEquals(0, last.getBearing(), 0.01);
        assertEquals(3, texts.size());
        // Of the three texts, the last announces the destination (目的地).
        assertTrue(texts.get(2).contains("目的地"));
    }

    @Test
    public void crossShownAtATurn() throws Exception {
        // Moving the waypoint 0.01 degree east makes the route turn, which brings up the cross
        // view and a left-turn prompt.
        route(Collections.singletonList(new NaviLatLng(39.905, 116.41)));
        navi.setEmulatorNaviSpeed(120);
        navi.startNavi(2);
        // The detour is longer than the straight route, so 120 simulated seconds are allowed
        // instead of 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        await(() -> events.contains("endEmulator"));
        assertEquals(Arrays.asList("start2", "cross", "hideCross", "way0", "endEmulator"), events);
        assertTrue(texts.contains("前方路口左转"));
    }

    @Test
    public void pauseResumeAndStop() throws Exception {
        route(null);
        // At 60 km/h each tick covers about 16.67 m; the arithmetic below relies on that.
        navi.setEmulatorNaviSpeed(60);
        navi.startNavi(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        navi.pauseNavi();
        // While paused, ten simulated seconds add no updates: the count stays at the 3 ticks
        // reached before the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> infos.size() == 3);
        navi.resumeNavi();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> infos.size() == 5);
        // Three ticks before the pause and two after it: 1112 - 5 × 16.67 ≈ 1028.7 m remaining.
        assertEquals(1112 - 5 * 16.67, infos.get(4).getPathRetainDistance(), 2);
        navi.stopNavi();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> events.contains("stop"));
        // After stopNavi no further ticks arrive, and the navigation type falls back to -1.
        assertEquals(5, infos.size());
        assertEquals(-1, navi.getNaviType());
        // The next navigation follows the route calculated last.
        routed = false;
        navi.calculateDriveRoute(Collections.singletonList(A), Collections.singletonList(MID), null, 0);
        await(() -> routed);
        navi.startNavi(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> infos.size() == 6);
        // One tick on the new route to MID: 556 - 16.67 ≈ 539.3 m.
        assertEquals(556 - 16.67, infos.get(5).getPathRetainDistance(), 2);
    }

    @Test
    public void gpsNavigationFollowsTheFixes() throws Exception {
        // Location mode 3 is Android's high-accuracy mode; with it set, GPS counts as open and
        // gpsOpentrue is reported before start1.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "location_mode", 3);
        route(null);
        assertTrue(navi.startNavi(1));
        // A fix halfway along the route leaves 556 m; the navigation location shows 36 km/h while
        // NaviLocationHolder keeps the raw 10 m/s.
        AMapLocationClient.provide(fix(39.905, 10, 5, 1000));
        await(() -> infos.size() == 1);
        assertEquals(556, infos.get(0).getPathRetainDistance(), 2);
        assertEquals(36, locations.get(0).getSpeed(), 0.01);
        assertEquals(39.905, locations.get(0).getCoord().getLatitude(), 1e-9);
        assertEquals(10, com.amap.api.navi.core.NaviLocationHolder.getSpeed(), 0.01);
        // A fix at 39.91 reaches B and triggers arrive.
        AMapLocationClient.provide(fix(39.91, 10, 5, 2000));
        await(() -> events.contains("arrive"));
        assertEquals(Arrays.asList("gpsOpentrue", "start1", "arrive"), events);
    }

    @Test
    public void signalWeakFollowsTheAccuracy() throws Exception {
        route(null);
        navi.startNavi(1);
        AMapLocationClient.provide(fix(39.901, 10, 80, 1000));
        AMapLocationClient.provide(fix(39.902, 10, 5, 2000));
        await(() -> infos.size() == 2);
        // Only the last two events are compared because start and GPS events come first; accuracy
        // 80 reports weak and accuracy 5 clears it.
        assertEquals(Arrays.asList("weaktrue", "weakfalse"), events.subList(events.size() - 2, events.size()));
    }

    @Test
    public void externalGpsFeedsTheSamePath() throws Exception {
        route(null);
        // With external GPS on, the fix pushed through AMapLocationClient is ignored and only the
        // one passed to setExtraGPSData becomes a location.
        navi.setIsUseExtraGPSData(true);
        navi.startNavi(1);
        AMapLocationClient.provide(fix(39.901, 10, 5, 1000));
        navi.setExtraGPSData(2, fix(39.905, 10, 5, 2000));
        await(() -> infos.size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, locations.size());
        assertEquals(39.905, locations.get(0).getCoord().getLatitude(), 1e-9);
        assertEquals(Collections.singletonList("start1"), events);
    }

    @Test
    public void innerVoicePlaysTexts() throws Exception {
        List<String> played = new ArrayList<>();
        navi.addTTSPlayListener(new TTSPlayListener() {
            public void onPlayStart(String text) {
                played.add("start " + text);
            }

            public void onPlayEnd(String text) {
                played.add("end " + text);
            }
        });
        // The first flag switches the inner player on; the second also delivers the text to
        // onGetNavigationText, which the wait below relies on.
        navi.setUseInnerVoice(true, true);
        assertTrue(navi.playTTS("hello", false));
        await(() -> texts.contains("hello"));
        assertEquals(Arrays.asList("start hello", "end hello"), played);
        // Mode 3 stops speaking: the text still comes, the player stays silent.
        navi.setBroadcastMode(3);
        navi.playTTS("again", false);
        await(() -> texts.contains("again"));
        assertEquals(2, played.size());
        // Inner voice without callback text: only the player gets the text.
        navi.startSpeak();
        navi.setUseInnerVoice(true, false);
        navi.playTTS("third", false);
        await(() -> played.size() == 4);
        assertTrue(!texts.contains("third"));
    }

    @Test
    public void aimlessModeAndParallelRoad() throws Exception {
        // Aimless mode reports start type 3, and its locations carry step index -1 because there
        // is no route.
        navi.startAimlessMode(1);
        AMapLocationClient.provide(fix(39.901, 10, 5, 1000));
        await(() -> locations.size() == 1);
        assertEquals(-1, locations.get(0).getCurStepIndex());
        navi.switchParallelRoad(1);
        // Two switches in a row report flag 1 and then flag 2.
        navi.switchParallelRoad(1);
        await(() -> events.contains("parallel2"));
        navi.stopAimlessMode();
        await(() -> events.contains("stop"));
        assertEquals(Arrays.asList("start3", "parallel1", "parallel2", "stop"), events);
        assertEquals(-1, navi.getNaviType());
    }

    @Test
    public void overSpeedInTheParkIsSpoken() throws Exception {
        route(null);
        navi.setParkLimitNaviEnable(true);
        navi.setCustomNaviParkLimitInfo(new AMapNaviParkLimitInfo(20, "slow down"));
        navi.startNavi(1);
        // Four fixes 0.001 degree apart and one second apart, each reporting 10 m/s; each is
        // awaited before the next so they are processed in order.
        for (int i = 1; i <= 4; i++) {
            AMapLocationClient.provide(fix(39.90 + i * 0.001, 10, 5, i * 1000));
            final int n = i;
            await(() -> locations.size() == n);
        }
        await(() -> texts.contains("slow down"));
    }
}
