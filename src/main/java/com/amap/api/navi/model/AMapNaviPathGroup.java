package com.amap.api.navi.model;

/** Paths of one independent route calculation; the first is the main path. */
public class AMapNaviPathGroup {
    private final NaviPath[] paths;
    private final long groupId;
    private final int calcType;

    public AMapNaviPathGroup(NaviPath[] paths, long groupId, int calcType) {
        this.paths = paths;
        this.groupId = groupId;
        this.calcType = calcType;
    }

    public AMapNaviPath getMainPath() {
        return paths.length == 0 ? null : paths[0].amapNaviPath;
    }

    /** The engine's handle of the group: the main path's route id. */
    public long getNativePtr() {
        AMapNaviPath main = getMainPath();
        return main == null ? 0 : main.getPathid();
    }
}
