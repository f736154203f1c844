/*
 * Forwards each tile-load result to an optional user callback and then always reports the outcome
 * to the trace controller. The report says whether a user callback existed and whether it returned
 * normally.
 */
package com.autonavi.base.ae.gmap;

import com.amap.api.maps.ITileLoadCallback;

final class TileLoadCallbackDispatcher implements ITileLoadCallback {

    private final TileRequestTraceController traceController;

    private volatile ITileLoadCallback userCallback;

    TileLoadCallbackDispatcher(TileRequestTraceController traceController) {
        this.traceController = traceController;
    }

    void setUserCallback(ITileLoadCallback callback) {
        userCallback = callback;
    }

    @Override
    public void onTileLoad(boolean isSuccess, long durationMs, String tile) {
        // Read once into a local, so a concurrent setUserCallback cannot change which callback is
        // used in the middle of one event.
        ITileLoadCallback callback = userCallback;
        boolean hasUserCallback = callback != null;
        boolean userCallbackCompleted = false;
        try {
            if (callback != null) {
                callback.onTileLoad(isSuccess, durationMs, tile);
                userCallbackCompleted = true;
            }
        } finally {
            // The terminal state is reported even if the user callback throws.
            traceController.onTileTerminal(
                    isSuccess,
                    durationMs,
                    tile,
                    hasUserCallback,
                    userCallbackCompleted);
        }
    }
}
