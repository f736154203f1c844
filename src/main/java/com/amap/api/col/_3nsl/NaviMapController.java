package com.amap.api.col._3nsl;

import com.amap.api.navi.model.NaviPoi;

import java.util.List;

/**
 * The route page's points: start, end and up to three way points. Without a
 * start, the current-location placeholder from the last fix stands in.
 */
public class NaviMapController {
    private NaviPoi start;
    private NaviPoi end;
    private NaviPoi way1;
    private NaviPoi way2;
    private NaviPoi way3;
    private NaviPoi myLocation;
    private List<NaviPoi> ways;

    public NaviPoi getStart() {
        return start != null ? start : myLocation;
    }

    public NaviPoi getEnd() {
        return end;
    }

    public NaviPoi getWay1() {
        return way1;
    }

    public NaviPoi getWay2() {
        return way2;
    }

    public NaviPoi getWay3() {
        return way3;
    }

    public void setStart(NaviPoi poi) {
        start = poi;
    }

    public void setEnd(NaviPoi poi) {
        end = poi;
    }

    public void setWay1(NaviPoi poi) {
        way1 = poi;
    }

    public void setWay2(NaviPoi poi) {
        way2 = poi;
    }

    public void setWay3(NaviPoi poi) {
        way3 = poi;
    }

    public void setMyLocation(NaviPoi location) {
        myLocation = location;
    }

    public void setWays(List<NaviPoi> points) {
        ways = points;
    }
}
