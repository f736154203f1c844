package com.amap.api.navi.model;

/** Guidance state: the current step and link of the route. */
public class NaviInfo {
    private int curStep;
    private int curLink;

    public int getCurStep() {
        return curStep;
    }

    public int getCurLink() {
        return curLink;
    }
}
