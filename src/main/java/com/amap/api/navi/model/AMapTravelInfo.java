package com.amap.api.navi.model;

/** What travels the route: 1 car, 2 ride, 3 walk, 4 electric bike. */
public class AMapTravelInfo {
    private final int travelType;

    public AMapTravelInfo(int travelType) {
        this.travelType = travelType;
    }

    public int getTravelType() {
        return travelType;
    }
}
