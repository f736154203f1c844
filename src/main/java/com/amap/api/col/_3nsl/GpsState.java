package com.amap.api.col._3nsl;

/** The navi page's GPS state. */
public class GpsState {
    int level;

    public void setLevel(int level) {
        this.level = level;
    }
}
