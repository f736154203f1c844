/*
 * Builds AMapNaviMapView on a real activity and checks its two children. The bottom child is a
 * guide NaviMapView whose map renders nothing and whose engine is marked guide-only. The top child
 * is a TextureMapView whose map is the one getMap returns. Visibility passes through to the shown
 * map, and onDestroy detaches the guide controller and clears the map.
 */
package com.amap.api.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.navi.custom.NaviMapView;
import com.autonavi.amap.navicore.eyrie.AMapNaviCoreEyrieViewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AMapNaviMapViewTest {
    @After
    public void tearDown() {
        AMapNavi.destroy();
    }

    @Test
    public void mapOnAnActivityWithTheGuideOverlayBelow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AMapNaviMapView view = new AMapNaviMapView(activity);
        activity.setContentView(view);
        view.onCreate(null);
        view.onResume();
        // Runs work posted during create and resume before the children are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        NaviMapView guide = (NaviMapView) view.getChildAt(0);
        TextureMapView shown = (TextureMapView) view.getChildAt(1);
        AMap map = view.getMap();
        assertEquals(shown.getMap(), map);
        assertNotSame(guide.getAMap(), map);
        assertTrue("the guide map draws nothing", guide.getAMap().isDisableRender());
        AMapNaviCoreEyrieViewManager eyrie = AMapNaviCoreEyrieViewManager.forEngine(guide.getAMap().getNativeMapEngineID());
        assertTrue(eyrie.isOnlyForGuide());
        assertEquals(guide.getAMap().getNativeMapController(), eyrie.getActiveController());

        view.setVisibility(View.GONE);
        assertEquals(View.GONE, shown.getVisibility());
        view.onPause();
        view.onDestroy();
        // Zero means no controller is active once the view is destroyed.
        assertEquals(0, eyrie.getActiveController());
        assertNull(view.getMap());
    }
}
