package com.amap.api.navi.model;

/** One stretch of a route with one traffic state. */
public class AMapTrafficStatus {
    private int status;
    private int length;

    /** 0 unknown, 1 smooth, 2 slow, 3 jammed, 4 badly jammed. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Metres. */
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
