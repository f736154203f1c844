/*
 * Each helper owns one InternalLocationManager, created in its constructor and released by
 * destroy. NaviLocationHolder creates a helper only to read one location and then destroys it.
 */
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.ISensorListenerDelegate;

/**
 * Forwards every call to an InternalLocationManager.
 */
public class LocationHelper {
    private InternalLocationManager locator;

    public LocationHelper(Context context) {
        this.locator = new InternalLocationManager(context);
    }

    public void registerListener(LocationListener listener) {
        this.locator.setGpsCallback(listener);
    }

    public void destroy() {
        this.locator.destroy();
    }

    /**
     * A fixed interval, unlike the overload below that takes one.
     */
    public void startLocation() {
        // Requests updates every 1000 ms; startLocation(long) passes its own interval instead.
        this.locator.startLocation(1000L);
    }

    public void startLocationOnce() {
        this.locator.startLocationOnce();
    }

    public void startNmeaMonitor() {
        this.locator.startNmeaMonitor();
    }

    public void stopLocation() {
        this.locator.stopLocation();
    }

    public void stopNmeaMonitor() {
        this.locator.stopNmeaMonitor();
    }

    public void setSensorDelegate(ISensorListenerDelegate delegate) {
        this.locator.addSensorListener(delegate);
    }

    public void startLocation(long interval) {
        this.locator.startLocation(interval);
    }

    public void setLocationCacheEnable(boolean enable) {
        this.locator.setLocationCacheEnable(enable);
    }

    public float getBearingNearby(double latitude, double longitude) {
        return this.locator.getBearingNearby(latitude, longitude);
    }

    /**
     * Starts no location request of its own. The result depends only on what the manager already
     * holds.
     */
    public AMapLocation getLocation() {
        return this.locator.getLastKnownLocation();
    }
}
