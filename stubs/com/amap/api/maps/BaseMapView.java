// Map renderer stand-in: what every map view offers.
package com.amap.api.maps;

public interface BaseMapView {
    void loadWorldVectorMap(boolean load);
}
