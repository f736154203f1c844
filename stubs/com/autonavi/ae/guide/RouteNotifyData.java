/* Stand-in for the native navigation engine's data type of the same name; plain fields only. */
package com.autonavi.ae.guide;

public class RouteNotifyData {
    public int notifyType;
    public boolean success;
    public int distance;
    public double latitude;
    public double longitude;
    public String roadName;
    public String reason;
    public String subTitle;
}
