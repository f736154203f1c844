package com.amap.api.navi.model;

/** Guidance state: the current step and link of the route, and what is left of it. */
public class NaviInfo {
    private int curStep;
    private int curLink;
    private int pathRetainDistance;
    private int pathRetainTime;

    public NaviInfo(int curStep, int curLink, int pathRetainDistance, int pathRetainTime) {
        this.curStep = curStep;
        this.curLink = curLink;
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
    }

    public int getCurStep() {
        return curStep;
    }

    public int getCurLink() {
        return curLink;
    }

    /** Metres left to the destination. */
    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    /** Seconds left to the destination. */
    public int getPathRetainTime() {
        return pathRetainTime;
    }
}
