package com.amap.api.navi.model;

import android.graphics.Bitmap;

/** Guidance state as the navigation screen gets it: what is left of the route, its full length and the maneuver icons. */
public class InnerNaviInfo extends NaviInfo {
    private int travelRealPathLength;
    private int iconType;
    private Bitmap iconBitmap;
    private int crossIconType;
    private Bitmap crossIconBitmap;

    public InnerNaviInfo(int curStep, int curLink, int pathRetainDistance, int pathRetainTime, int travelRealPathLength) {
        super(curStep, curLink, pathRetainDistance, pathRetainTime);
        this.travelRealPathLength = travelRealPathLength;
    }

    /** Metres of the whole route being followed. */
    public int getTravelRealPathLength() {
        return travelRealPathLength;
    }

    public int getIconType() {
        return iconType;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public int getCrossIconType() {
        return crossIconType;
    }

    public Bitmap getCrossIconBitmap() {
        return crossIconBitmap;
    }
}
