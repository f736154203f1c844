// Map renderer stand-in: global map settings. No region has been located here, so there is none.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static LatLng getRegionLocation() {
        return null;
    }
}
