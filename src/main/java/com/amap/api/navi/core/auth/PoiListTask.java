/*
 * A main-thread runnable that delivers the parsed frequent-location list, which
 * FrequentLocationClient always posts as non-null.
 */
package com.amap.api.navi.core.auth;

import java.util.List;

class PoiListTask implements Runnable {
    final PoiCallback callback;

    final List pois;

    PoiListTask(FrequentLocationClient owner, PoiCallback callback, List pois) {
        this.callback = callback;
        this.pois = pois;
    }

    @Override
    public void run() {
        PoiCallback callback = this.callback;
        // A null callback is ignored rather than throwing on the main thread.
        if (callback != null) {
            callback.onSuccess(this.pois);
        }
    }
}
