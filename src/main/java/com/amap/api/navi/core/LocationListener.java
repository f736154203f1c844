package com.amap.api.navi.core;

import com.amap.api.location.AMapLocation;

/**
 * The GPS callback that registerListener hands to InternalLocationManager: fixes and NMEA
 * sentences from the location service.
 */
public interface LocationListener {
    void onLocationChanged(int type, AMapLocation location);

    void onNmeaReceived(long timestamp, String nmea);
}
