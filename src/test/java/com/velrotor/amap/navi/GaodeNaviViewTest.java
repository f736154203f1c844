/*
 * Checks under Robolectric that GaodeNaviView passes a show-mode change to its listener as a
 * {type, data} object, and that custom markers can be added, moved and removed by key. It also
 * checks that a second destroy is tolerated and that createNaviView afterwards builds a view
 * attached to the window.
 */
package com.velrotor.amap.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AMapNavi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GaodeNaviViewTest {
    @After
    public void tearDown() {
        // AMapNavi.destroy is static, so it is called after every test to keep navigator state
        // from reaching the next test.
        AMapNavi.destroy();
    }

    @Test
    public void hostsTheNavigationViewWithEventsAndMarkers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GaodeNaviView view = new GaodeNaviView(activity, 1);
        List<JSONObject> events = new ArrayList<>();
        view.setNaviViewListener(events::add);
        activity.setContentView(view);
        // Runs pending main-looper work so that posted setup finishes before the view is used.
        shadowOf(Looper.getMainLooper()).idle();
        // A show-mode change reaches the listener as {type, data}.
        view.getMapNaviView().displayOverview();
        shadowOf(Looper.getMainLooper()).idle();
        // events.toString() is the failure message, so a failed check prints every event received.
        // The value 2 is the show-mode data the test expects after displayOverview.
        assertTrue(events.toString(), events.stream().anyMatch(e -> "onNaviViewShowMode".equals(e.getString("type")) && e.getIntValue("data") == 2));

        JSONObject info = new JSONObject();
        info.put("latitude", 39.9);
        info.put("longitude", 116.4);
        view.addCustomMarker("car", info);
        view.setCustomMarkerPosition("car", 39.91, 116.41);
        // Markers are matched on latitude 39.91, the moved position, so a count of 1 shows a
        // marker now sits where setCustomMarkerPosition put it.
        assertEquals(1, view.getMapNaviView().getMap().getMapScreenMarkers().stream().filter(m -> m.getPosition().latitude == 39.91).count());
        view.removeCustomMarker("car");
        assertEquals(0, view.getMapNaviView().getMap().getMapScreenMarkers().stream().filter(m -> m.getPosition().latitude == 39.91).count());

        view.onActivityDestroyed();
        // A repeated onActivityDestroyed must not throw. After it the view reference is null until
        // createNaviView builds a new view.
        view.onActivityDestroyed();
        assertNull(view.getMapNaviView());
        view.createNaviView();
        assertTrue(view.getMapNaviView().isAttachedToWindow());
    }
}
