/*
 * Exercises navigation widgets without an AMapNaviView: the route tabs and sliding panel inflated
 * from the route layout, the traffic bar drawn into a bitmap, and the stop input widget. Each test
 * wires callbacks that append to a list and then compares the whole list, which checks both which
 * callbacks ran and their order. touch() feeds the panel synthetic drags in root coordinates,
 * colours() samples bar pixels, and button() finds a widget's child by its text.
 */
package com.amap.api.navi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.R;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviPoi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NaviWidgetsTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void routeTabsSelectRoutes12To14AndClicksReachTheRoutePage() {
        // The layout is inflated against a parent for its layout params but not attached, so the
        // tabs are tested without a window.
        View page = LayoutInflater.from(context).inflate(R.layout.amap_navi_lbs_custom_route_view, new FrameLayout(context), false);
        SlidingTabLayout tabs = page.findViewById(R.id.navi_sdk_route_sliding_info);
        AMapNaviPath path13 = new AMapNaviPath();
        List<Integer> selected = new ArrayList<>(), drawn = new ArrayList<>(), clicked = new ArrayList<>();
        tabs.setSlidingCallback(new SlidingTabLayout.ISlidingCallback() {
            public AMapNaviPath selectRoute(int routeId) {
                selected.add(routeId);
                // Only route 13 has a path; routes 12 and 14 get null.
                return routeId == 13 ? path13 : null;
            }

            public void drawRoutes(int routeId, AMapNaviPath path) {
                drawn.add(routeId);
            }
        });
        tabs.setSlidingClickCallback(v -> clicked.add(v.getId()));

        // Tab 2 selects route 13, gets path13 back, draws it and marks itself selected.
        assertSame(path13, tabs.selectRouteTab(R.id.navi_sdk_route_select_tab2));
        assertTrue(tabs.findViewById(R.id.navi_sdk_route_select_tab2).isSelected());
        // Tab 3 asks for route 14, gets null, and neither draws anything nor moves the selection.
        assertNull(tabs.selectRouteTab(R.id.navi_sdk_route_select_tab3));
        assertTrue("a failed selection keeps the marked tab", tabs.findViewById(R.id.navi_sdk_route_select_tab2).isSelected());
        // The info/navi control asks for no route at all, so selected stays [13, 14].
        assertNull(tabs.selectRouteTab(R.id.navi_sdk_route_select_info_navi));
        assertEquals(Arrays.asList(13, 14), selected);
        assertEquals(Arrays.asList(13), drawn);

        // In the failed-loading state, the listed tab, the emulator button and the refresh layout
        // still pass their clicks to the click callback, each once and in order.
        tabs.showFailedLoading("no route");
        assertTrue(tabs.isLoadingShowing());
        for (int id : new int[] {R.id.navi_sdk_route_select_tab1, R.id.navi_sdk_route_select_foot_emulatornavi_btn,
                R.id.navi_sdk_route_select_loading_refresh_layout}) {
            tabs.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList(R.id.navi_sdk_route_select_tab1, R.id.navi_sdk_route_select_foot_emulatornavi_btn,
                R.id.navi_sdk_route_select_loading_refresh_layout), clicked);
    }

    @Test
    public void panelSnapsToTheNearerStateAfterADragAndLetsOtherTouchesThrough() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        LayoutInflater.from(activity).inflate(R.layout.amap_navi_lbs_custom_route_view, root, true);
        SlidingUpPanelLayout panel = root.findViewById(R.id.navi_sdk_sliding_layout);
        // The collapsed panel is 300 pixels high inside the 2000-pixel root, so it spans y 1700 to
        // 2000.
        panel.setPanelHeight(300);
        List<Object> events = new ArrayList<>();
        panel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            public void onPanelSlide(View view, float offset) { events.add(offset > 0 && offset < 1 ? "sliding" : offset); }
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState old, SlidingUpPanelLayout.PanelState now) { events.add(now); }
        });
        View traffic = root.findViewById(R.id.navi_sdk_lbs_route_traffic_btn);
        List<View> clicked = new ArrayList<>();
        traffic.setOnClickListener(clicked::add);

        // An upward drag from 1900, inside the collapsed strip, to 900 expands the panel.
        touch(root, 1900, 1500, 900);
        assertEquals(SlidingUpPanelLayout.PanelState.NAVI_SDK_EXPANDED, panel.getPanelState());
        // The listener gets one offset strictly between 0 and 1, recorded as "sliding", then
        // exactly 1, then the expanded state.
        assertEquals(Arrays.asList("sliding", 1f, SlidingUpPanelLayout.PanelState.NAVI_SDK_EXPANDED), events);
        // A downward drag of 900 pixels, from 500 to 1400, collapses the panel again.
        touch(root, 500, 600, 1400);
        assertEquals(SlidingUpPanelLayout.PanelState.NAVI_SDK_COLLAPSED, panel.getPanelState());

        int[] at = new int[2], origin = new int[2];
        traffic.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        // A single y makes a tap, with down and up at the same point. The button's window position
        // is converted to root coordinates, and +10 lands just inside its top edge.
        touch(root, at[1] - origin[1] + 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(traffic), clicked);
    }

    /** Lays the root out at 1000x2000, then presses at the first y, moves to the others and lifts at the last, at x 980 (the right-hand buttons). */
    private static void touch(View root, float... ys) {
        // Measuring and laying out before every gesture makes the coordinates refer to the current
        // 1000 by 2000 frame.
        root.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 2000);
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 980, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 980, ys[i], 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 980, ys[ys.length - 1], 0));
    }

    @Test
    public void trafficBarShowsStretchesInProportionAndGreysTheDrivenPart() {
        TrafficProgressBar bar = new TrafficProgressBar(context);
        // With a height of 1000, each route fraction maps straight to pixels; for example, 0.3
        // from the bottom is y 700.
        bar.layout(0, 0, 20, 1000);
        AMapTrafficStatus smooth = new AMapTrafficStatus(), jammed = new AMapTrafficStatus();
        smooth.setStatus(1);
        smooth.setLength(600);
        jammed.setStatus(3);
        jammed.setLength(400);
        // A 600 smooth stretch followed by a 400 jammed one over a 1000 route puts smooth at
        // fractions 0 to 0.6 from the bottom and jammed at 0.6 to 1. Samples 0.3 and 0.55
        // therefore share a colour and 0.8 has another.
        bar.update(1000, 1000, Arrays.asList(smooth, jammed));
        assertEquals(Arrays.asList(0xFF2EB84B, 0xFF2EB84B, 0xFFE53935), colours(bar, 0.3, 0.55, 0.8));
        // Lowering the second argument to 500 changes only the 0.3 sample, which lies below the
        // halfway mark.
        bar.update(1000, 500, Arrays.asList(smooth, jammed));
        assertEquals(Arrays.asList(0xFF9E9E9E, 0xFF2EB84B, 0xFFE53935), colours(bar, 0.3, 0.55, 0.8));
    }

    /** Colours at the given fractions of the route, measured from the bar's bottom. */
    private static List<Integer> colours(View bar, double... fractions) {
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        List<Integer> colours = new ArrayList<>();
        for (double f : fractions) {
            // Bitmap y counts from the top, so fraction f from the bottom is height*(1-f); x 10 is
            // the middle of the 20-wide bar.
            colours.add(bitmap.getPixel(10, (int) (bar.getHeight() * (1 - f))));
        }
        return colours;
    }

    @Test
    public void inputsAreFilledOnlyWhenEveryShownViaHasAPoint() {
        PoiInputSearchWidget widget = new PoiInputSearchWidget(context);
        List<String> events = new ArrayList<>();
        widget.setCallback(new PoiInputSearchWidget.Callback() {
            public void onBack() { }
            public void onStartChooseMid() { events.add("startMid"); }
            public void onFinishChooseMid() { events.add("finishMid"); }
            public void onClick(int inputType, int midIndex, NaviPoi poi) { events.add("click" + inputType + "/" + midIndex); }
            public boolean onSwitch() { return true; }
            public void onSwitchFail() { }
            public void onDelete(int midIndex, NaviPoi poi) { events.add("delete" + midIndex); }
        });
        NaviPoi a = new NaviPoi("Zhuhai", new LatLng(39.9, 116.4), null), b = new NaviPoi("Qufu", new LatLng(39.8, 116.3), null);
        // The widget starts with a and no end or vias; the end input is empty, so not all items
        // are filled.
        widget.initUI(a, null, new ArrayList<>(), 3);
        assertFalse(widget.isAllInputItemsFilled());
        // Index 1 with via index -1 sets the end point.
        widget.setPoi(1, -1, b);
        assertTrue(widget.isAllInputItemsFilled());

        // Adding a via reports startMid, shows Finish and opens an empty via input.
        button(widget, R.string.navi_sdk_add_via).performClick();
        assertTrue(widget.isFinishBtnVisible());
        assertFalse("an empty via input is open", widget.isAllInputItemsFilled());
        // Index 2 with via index 0 fills the new via.
        widget.setPoi(2, 0, new NaviPoi("Jinan", new LatLng(39.85, 116.35), null));
        assertTrue(widget.isAllInputItemsFilled());
        // Finish reports finishMid and hides the Finish button.
        button(widget, R.string.navi_sdk_finish).performClick();
        assertFalse(widget.isFinishBtnVisible());

        // onSwitch returns true, so start and end swap. Qufu then sits in input 0 and Zhuhai in
        // input 1, giving click0/-1 and then click1/-1.
        button(widget, R.string.navi_sdk_switch).performClick();
        button(widget, "Qufu").performClick();
        button(widget, "Zhuhai").performClick();
        // The cross button deletes via 0 and reports delete0.
        button(widget, "\u2715").performClick();
        assertEquals(Arrays.asList("startMid", "finishMid", "click0/-1", "click1/-1", "delete0"), events);
    }

    private static View button(View root, int textId) {
        return button(root, root.getContext().getString(textId));
    }

    private static View button(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case. The first
        // match is used, and an empty result throws IndexOutOfBoundsException.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

}
