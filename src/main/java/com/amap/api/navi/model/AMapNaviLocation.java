/*
 * An immutable snapshot of a position, holding the six constructor values. Several getters reuse
 * those values rather than keeping their own: getCurPointIndex returns the link index and
 * getRoadBearing returns the bearing. Accuracy is a constant 0.
 */
package com.amap.api.navi.model;

/** The vehicle's position on the route, as navigation reports it. */
public class AMapNaviLocation {
    private final NaviLatLng coord;
    private final float bearing;
    private final float speed;
    private final long time;
    private final int curStepIndex;
    private final int curLinkIndex;

    public AMapNaviLocation(NaviLatLng coord, float bearing, float speed, long time, int curStepIndex, int curLinkIndex) {
        this.coord = coord;
        this.bearing = bearing;
        this.speed = speed;
        this.time = time;
        this.curStepIndex = curStepIndex;
        this.curLinkIndex = curLinkIndex;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    public float getBearing() {
        return bearing;
    }

    /** Speed in km/h. */
    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }

    public int getCurStepIndex() {
        return curStepIndex;
    }

    public int getCurLinkIndex() {
        return curLinkIndex;
    }

    /** Positions from navigation lie on the route. */
    public boolean isMatchNaviPath() {
        return true;
    }

    /**
     * Returns the same value as getCurLinkIndex, because no separate point index is stored.
     */
    public int getCurPointIndex() {
        return curLinkIndex;
    }

    public float getRoadBearing() {
        return bearing;
    }

    /**
     * Always 0, whatever values were passed to the constructor.
     */
    public float getAccuracy() {
        return 0f;
    }

    /** 1: satellite positioning. */
    public int getLocationType() {
        return 1;
    }
}
