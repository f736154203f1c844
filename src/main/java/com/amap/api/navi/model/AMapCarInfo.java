package com.amap.api.navi.model;

/** The vehicle: type and whether its plate restrictions apply to routes. */
public class AMapCarInfo {
    private String carType = "0";
    private boolean restriction;

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public boolean isRestriction() {
        return restriction;
    }

    public String getCarType() {
        return carType;
    }
}
