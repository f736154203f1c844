package com.amap.api.col._3nsl;

/** What changed in the navi page's state; NaviView switches on the ordinal, so the order is fixed. */
public enum NaviStateChange {
    NaviInfo, NaviType, EmulatorSpeedType, BroadcastMode, Orientation, CrossImage, NaviViewShowMode,
    Option, CustomView, LaneInfo, ServiceArea, ParallelRoad, GpsSignal, Traffic, Running, Night, Arrived
}
