/*
 * A main-thread runnable that hands a frequent-location failure to its callback.
 */
package com.amap.api.navi.core.auth;

class PoiErrorTask implements Runnable {
    final PoiCallback callback;

    final AuthFailure error;

    PoiErrorTask(FrequentLocationClient owner, PoiCallback callback, AuthFailure error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        PoiCallback callback = this.callback;
        // A null callback is skipped here, because FrequentLocationClient posts without checking.
        if (callback != null) {
            callback.onError(this.error);
        }
    }
}
