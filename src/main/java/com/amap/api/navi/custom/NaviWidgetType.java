/*
 * Widget kinds the view binder can return; LayoutPositionTask looks up the two black-card entries
 * by orientation.
 */
package com.amap.api.navi.custom;

/**
 * 导航界面组件类型枚举
 */
public enum NaviWidgetType {
    PortraitBlackCard,
    LandscapeBlackCard,
    DriverWay,
    ServiceArea,
    RoadName,
    LandscapeFooter,
    Refresh,
    ZoomIn,
    ZoomOut,
    Overview,
    ParallelRoad,
    Forbidden,
    TrafficStatus,
    Broadcast,
    Emulator
}
