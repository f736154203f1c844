package com.amap.api.navi.model;

public class AMapTravelInfo {
    /** 1 drive, 2 ride, 3 walk, 4 electric bike. */
    private final int travelType;

    public AMapTravelInfo(int travelType) {
        this.travelType = travelType;
    }

    public int getTravelType() {
        return travelType;
    }
}
