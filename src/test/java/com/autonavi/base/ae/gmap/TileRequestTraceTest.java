/*
 * Checks TileRequestTraceController's logs of tile and network requests through Robolectric's
 * ShadowLog, which captures android.util.Log messages by tag. The helpers join a tag's messages
 * and assert on substrings. The first configure argument picks the level: 2 gives detail logging
 * with REQUEST_PARSED and REQUEST_TERMINAL lines, 1 enables tracing without detail, and 0 or 7
 * turn it off. Sessions open on configure or on engine creation and close with a
 * TILE_SESSION_DESTROYED line that names its source and totals. Other tests cover
 * TileRequestIdentifier, the TileLoadCallbackDispatcher order and the MapNetworkMetrics window
 * summary.
 */
package com.autonavi.base.ae.gmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amap.api.col.internal.TaskExecutor;
import com.autonavi.base.ae.gmap.NetworkRequestLifecycle.RequestContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TileRequestTraceTest {
    /**
     * JUnit makes a new test instance per method, so each test starts from a fresh controller.
     */
    private final TileRequestTraceController controller = new TileRequestTraceController();

    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /**
     * The failure message carries the whole log text for the tag, so a missing part can be seen
     * against what was logged.
     */
    private static void assertLogged(String tag, String... parts) {
        String text = logs(tag);
        for (String part : parts) {
            assertTrue(part + " in " + text, text.contains(part));
        }
    }

    @Test
    public void detailTraceNamesEachParsedTileRequest() {
        controller.configure(2, null, 16, 1, 0);
        RequestContext context = new RequestContext(42, 1000);

        // The identifier is built from the path and query: kind lnds_tile from
        // /ws/render/lnds/tile, then z_x_y as 12_3_5, then tileType 2.
        controller.onParsed(context, "https://host/ws/render/lnds/tile?x=3&y=5&z=12&tileType=2", null, 1);
        // Times trace from the context's 1000 through 1200 and 1500: queueMs 1200-1000=200,
        // networkMs 1500-1200=300, totalMs 1500-1000=500.
        controller.onTerminal(context, true, "native", 0, "none", true, 1000, 1200, 1500, null, 0, null);

        assertEquals("/ws/render/lnds/tile", context.getTraceEndpoint());
        assertEquals("lnds_tile:12_3_5:2", context.getTraceTileIdentifier());
        assertLogged(TileRequestTraceController.TILE_TAG, "TILE_TRACE_CONFIG level=detail", "TILE_SESSION_START");
        assertLogged(TileRequestTraceController.REQUEST_TAG, "REQUEST_PARSED", "handler=42", "tile=lnds_tile:12_3_5:2",
                "REQUEST_TERMINAL", "queueMs=200 networkMs=300 totalMs=500");
    }

    @Test
    public void tileIdentityComesFromTileIdCoordinatesOrHash() {
        // Null input and a path with no tile kind both give non_tile.
        assertEquals("non_tile", TileRequestIdentifier.create(null, null));
        assertEquals("non_tile", TileRequestIdentifier.create("https://h/poi?x=1", null));
        // A tileId query value is used as the identity in place of coordinates.
        assertEquals("bmd_tile:a", TileRequestIdentifier.create("https://h/bmd/tile/vmap?tileId=a&x=1", null));
        // Missing coordinates leave empty slots, so x=3 alone gives _3_, and the kind is found
        // even without a scheme, as in x=9&p=/rtt.
        assertEquals("vmap:_3_", TileRequestIdentifier.create("https://h/vmap?x=3", null));
        assertEquals("rtt:_9_", TileRequestIdentifier.create("x=9&p=/rtt", null));
        Map<String, String> parsed = new LinkedHashMap<>();
        parsed.put("tileId", "");
        parsed.put("k", "v");
        parsed.put("a", "b");
        // With the parsed map's tileId empty the result takes the hash form; it is the same for a
        // reordered map but changes when the URL changes.
        String hashed = TileRequestIdentifier.create("https://h/smap?tileId=abc&xtileId=q", parsed);
        assertTrue(hashed, hashed.matches("smap:hash_\\d+"));
        Map<String, String> reordered = new LinkedHashMap<>();
        reordered.put("a", "b");
        reordered.put("k", "v");
        reordered.put("tileId", "");
        assertEquals(hashed, TileRequestIdentifier.create("https://h/smap?tileId=abc&xtileId=q", reordered));
        assertNotEquals(hashed, TileRequestIdentifier.create("https://h/smap?tileId=abc&xtileId=r", reordered));
    }

    @Test
    public void tileCallbackReachesUserThenTraceWithDuration() {
        controller.configure(2, null, 16, 0, 0);
        List<String> seen = new ArrayList<>();
        TileLoadCallbackDispatcher dispatcher = new TileLoadCallbackDispatcher(controller);
        dispatcher.setUserCallback((ok, durationMs, tile) -> seen.add(ok + " " + durationMs + " " + tile));
        // beginNativeTerminal opens a trace for handler 7 whose flags record what the dispatcher
        // does.
        TileRequestTraceController.TerminalDispatchTrace trace = controller.beginNativeTerminal(7);

        dispatcher.onTileLoad(true, 120, "vmap:12_3_5");

        // The user callback gets the engine's values unchanged.
        assertEquals(Collections.singletonList("true 120 vmap:12_3_5"), seen);
        assertTrue(trace.tileCallbackObserved && trace.userCallbackSet && trace.userCallbackDispatched);
        assertLogged(TileRequestTraceController.TILE_TAG, "TILE_TERMINAL", "handler=7", "durationMs=120", "tile=vmap:12_3_5");
        // A throwing user callback checks what the dispatcher does when its user code fails.
        dispatcher.setUserCallback((ok, durationMs, tile) -> {
            throw new IllegalStateException("user");
        });
        try {
            dispatcher.onTileLoad(false, 30, "vmap:1_1_1");
        } catch (IllegalStateException expected) {
            // the user callback's error reaches the engine
        }
        // After the throwing call both flags read false, so they are not left set from the earlier
        // successful call.
        assertFalse(trace.userCallbackDispatched || trace.tileSuccess);
        controller.endNativeTerminal(trace);
        // Turning logging off closes the session: two terminals, one success, one failure, and a
        // maximum of 120 from the durations 120 and 30.
        controller.configure(0, null, 16, 0, 0);
        assertLogged(TileRequestTraceController.TILE_TAG,
                "TILE_SESSION_DESTROYED", "source=log_disabled terminalCount=2 tileSuccessCount=1 tileFailureCount=1 maxDurationMs=120");
    }

    @Test
    public void levelsAndEngineEventsOpenAndCloseSessions() {
        controller.configure(1, null, 16, 0, 0);
        // Level 1 needs the internal tile callback but gives no detail, so beginNativeTerminal
        // returns null and configure opens no session.
        assertTrue(controller.isEnabled() && controller.requiresInternalTileCallback());
        assertFalse(controller.isDetailEnabled());
        assertNull(controller.beginNativeTerminal(1));
        assertFalse(logs(TileRequestTraceController.TILE_TAG).contains("TILE_SESSION_START"));

        // Engine 5 opens a session and its destruction closes it as last_engine_destroyed; the
        // manager event afterwards has no open session, so engine 6 opens the second, which level
        // 7 closes as log_disabled, making two destroy lines.
        controller.onEngineCreated(5, 1, 0);
        controller.onEngineDestroyed(5, 0, 0, 0);
        controller.onManagerDestroyed(0);
        controller.onEngineCreated(6, 1, 0);
        controller.configure(7, null, 16, 0, 0);

        assertFalse(controller.isEnabled());
        String text = logs(TileRequestTraceController.TILE_TAG);
        assertTrue(text, text.contains("source=engine_created engineId=5") && text.contains("source=engine_created engineId=6"));
        assertEquals(text, 2, text.split("TILE_SESSION_DESTROYED").length - 1);
        assertTrue(text, text.contains("source=last_engine_destroyed") && text.contains("source=log_disabled"));
    }

    @Test
    public void summaryWindowClosesAfterTwentyTerminalsWithFailureReasons() {
        controller.configure(1, TaskExecutor.getInstance(), 16, 0, 0);
        // Seven failures, one per reason; timeout and null both count as failedOther, giving 2.
        String[] reasons = {"replaced by newer queued request", "network stopped", "network cancelled", "network error",
                "engine destroyed", "timeout", null};
        RequestContext context = new RequestContext(1, 0);
        controller.onEvicted(1, System.currentTimeMillis());
        // A snapshot forced before any terminal logs no window.
        controller.forceMetricsSnapshot(null, 0);
        assertFalse(logs(MapNetworkMetrics.TAG).contains("MAP_NET_WINDOW"));
        for (int i = 0; i < 20; i++) {
            controller.onSubmitted();
            // Terminals 0 to 6 fail and 7 to 19 succeed, giving 7 failed and 13 success.
            boolean ok = i >= reasons.length;
            // The sixth argument is false only for i=0, which matches callbackErrors=1.
            controller.onTerminal(context, ok, "native", 0, ok ? "none" : reasons[i], i != 0,
                    1000, 1000 + i * 10, 1500, TaskExecutor.getInstance(), 3, null);
        }

        // The queue percentiles match the 13 successful terminals: queues of 70 to 190 ms give a
        // median of 130 and a 95th of 190, and every total is 1500-1000=500.
        assertLogged(MapNetworkMetrics.TAG, "MAP_NET_CONFIG enabled=1 poolCore=2 poolMax=4 admissionMax=16",
                "MAP_NET_WINDOW", "submitted=20 completed=20 success=13 failed=7 evicted=1",
                "callbackErrors=1 failedReplaced=1 failedStopped=1 failedCanceled=1 failedNetwork=1 failedDestroyed=1 failedOther=2",
                "queueP50Ms=130 queueP95Ms=190", "totalP50Ms=500", "outstanding=3");
        // At level 1 no per-request terminal line is written, only the window.
        assertFalse(logs(TileRequestTraceController.REQUEST_TAG).contains("REQUEST_TERMINAL"));
    }
}
