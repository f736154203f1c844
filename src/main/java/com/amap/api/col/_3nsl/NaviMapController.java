package com.amap.api.col._3nsl;

import com.amap.api.navi.model.NaviPoi;

import java.util.List;

/**
 * The route page's points: start (c), end (b) and up to three way points (d, e, f). Without a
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

    public NaviPoi c() {
        return start != null ? start : myLocation;
    }

    public NaviPoi b() {
        return end;
    }

    public NaviPoi d() {
        return way1;
    }

    public NaviPoi e() {
        return way2;
    }

    public NaviPoi f() {
        return way3;
    }

    public void c(NaviPoi poi) {
        start = poi;
    }

    public void b(NaviPoi poi) {
        end = poi;
    }

    public void d(NaviPoi poi) {
        way1 = poi;
    }

    public void e(NaviPoi poi) {
        way2 = poi;
    }

    public void f(NaviPoi poi) {
        way3 = poi;
    }

    public void a(NaviPoi location) {
        myLocation = location;
    }

    public void a(List<NaviPoi> points) {
        ways = points;
    }
}
