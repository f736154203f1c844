/*
 * Tests NaviMapView with native Robolectric graphics. setUp builds an activity and a view whose
 * listener records map load, mode changes and speed-segment callbacks in events. It also fetches
 * the eyrie view manager for the view's map engine, so overlay state stays readable even after the
 * map itself is gone. show() attaches the view, runs onCreate and resume, and idles the looper so
 * the load callback fires. touch() sends synthetic MotionEvents, and idle() moves the main looper
 * clock forward, which drives timed behaviour such as the return to mode 1 after seven seconds.
 * Other tests cover camera, map type and style, TMC colours, route markers and image requests.
 */
package com.amap.api.navi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.custom.DefaultNaviMapListener;
import com.amap.api.navi.custom.NaviMapView;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviLimitInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficIncidentInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.amap.navicore.eyrie.AMapNaviCoreEyrieViewManager;
import com.autonavi.base.ae.gmap.AMapAppRequestParam;
import com.autonavi.base.ae.gmap.AMapAppResourceItem;
import com.autonavi.base.ae.gmap.ResourceCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NaviMapViewTest {
    final List<String> events = new ArrayList<>();
    Activity activity;
    NaviMapView view;
    AMap map;
    AMapNaviCoreEyrieViewManager eyrie;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new NaviMapView(activity, new DefaultNaviMapListener() {
            @Override
            public void onMapLoaded() {
                events.add("loaded");
            }

            @Override
            public void onMapModeChanged(int mode) {
                events.add("mode " + mode);
            }

            @Override
            public void speedViewShowOrHideIntervalSegment(boolean show, float length) {
                events.add("segment " + show + " " + length);
            }
        });
        map = view.getAMap();
        // Looked up by engine id and kept in a field, because getAMap() returns null after
        // destroyMapView and the test still needs to check the manager afterwards.
        eyrie = AMapNaviCoreEyrieViewManager.forEngine(map.getNativeMapEngineID());
    }

    @After
    public void tearDown() {
        AMapNavi.destroy();
    }

    void show() {
        activity.setContentView(view);
        view.onCreate(null);
        view.resume();
        idle(0);
    }

    /**
     * With 0 ms this runs whatever is already queued on the main looper without moving time
     * forward.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and meta state is 0.
        view.onTouch(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void lifecycleActivatesOnLoadAndTearsDown() {
        show();
        assertEquals(Collections.singletonList("loaded"), events);
        // Once loaded, the active controller is the map's native controller; deactivate resets it
        // to 0.
        assertEquals(map.getNativeMapController(), eyrie.getActiveController());
        view.pause();
        view.deactivate();
        assertEquals(0, eyrie.getActiveController());
        view.destroyMapView(map.getNativeMapEngineID());
        idle(0);
        assertTrue(eyrie.isDestroyed());
        assertNull(view.getAMap());
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void deactivateBeforeLoadKeepsTheOverlayOff() {
        // Deactivating before the view is shown stops the load from activating the overlay, and
        // the load callback never fires.
        view.deactivate();
        show();
        assertTrue(events.isEmpty());
        assertEquals(0, eyrie.getActiveController());
    }

    @Test
    public void touchFreesTheMapUntilSevenSecondsPassInNavigation() throws Exception {
        AMapNavi navi = AMapNavi.getInstance(activity);
        List<Integer> modes = new ArrayList<>();
        view.addViewListener(modes::add);
        show();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // A touch frees the map (mode 3); outside navigation it stays free even after the seven
        // seconds pass.
        assertEquals(3, eyrie.getShowMode());
        idle(7000);
        assertEquals("outside navigation the map stays free", 3, view.getShowMode());

        navi.calculateWalkRoute(new NaviLatLng(39.90, 116.40), new NaviLatLng(39.91, 116.40));
        // Polls for the walk route at most 100 times, each round sleeping 20 ms of real time and
        // idling the looper 100 ms.
        for (int i = 0; i < 100 && navi.getNaviPath() == null; i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertTrue(navi.startNavi(2));
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // After the touch in navigation, 6900 ms is not yet enough, but 7100 ms in total returns
        // the view to mode 1.
        idle(6900);
        assertEquals(3, view.getShowMode());
        idle(200);
        assertEquals(1, view.getShowMode());
        // Only 3 then 1 are recorded: the second touch found the view already in mode 3 and
        // reported nothing new.
        assertEquals(List.of(3, 1), modes);
        assertEquals(List.of("loaded", "mode 3", "mode 1"), events.subList(0, 3));
    }

    @Test
    public void tapOnTheEagleMapTogglesOverview() {
        show();
        view.setEagleMapEnabled(true);
        // The tap point is 30 px from the right edge and 100 px from the bottom; tapping it
        // switches to mode 2 and back to 1, and a tap at (5, 5) frees the map (mode 3).
        float x = view.getWidth() - 30, y = view.getHeight() - 100;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(500);
        assertEquals(2, view.getShowMode());
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(500);
        assertEquals(1, view.getShowMode());
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
        idle(500);
        assertEquals(3, eyrie.getShowMode());
    }

    @Test
    public void zoomTiltAndCameraOptions() {
        show();
        float zoom = map.getCameraPosition().zoom;
        view.zoomIn();
        // Zooming in adds exactly one level and also frees the map.
        assertEquals(zoom + 1, map.getCameraPosition().zoom, 0);
        assertEquals(3, view.getShowMode());
        view.zoomOut();
        assertEquals(zoom, map.getCameraPosition().zoom, 0);
        view.setTilt(40);
        // While the map is free the tilt is held back; it is applied once mode 1 is set.
        assertEquals("tilt waits for the locked mode", 0, map.getCameraPosition().tilt, 0);
        view.setShowMode(1);
        view.setZoom(16);
        assertEquals(16, map.getCameraPosition().zoom, 0);
        view.setTilt(45);
        assertEquals(45, map.getCameraPosition().tilt, 0);
    }

    @Test
    public void mapTypeStyleAndTrafficLine() {
        show();
        view.setMapType(6);
        assertTrue(eyrie.isNight());
        view.setMapType(4);
        assertFalse(eyrie.isNight());
        // Type 6 turns night on and type 4 turns it off; setting type 3 leaves the map at type 4.
        view.setMapType(3);
        assertEquals(4, map.getMapType());
        view.setMapStylePath("/sdcard/navi_style.data");
        // An empty path is ignored, so the earlier style path stays in use.
        view.setMapStylePath("");
        assertEquals("/sdcard/navi_style.data", map.getCustomMapStyle().getStyleDataPath());
        view.setTrafficLineEnabled(true);
        assertTrue(map.isTrafficEnabled());
    }

    @Test
    public void tmcColoursGoOutUnsignedAsAtInit() {
        // Colours are stored as unsigned longs, so 0xFF0091FF stays positive instead of becoming a
        // negative int; the same holds for the colours set below, e.g. 0xFFF31D20 becomes
        // 4294122784.
        assertEquals(0xFF0091FFL, eyrie.getTmcColors()[0]);
        int green = 0xFF00BA1F, red = 0xFFF31D20;
        view.setTmcStatusColors(green, green, red, red, red, red);
        assertArrayEquals(new long[] {0xFF00BA1FL, 0xFF00BA1FL, 0xFFF31D20L, 0xFFF31D20L, 0xFFF31D20L, 0xFF00BA1FL},
                eyrie.getTmcColors());
    }

    @Test
    public void speedSegmentFromTheOverlayReachesTheListener() {
        // A call on the overlay's observer goes straight to the view listener; the float prints as
        // "350.0".
        eyrie.getObserver().speedViewShowOrHideIntervalSegment(true, 350f);
        assertEquals(Collections.singletonList("segment true 350.0"), events);
    }

    /**
     * Builds limit points of types 81, 82 and 7 at latitudes 39.9107, 39.9127 and 39.7627, one
     * forbidden point, two traffic incidents and one fairway point: eight items, of which the test
     * expects five markers.
     */
    static AMapNaviPath pathWithFacilities() {
        AMapNaviPath path = new AMapNaviPath();
        for (int type : new int[] {81, 82, 7}) {
            AMapNaviLimitInfo limit = new AMapNaviLimitInfo();
            limit.type = (byte) type;
            limit.latitude = 39.9087 + (type - 80) * 0.002;
            limit.longitude = 116.3975;
            path.getLimitInfos().add(limit);
        }
        AMapNaviForbiddenInfo forbidden = new AMapNaviForbiddenInfo();
        forbidden.forbiddenType = 2;
        forbidden.latitude = 39.9087;
        forbidden.longitude = 116.40;
        path.getForbiddenInfos().add(forbidden);
        path.getTrafficIncidentInfo().add(new AMapTrafficIncidentInfo(1, 39.905, 116.3975));
        path.getTrafficIncidentInfo().add(new AMapTrafficIncidentInfo(9, 39.905, 116.39));
        path.getCarToFairwayPointList().add(new NaviLatLng(39.912, 116.394));
        return path;
    }

    @Test
    public void routeOverlaysMarkFacilitiesAndClear() throws Exception {
        show();
        AMapNaviPath path = pathWithFacilities();
        view.updateRouteOverlays(path);
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(5, markers.size());
        // Markers keep their source objects, and the order is limits first, then the forbidden
        // point at index 2 and the first incident at index 3.
        assertSame(path.getLimitInfos().get(0), markers.get(0).getObject());
        assertSame(path.getForbiddenInfos().get(0), markers.get(2).getObject());
        assertSame(path.getTrafficIncidentInfo().get(0), markers.get(3).getObject());

        view.clearMarkers();
        assertTrue(map.getMapScreenMarkers().isEmpty());
        view.setRouteAnnotation(true, false, false, true, true);
        // With the annotation flags as set here, the same path produces no markers.
        view.updateRouteOverlays(path);
        assertTrue("annotations and foot markers off", map.getMapScreenMarkers().isEmpty());
    }

    @Test
    public void imageRequestsAreServedFromDrawablesOrTheProxy() throws Exception {
        List<Object> answers = new ArrayList<>();
        ResourceCallback callback = new ResourceCallback() {
            public void callSuccess(AMapAppResourceItem item) {
                answers.add(item);
            }

            public void callFailed(String url) {
                answers.add(url);
            }
        };
        // A res/ image is read from the drawables; missing res or svg images fail, and the
        // callback gets their URL back.
        view.onRequest(new AMapAppRequestParam("res/amap_navi_foot_turnpoint.png", 1, callback));
        AMapAppResourceItem item = (AMapAppResourceItem) answers.get(0);
        assertTrue(item.getSize() > 0);
        view.onRequest(new AMapAppRequestParam("res/no_such_image.png", 1, callback));
        view.onRequest(new AMapAppRequestParam("svg/no_such_image.svg", 2, callback));
        assertEquals(List.of("res/no_such_image.png", "svg/no_such_image.svg"), answers.subList(1, 3));
        AMapNavi.getInstance(activity).setNaviResourceProxy(url -> Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
        view.onRequest(new AMapAppRequestParam("x/amap_navi_external_image/7", 1, callback));
        // External images come from the resource proxy: a 4×2 ARGB_8888 bitmap is 4 × 2 × 4 = 32
        // bytes.
        assertEquals(32, ((AMapAppResourceItem) answers.get(3)).getSize());
    }
}
