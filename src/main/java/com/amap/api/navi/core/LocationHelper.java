package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.ISensorListenerDelegate;

/**
 * Forwards every call to an InternalLocationManager. Some names differ from what they forward:
 * pause starts a one-shot location, resume starts NMEA monitoring, release stops location, refresh
 * stops NMEA monitoring, and calcDistance returns getBearingNearby.
 */
public class LocationHelper {
    private InternalLocationManager locator;

    public LocationHelper(Context context) {
        this.locator = new InternalLocationManager(context);
    }

    public void registerListener(LocationListener listener) {
        this.locator.setGpsCallback(listener);
    }

    public void stop() {
        this.locator.destroy();
    }

    public void start() {
        // Requests updates every 1000 ms; setInterval passes its own interval instead.
        this.locator.startLocation(1000L);
    }

    public void pause() {
        this.locator.startLocationOnce();
    }

    public void resume() {
        this.locator.startNmeaMonitor();
    }

    public void release() {
        this.locator.stopLocation();
    }

    public void refresh() {
        this.locator.stopNmeaMonitor();
    }

    public void setSensorDelegate(ISensorListenerDelegate delegate) {
        this.locator.addSensorListener(delegate);
    }

    public void setInterval(long interval) {
        this.locator.startLocation(interval);
    }

    public void setEnabled(boolean enable) {
        this.locator.setLocationCacheEnable(enable);
    }

    public float calcDistance(double latitude, double longitude) {
        return this.locator.getBearingNearby(latitude, longitude);
    }

    public AMapLocation getLocation() {
        return this.locator.getLastKnownLocation();
    }
}
