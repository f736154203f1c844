/* Stand-in for the location service's client options; plain stored values. */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean once;
    long interval = 2000;

    public void setLocationMode(AMapLocationMode mode) { this.mode = mode; }
    /**
     * Ignored here; the real option asks for address details in fixes.
     */
    public void setNeedAddress(boolean b) { }
    public void setSensorEnable(boolean b) { }
    public void setOffset(boolean b) { }
    public void setOnceLocation(boolean b) { once = b; }
    public void setNoLocReqCgiEnable(boolean b) { }
    public void setInterval(long ms) { interval = ms; }
    public void setLocationCacheEnable(boolean b) { }
    public void setHttpTimeOut(long ms) { }
}
