package com.amap.api.navi.model;

import com.amap.api.navi.enums.AMapNaviMpidRestoreType;

/** Option of a route restore by id. */
public class AMapNaviMpidRestoreOption {
    private AMapNaviMpidRestoreType restoreType;

    public void setRestoreType(AMapNaviMpidRestoreType restoreType) {
        this.restoreType = restoreType;
    }
}
