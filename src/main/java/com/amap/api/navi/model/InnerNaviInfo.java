package com.amap.api.navi.model;

import android.graphics.Bitmap;

/** Maneuver icons of the current and the next turn. */
public class InnerNaviInfo {
    private int iconType;
    private Bitmap iconBitmap;
    private int crossIconType;
    private Bitmap crossIconBitmap;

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
