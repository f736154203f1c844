/*
 * Exercises route calculation on the AMapNavi singleton. One shared listener records the init and
 * route results, and tearDown destroys the instance so each test starts afresh. Results arrive
 * asynchronously, so tests poll with await and read finished paths through awaitPath. The expected
 * lengths and times follow from the fixed points and each travel mode's speed.
 */
package com.amap.api.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AMapNaviRouteTest {
    /**
     * A and B differ by 0.01° of latitude, about 1112 m, which is the drive length asserted below.
     */
    static final NaviLatLng A = new NaviLatLng(39.90, 116.40);
    static final NaviLatLng B = new NaviLatLng(39.91, 116.40);
    AMapNavi navi;
    final List<AMapCalcRouteResult> successes = new ArrayList<>();
    final List<AMapCalcRouteResult> failures = new ArrayList<>();
    /**
     * Set by the listener once init succeeds.
     */
    boolean initialised;

    @Before
    public void setUp() throws Exception {
        navi = AMapNavi.getInstance(RuntimeEnvironment.getApplication());
        navi.addAMapNaviListener(new SimpleNaviListener() {
            @Override
            public void onInitNaviSuccess() {
                initialised = true;
            }

            @Override
            public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
                successes.add(result);
            }

            @Override
            public void onCalculateRouteFailure(AMapCalcRouteResult result) {
                failures.add(result);
            }
        });
    }

    @After
    public void tearDown() {
        AMapNavi.destroy();
    }

    /**
     * Polls up to 200 rounds. Each round runs pending main-thread tasks, sleeps 20 ms for
     * background work and advances the looper clock by 200 ms. The loop stops early once done
     * holds and fails with "timed out" otherwise.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    AMapNaviPath awaitPath() throws InterruptedException {
        await(() -> !successes.isEmpty());
        // Looks up the path under the first route id of the first success, so callers clear
        // successes between calculations.
        return navi.getNaviPaths().get(successes.get(0).getRouteid()[0]);
    }

    @Test
    public void initReportsSuccess() throws Exception {
        await(() -> initialised);
    }

    @Test
    public void driveRouteFromPoints() throws Exception {
        // The request returns its id at once; the path itself arrives later.
        int id = navi.calculateDriveRoute(Collections.singletonList(A), Collections.singletonList(B), null, 0);
        assertTrue(id > 0);
        AMapNaviPath path = awaitPath();
        assertEquals(1, path.getRouteType());
        assertEquals(1112, path.getAllLength(), 2);
        // 1112 m in 67 s is about 16.6 m/s, roughly 60 km/h.
        assertEquals(67, path.getAllTime(), 1);
        assertEquals(B.getLatitude(), path.getCoordList().get(1).getLatitude(), 1e-9);
        assertEquals(path, navi.getNaviPath());
    }

    @Test
    public void travelRoutesUseTheirSpeed() throws Exception {
        assertTrue(navi.calculateWalkRoute(A, B));
        AMapNaviPath walk = awaitPath();
        assertEquals(3, walk.getRouteType());
        // 1112 m in 801 s is about 1.39 m/s, roughly 5 km/h on foot.
        assertEquals(801, walk.getAllTime(), 1);
        assertEquals(1, navi.getEngineType());
        successes.clear();
        assertTrue(navi.calculateRideRoute(A, B));
        // 267 s is about 4.2 m/s, roughly 15 km/h for riding.
        assertEquals(267, awaitPath().getAllTime(), 1);
        successes.clear();
        assertTrue(navi.calculateEleBikeRoute(A, B));
        assertEquals(4, awaitPath().getRouteType());
    }

    @Test
    public void routesFromNaviPoi() throws Exception {
        NaviPoi from = new NaviPoi("a", new LatLng(39.90, 116.40), null);
        NaviPoi to = new NaviPoi("b", new LatLng(39.91, 116.40), null);
        // The NaviPoi overloads give the same 1112 m as the point-list form.
        assertTrue(navi.calculateDriveRoute(from, to, null,
                new com.amap.api.navi.model.AMapNaviCalRouteOptions(0, com.amap.api.navi.enums.InvokerType.NAVI)));
        assertEquals(1112, awaitPath().getAllLength(), 2);
        successes.clear();
        assertTrue(navi.calculateRideRoute(from, to, TravelStrategy.SINGLE));
        assertEquals(2, awaitPath().getRouteType());
    }

    @Test
    public void failureCodes() throws Exception {
        // Missing start, missing end and identical start and end give error codes 3, 6 and 10.
        navi.calculateEleBikeRoute(null, B);
        await(() -> failures.size() == 1);
        assertEquals(3, failures.get(0).getErrorCode());
        navi.calculateEleBikeRoute(A, null);
        await(() -> failures.size() == 2);
        assertEquals(6, failures.get(1).getErrorCode());
        navi.calculateWalkRoute(A, A);
        await(() -> failures.size() == 3);
        assertEquals(10, failures.get(2).getErrorCode());
        // No start point and no GPS fix yet: the engine reports the start-point error.
        navi.calculateEleBikeRoute(B);
        await(() -> failures.size() == 4);
        assertEquals(3, failures.get(3).getErrorCode());
    }

    @Test
    public void recalculateAndSelect() throws Exception {
        navi.calculateDriveRoute(Collections.singletonList(A), Collections.singletonList(B), null, 0);
        awaitPath();
        successes.clear();
        // Halving the latitude step gives about 556 m, the length the later assertions expect.
        navi.calculateDriveRoute(Collections.singletonList(A), Collections.singletonList(new NaviLatLng(39.905, 116.40)), null, 0);
        awaitPath();
        int second = successes.get(0).getRouteid()[0];
        assertTrue(navi.selectRouteId(second));
        // Only ids from the latest calculation can be selected.
        assertTrue("not a route of the last calculation", !navi.selectRouteId(second + 1));
        List<String> texts = new ArrayList<>();
        navi.addAMapNaviListener(new SimpleNaviListener() {
            @Override
            public void onGetNavigationText(String text) {
                texts.add(text);
            }
        });
        assertTrue(navi.startNavi(2));
        await(() -> !texts.isEmpty());
        // The first spoken text ends with the selected route's 556 m.
        assertTrue(texts.get(0), texts.get(0).endsWith("556米"));
        navi.stopNavi();
        successes.clear();
        // Recalculating repeats the latest request, so the 556 m route returns, not the first 1112
        // m one.
        assertTrue(navi.reCalculateRoute(0));
        assertEquals("the last request again", 556, awaitPath().getAllLength(), 2);
    }

    @Test
    public void independentRouteAndRestrictArea() throws Exception {
        List<AMapNaviPathGroup> groups = new ArrayList<>();
        List<Integer> invokes = new ArrayList<>();
        navi.independentCalculateRoute(new NaviPoi("a", new LatLng(39.90, 116.40), null),
                new NaviPoi("b", new LatLng(39.91, 116.40), null), null, 10, 3,
                new AMapNaviIndependentRouteListener() {
                    public void onIndependentCalculateSuccess(AMapNaviPathGroup group) {
                        groups.add(group);
                    }

                    public void onIndependentCalculateFail(AMapCalcRouteResult result) {
                    }

                    public void onIndependentCalculateInvoke(int id) {
                        invokes.add(id);
                    }
                });
        await(() -> !groups.isEmpty());
        AMapNaviPath main = groups.get(0).getMainPath();
        assertEquals(3, main.getRouteType());
        // The id handed to the invoke callback is the main path's id.
        assertEquals((long) invokes.get(0), main.getPathid());
        assertTrue(navi.startNaviWithPath(2, groups.get(0)));
        assertEquals(2, navi.getNaviType());
        List<String> infos = new ArrayList<>();
        navi.getRestrictareaInfo(main, (ok, info, detail) -> infos.add(ok + info));
        await(() -> !infos.isEmpty());
        // The callback appends ok and info, so "true[]" means success with an empty info list.
        assertEquals("true[]", infos.get(0));
    }

    @Test
    public void destroyDropsTheInstance() throws Exception {
        AMapNavi.destroy();
        AMapNavi next = AMapNavi.getInstance(RuntimeEnvironment.getApplication());
        assertNotNull(next);
        assertTrue(next != navi);
        // A fresh instance reports navigation type -1, as nothing has started.
        assertEquals(-1, next.getNaviType());
    }
}
