/*
 * Stand-in for the native navigation engine's calculated route: the points it runs through
 * (start, way points, end), its length in metres and its time in seconds.
 */
package com.autonavi.ae.route;

import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

public class Route {
    public int id;
    /** Number of the request that computed it. */
    public int requestId;
    /** Engine travel type: 0 drive, 2 ride, 3 walk, 4 electric bike. */
    public int type;
    public int strategy;
    public List<NaviLatLng> points;
    /** Index in points of each way point. */
    public int[] wayIndexes;
    public int length;
    public int time;
}
