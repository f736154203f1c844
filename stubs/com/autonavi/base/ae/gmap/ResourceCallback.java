// Map renderer stand-in: how the map engine is answered when it asked the app for an image.
package com.autonavi.base.ae.gmap;

public interface ResourceCallback {
    void callSuccess(AMapAppResourceItem item);

    void callFailed(String url);
}
