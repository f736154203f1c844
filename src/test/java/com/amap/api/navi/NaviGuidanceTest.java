package com.amap.api.navi;

import static com.amap.api.navi.AMapNaviRouteTest.A;
import static com.amap.api.navi.AMapNaviRouteTest.B;
import static com.amap.api.navi.AMapNaviRouteTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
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
    static final NaviLatLng MID = new NaviLatLng(39.905, 116.40);
    AMapNavi navi;
    final List<String> events = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    final List<AMapNaviLocation> locations = new ArrayList<>();
    final List<NaviInfo> infos = new ArrayList<>();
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
        });
    }

    @After
    public void tearDown() {
        AMapNavi.destroy();
    }

    void route(List<NaviLatLng> ways) throws InterruptedException {
        navi.calculateDriveRoute(Collections.singletonList(A), Collections.singletonList(B), ways, 0);
        await(() -> routed);
    }

    @Test
    public void emulatorStepsToTheEnd() throws Exception {
        route(Collections.singletonList(MID));
        navi.setEmulatorNaviSpeed(120);
        assertTrue(navi.startNavi(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> events.contains("endEmulator"));
        assertEquals(Arrays.asList("start2", "way0", "endEmulator"), events);
        // 1112 m at 120 km/h: 34 ticks of one second.
        assertEquals(34, infos.size());
        assertEquals(1112 - 33, infos.get(0).getPathRetainDistance(), 2);
        assertEquals(66, infos.get(0).getPathRetainTime(), 1);
        assertEquals(0, infos.get(33).getPathRetainDistance());
        AMapNaviLocation last = locations.get(locations.size() - 1);
        assertEquals(B.getLatitude(), last.getCoord().getLatitude(), 1e-9);
        assertEquals(1, last.getCurStepIndex());
        assertEquals(120, last.getSpeed(), 0);
        assertEquals(0, last.getBearing(), 0.01);
        assertEquals(3, texts.size());
        assertTrue(texts.get(2).contains("目的地"));
    }

    @Test
    public void pauseResumeAndStop() throws Exception {
        route(null);
        navi.setEmulatorNaviSpeed(60);
        navi.startNavi(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        navi.pauseNavi();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> infos.size() == 3);
        navi.resumeNavi();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> infos.size() == 5);
        assertEquals(1112 - 5 * 16.67, infos.get(4).getPathRetainDistance(), 2);
        navi.stopNavi();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> events.contains("stop"));
        assertEquals(5, infos.size());
        assertEquals(-1, navi.getNaviType());
    }
}
