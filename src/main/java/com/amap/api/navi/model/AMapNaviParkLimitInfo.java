package com.amap.api.navi.model;

/** A custom park speed limit (km/h) and the text spoken when it is exceeded. */
public class AMapNaviParkLimitInfo {
    private final int customLimitSpeed;
    private final String customOverSpeedTTSText;

    public AMapNaviParkLimitInfo(int customLimitSpeed, String customOverSpeedTTSText) {
        this.customLimitSpeed = customLimitSpeed;
        this.customOverSpeedTTSText = customOverSpeedTTSText;
    }

    public int getCustomLimitSpeed() {
        return customLimitSpeed;
    }

    public String getCustomOverSpeedTTSText() {
        return customOverSpeedTTSText;
    }
}
