/* Stand-in for the native navigation engine's data type of the same name; plain fields only. */
package com.autonavi.ae.guide;

public class NaviInfo {
    public int curStep, curLink;
    /** What is left of the route: metres and seconds. */
    public int routeRemainDist, routeRemainTime;
}
