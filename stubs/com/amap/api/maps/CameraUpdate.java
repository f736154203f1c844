// Map renderer stand-in: a change of the map camera, applied by AMap.moveCamera/animateCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    /** Turns the current camera into the new one, for a map view of the given size. */
    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height);
    }

    final Change change;
    /** Set when the navigation overlay drives the camera (car-locked mode). */
    public boolean isNaviCameraUpdate;

    CameraUpdate(Change change) {
        this.change = change;
    }

    /** The update carries its own flags. */
    public CameraUpdate getCameraUpdateFactoryDelegate() {
        return this;
    }
}
