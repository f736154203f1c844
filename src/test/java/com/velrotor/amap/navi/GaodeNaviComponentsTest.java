/*
 * Runs the examples/navi-view.json script through example.Host on a Robolectric activity and
 * checks that no output line carries an error. It then inspects the state left on the navigation
 * component and the e-bike component views. Host collects each reply or event as a JSON line, and
 * line() picks the last one for a callback name.
 */
package com.velrotor.amap.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AMapNavi;

import example.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class GaodeNaviComponentsTest {
    @After
    public void tearDown() {
        // Destroys the shared navigator after each test so it does not carry into the next.
        AMapNavi.destroy();
    }

    JSONObject line(Host host, String callback) {
        // reduce keeps the last matching line, and null means the callback never replied.
        return host.lines.stream().filter(l -> callback.equals(l.getString("callback"))).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void everyComponentMethodRunsFromTheHost() throws Exception {
        // Printed output goes to a null stream; the assertions read only the collected lines.
        Host host = new Host(Robolectric.buildActivity(Activity.class).setup().get(), new PrintStream(OutputStream.nullOutputStream()));
        host.run(JSON.parseArray(new String(Files.readAllBytes(Paths.get("examples/navi-view.json")), "UTF-8")));
        assertFalse(host.lines.toString(), host.lines.stream().anyMatch(l -> l.containsKey("error")));
        // View events reach both the component event and the kept-alive JS callback.
        JSONObject shown = line(host, "GaodeNaviComponent.setAMapNaviViewListener");
        assertNotNull(shown);
        assertTrue(host.lines.stream().anyMatch(l -> "onNaviViewListener".equals(l.getString("event"))));
        // setShowMode(2) before: the e-bike view is in overview, anchored at the default point.
        assertEquals(Boolean.TRUE, line(host, "GaodeNaviEleBikeComponent.isRouteOverviewNow").get("data"));
        // 0.5 is the anchor value read back from the script run.
        assertEquals(0.5, line(host, "GaodeNaviEleBikeComponent.getAnchorX").getDoubleValue("data"), 1e-9);
        GaodeNaviView view = ((GaodeNaviComponent) host.plugin("GaodeNaviComponent")).getHostView();
        // No screen marker may lie north of latitude 39.905 once the script has run.
        assertTrue(view.getMapNaviView().getMap().getMapScreenMarkers().stream().noneMatch(m -> m.getPosition().latitude > 39.905));
        // The view made again after removeNaviView starts from default options.
        assertEquals(18, view.getMapNaviView().getViewOptions().getZoom());
        GaodeNaviView bike = ((com.velrotor.amap.navi.elebike.GaodeNaviEleBikeComponent) host.plugin("GaodeNaviEleBikeComponent")).getHostView();
        assertTrue(bike.getMapNaviView().getViewOptions().isAutoChangeZoom());
    }
}
