package com.amap.api.navi.core;

/**
 * Marker interface with no methods. registerListener hands it to InternalLocationManager as the
 * GPS callback.
 */
public interface LocationListener {
}
