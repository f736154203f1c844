/*
 * Runs AMapNaviView inside a Robolectric activity at 1080 by 1920 and walks the route, search and
 * navigation pages through real clicks on their buttons. open() passes the start and end points in
 * a Bundle, and most tests then wait for planning with awaitRoutes before pressing anything. Most
 * waits use looper time: await and idleFor advance the main looper's clock, so countdowns,
 * emulated driving and timeouts progress without real waiting. tearDown destroys the view and then
 * AMapNavi after each test.
 */
package com.amap.api.navi.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.NaviGuidanceTest;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.R;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.view.PoiInputSearchWidget;
import com.amap.api.navi.view.SlidingTabLayout;
import com.amap.api.col._3nsl.t6;
import com.amap.api.navi.model.search.LatLonPoint;
import com.amap.api.navi.model.search.PoiItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NaviScreenTest {
    Activity activity;
    AMapNaviView view;
    /**
     * This destination is passed by every open(); a test may set it to null beforehand to open the
     * route page without an end point.
     */
    NaviPoi end = new NaviPoi("B", new LatLng(39.91, 116.40), "");

    AMapNaviView open(AmapPageType page) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new AMapNaviView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(1080, 1920));
        Bundle bundle = new Bundle();
        // Start A lies 0.01 degrees of latitude south of B, about 1.1 km.
        bundle.putParcelable("start_poi", new NaviPoi("A", new LatLng(39.90, 116.40), ""));
        bundle.putParcelable("end_poi", end);
        view.onCreate(bundle, activity, page);
        view.onResume();
        // The view is measured and laid out explicitly after onResume, so its children have sizes
        // before tests click or touch them.
        layout();
        return view;
    }

    void layout() {
        // Both specs are EXACTLY, matching the layout params given in open().
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Each of up to 100 rounds drains the looper, sleeps 20 ms for background work, then
        // advances looper time by 200 ms. In total that is about 20 s of looper time and 2 s of
        // wall time before "timed out".
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Until the route page shows the planned routes. */
    void awaitRoutes() throws InterruptedException {
        SlidingTabLayout tabs = view.findViewById(R.id.navi_sdk_route_sliding_info);
        // Planning counts as done once the tab layout hides its loading view. A failed plan shows
        // the failed-loading view, which keeps isLoadingShowing true and ends in the timeout.
        await(() -> !tabs.isLoadingShowing());
    }

    @After
    public void tearDown() {
        // view is still null if a test failed before open() assigned it.
        if (view != null) {
            view.onDestroy();
        }
        AMapNavi.destroy();
    }

    @Test
    public void routePagePlansBetweenTheGivenPoints() throws Exception {
        open(AmapPageType.ROUTE);
        AMapNavi navi = AMapNavi.getInstance(activity);
        awaitRoutes();
        layout();
        // Planning between A and B yields a single path.
        assertEquals(1, navi.getNaviPaths().size());
    }

    void click(int id) {
        View button = view.findViewById(id);
        // performClick returns true only when a click listener ran, so a button without one fails
        // here.
        assertTrue(button.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    AMapNavi startEmulator() throws Exception {
        open(AmapPageType.ROUTE);
        AMapNavi navi = AMapNavi.getInstance(activity);
        awaitRoutes();
        // The speed is set before the emulator button is pressed, so driving begins at 120 km/h.
        navi.setEmulatorNaviSpeed(120);
        click(R.id.navi_sdk_route_select_foot_emulatornavi_btn);
        return navi;
    }

    @Test
    public void emulatorNavigationFromTheRoutePageToTheEnd() throws Exception {
        AMapNavi navi = startEmulator();
        // Navi type reads 2 after the emulator button, 1 after the GPS button, and -1 once
        // navigation has ended.
        assertEquals(2, navi.getNaviType());
        // Five seconds of looper time let the emulator move before the remaining distance is
        // polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // 1112 m at 120 km/h: under a kilometre after a few seconds.
        await(() -> text(R.id.navi_sdk_remain_info).matches("\\d{3} m  1 min"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.navi_sdk_emulator_bar).getVisibility());
        // Exit asks first; continuing keeps navigating, exiting returns to the route page.
        click(R.id.navi_sdk_exit_btn);
        assertEquals(View.VISIBLE, view.findViewById(R.id.navi_sdk_exit_confirm).getVisibility());
        click(R.id.navi_sdk_exit_cancel);
        assertEquals(View.GONE, view.findViewById(R.id.navi_sdk_exit_confirm).getVisibility());
        click(R.id.navi_sdk_exit_btn);
        click(R.id.navi_sdk_exit_ok);
        assertEquals(-1, navi.getNaviType());
        assertTrue(view.findViewById(R.id.navi_sdk_route_select_foot_emulatornavi_btn) != null);
    }

    @Test
    public void searchPagePutsThePickedPlaceAsTheDestination() throws Exception {
        t6.register(new PoiItem("p1", new LatLonPoint(39.92, 116.40), "Coffee House", ""));
        // No destination yet: the route panel waits for one.
        end = null;
        open(AmapPageType.ROUTE);
        View panel = view.findViewById(R.id.navi_sdk_sliding_layout);
        assertEquals(View.GONE, panel.getVisibility());
        PoiInputSearchWidget inputs = view.findViewById(R.id.navi_sdk_lbs_route_header);
        // The header's fourth child is the destination input, which later shows the picked name;
        // clicking it opens the search page as the view's second child.
        assertTrue(inputs.getChildAt(3).performClick());
        PoiSearchPage search = (PoiSearchPage) view.getChildAt(1);
        search.search("Coffee");
        // The result list is the second child of the search page's first child; one registered
        // place gives one row.
        ViewGroup results = (ViewGroup) ((ViewGroup) search.getChildAt(0)).getChildAt(1);
        assertEquals(1, results.getChildCount());
        AMapNavi navi = AMapNavi.getInstance(activity);
        results.getChildAt(0).performClick();
        assertTrue(view.getChildAt(1) instanceof RouteSelectView);
        // Picking the row returns to RouteSelectView and plans again. From A at 39.90 to the place
        // at 39.92 is 0.02 degrees of latitude, about 2.2 km, which clears the 2000 m threshold.
        await(() -> navi.getNaviPath() != null && navi.getNaviPath().getAllLength() > 2000);
        assertEquals("Coffee House", ((TextView) inputs.getChildAt(3)).getText().toString());
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void routePageControls() throws Exception {
        open(AmapPageType.ROUTE);
        awaitRoutes();
        AMapNavi navi = AMapNavi.getInstance(activity);
        // The strategy popup counts down and closes by itself; a new strategy plans again.
        click(R.id.navi_sdk_lbs_route_strategy_btn);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((RadioGroup) ((ViewGroup) popup.getContentView()).getChildAt(0)).check(12);
        // Eleven seconds of looper time outlast the popup's countdown, so the popup closes without
        // a button press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(!popup.isShowing());
        await(() -> navi.getNaviPath() != null);
        // Re-plan within six seconds (of the wall clock) of the last calculation is refused.
        awaitRoutes();
        click(R.id.navi_sdk_lbs_route__recalculate);
        // The refusal shows up as the latest toast, with the text from R.string.O105487_82.
        assertEquals(activity.getString(R.string.O105487_82), ShadowToast.getTextOfLatestToast());
        // Live traffic toggles its button; zoom reaches the map; a touch on the map unlocks it
        // (with no navi page yet).
        List<Boolean> locks = new ArrayList<>();
        view.setAMapNaviViewListener(new AMapNaviViewListener() {
            public void onNaviViewShowMode(int showMode) {
            }

            public void onLockMap(boolean locked) {
                locks.add(locked);
            }
        });
        View traffic = view.findViewById(R.id.navi_sdk_lbs_route_traffic_btn);
        boolean before = traffic.isSelected();
        click(R.id.navi_sdk_lbs_route_traffic_btn);
        assertEquals(!before, traffic.isSelected());
        float zoom = view.getMap().getCameraPosition().zoom;
        click(R.id.navi_sdk_lbs_navi_zoomin);
        // One zoom-in click raises the camera zoom by exactly 1, within 0.01.
        assertEquals(zoom + 1, view.getMap().getCameraPosition().zoom, 0.01);
        // A single down event at the centre of the view produces exactly one onLockMap(false).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, 900, 0));
        assertEquals(Arrays.asList(false), locks);
    }

    @Test
    public void gpsNavigationFromTheRoutePageFollowsTheFixes() throws Exception {
        open(AmapPageType.ROUTE);
        Settings.Secure.putInt(activity.getContentResolver(), "location_mode", 3);
        AMapNavi navi = AMapNavi.getInstance(activity);
        awaitRoutes();
        click(R.id.navi_sdk_route_select_foot_gpsnavi_btn);
        assertEquals(1, navi.getNaviType());
        // GPS navigation keeps the emulator bar hidden.
        assertEquals(View.GONE, view.findViewById(R.id.navi_sdk_emulator_bar).getVisibility());
        // Latitude 39.905 is halfway between A and B, so about 556 m of the 1112 m route remain.
        AMapLocationClient.provide(NaviGuidanceTest.fix(39.905, 10, 5, 1000));
        await(() -> text(R.id.navi_sdk_remain_info).startsWith("556 m"));
    }

    @Test
    public void naviPageControlsDuringEmulatorNavigation() throws Exception {
        AMapNavi navi = startEmulator();
        List<String> events = new ArrayList<>();
        view.setAMapNaviViewListener(new AMapNaviViewListener() {
            public void onNaviViewShowMode(int showMode) {
            }

            public void onBroadcastModeChanged(int mode) {
                events.add("broadcast" + mode);
            }

            public void onEagleChanged(boolean open) {
                events.add("eagle" + open);
            }
        });
        await(() -> !text(R.id.navi_sdk_remain_info).isEmpty());
        click(R.id.navi_sdk_pause_btn);
        // The remaining text is captured while paused, and three seconds of looper time leave it
        // unchanged.
        String left = text(R.id.navi_sdk_remain_info);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, text(R.id.navi_sdk_remain_info));
        click(R.id.navi_sdk_pause_btn);
        // Pressing pause again lets the emulator move until the text differs.
        await(() -> !left.equals(text(R.id.navi_sdk_remain_info)));
        click(R.id.navi_sdk_emulator_speed_btn);
        // One click on the speed button turns 120 km/h into 80 km/h.
        assertEquals("80 km/h", text(R.id.navi_sdk_emulator_speed_btn));
        click(R.id.navi_sdk_broadcast_btn);
        click(R.id.navi_sdk_preference_btn);
        ViewGroup settings = (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        ((CheckBox) settings.getChildAt(2)).setChecked(true);
        assertEquals(Arrays.asList("broadcast3", "eagletrue"), events);
        // None of these controls ends emulator navigation.
        assertEquals(2, navi.getNaviType());
    }

    @Test
    public void backLeavesEmulatorNavigationForTheRoutePageThenClosesTheView() throws Exception {
        AMapNavi navi = startEmulator();
        List<String> events = new ArrayList<>();
        view.setAMapNaviViewListener(new AMapNaviViewListener() {
            public void onNaviViewShowMode(int showMode) {
            }

            public void onAMapNaviViewExit() {
                events.add("exit");
            }
        });
        // Emulator navigation ends at once on back, one page down.
        assertTrue(!view.onBackPressed());
        // The route page is the view's second child again and navigation has ended, with no exit
        // event yet.
        assertTrue(view.getChildAt(1) instanceof RouteSelectView);
        assertEquals(-1, navi.getNaviType());
        assertTrue(events.isEmpty());
        // A second back, now on the route page, returns true and reports onAMapNaviViewExit once.
        assertTrue(view.onBackPressed());
        assertEquals(Arrays.asList("exit"), events);
    }
}
