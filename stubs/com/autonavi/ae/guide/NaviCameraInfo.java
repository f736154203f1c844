/* Stand-in for the native navigation engine's data type of the same name; plain fields only. */
package com.autonavi.ae.guide;

public class NaviCameraInfo {
    public int type;
    public int speed;
    public double lat;
    public double lon;
    public int distance;
    public int roadClass;
    public int intervalLength;
    public int intervalRemainDistance;
    public int intervalAverageSpeed;
    public int intervalReasonableSpeedInRemainDist;
}
