/*
 * Holds navigation state for the whole process in static fields: the current speed, the mode that
 * IndependentRouteTask sets to its strategy, and the last navigation location. getCurrentLatLng
 * uses that last location and otherwise asks a short-lived LocationHelper.
 */
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

public class NaviLocationHolder {
    private static volatile double speed;
    private static int mode;
    private static volatile AMapNaviLocation lastLocation = null;

    public static void setSpeed(double val) {
        speed = val;
    }

    public static int getMode() {
        return mode;
    }

    public static double getSpeed() {
        return speed;
    }

    public static void setMode(int val) {
        mode = val;
    }

    public static NaviLatLng getCurrentLatLng(Context context) {
        NaviLatLng result;
        // Read once into a local, so a concurrent setLastLocation can't swap the object between
        // the checks and the copy below.
        AMapNaviLocation lastLocation = NaviLocationHolder.lastLocation;
        // A coordinate below 1.0 counts as unset. For example, a stored (0.5, 116.4) falls through
        // to the location service.
        if ((lastLocation == null) || lastLocation.getCoord().getLatitude() < 1.0D || lastLocation.getCoord().getLongitude() < 1.0D) {
            try {
                LocationHelper locationHelper = new LocationHelper(context);
                AMapLocation aMapLocation = locationHelper.getLocation();
                locationHelper.destroy();
                // Only strictly positive coordinates from the service are accepted. Anything else,
                // or any throwable, gives null.
                if ((aMapLocation != null) && aMapLocation.getLatitude() > 0.0D && aMapLocation.getLongitude() > 0.0D) {
                    result = new NaviLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                } else {
                    result = null;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                result = null;
            }
        } else {
            result = new NaviLatLng(lastLocation.getCoord().getLatitude(), lastLocation.getCoord().getLongitude());
        }
        return result;
    }

    public static void setLastLocation(AMapNaviLocation location) {
        lastLocation = location;
    }
}
