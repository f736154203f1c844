/*
 * Stand-in for the location service's fix: an android.location.Location with the service's
 * type, error and extra attributes (read from the Location extras).
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int LOCATION_TYPE_GPS = 1;
    private int locationType;
    private int errorCode;
    private String errorInfo = "";
    private String locationDetail = "";
    private String adCode = "";
    private String city = "";
    private String province = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getLocationType() { return locationType; }
    public void setLocationType(int type) { locationType = type; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int code) { errorCode = code; }
    /**
     * This stub has no setter, so the value is always empty; the real AMapLocation describes the
     * error of a failed fix here.
     */
    public String getErrorInfo() { return errorInfo; }
    public String getAdCode() { return adCode; }
    /** The stand-in resolves no city code. */
    public String getCityCode() { return null; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public void setLocationDetail(String detail) { locationDetail = detail; }
    public String getLocationDetail() { return locationDetail; }
    public int getType() { return locationType; }
    public int getSubType() { return 0; }
    public int getDiagnosisType() { return 0; }
    /**
     * This is always empty here, whereas a real fix carries an indoor building id and floor when
     * it has them.
     */
    public String getBuildingId() { return ""; }
    public String getFloor() { return ""; }
    public String getSemantics() { return ""; }
    public int getIod() { return 0; }
    public int getIodConfidence() { return 0; }
    public long getLocationUtcTime() { return getTime(); }
    public long getLocationTickTime() { return getElapsedRealtimeNanos(); }

    public boolean has(String key) {
        return opt(key) != null;
    }

    /** Whether the fix is coarse (blurred); fixes given here are precise. */
    public boolean isDim() {
        return false;
    }

    private Object opt(String key) {
        Bundle extras = getExtras();
        return extras == null ? null : extras.get(key);
    }

    public int getOptAttrInt(String key, int def) {
        Object v = opt(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public float getOptAttrFloat(String key, float def) {
        Object v = opt(key);
        return v instanceof Number ? ((Number) v).floatValue() : def;
    }

    public double getOptAttrDouble(String key, double def) {
        Object v = opt(key);
        return v instanceof Number ? ((Number) v).doubleValue() : def;
    }
}
