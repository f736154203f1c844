/* Stand-in for the native navigation engine's data type of the same name; plain fields only. */
package com.autonavi.ae.route;

import com.amap.api.navi.model.NaviLatLng;

public class CorePoiInfo {
    public String mid;
    public String typeCode;
    public String parentID;
    public String name;
    public NaviLatLng locPoint;
    public NaviLatLng enterLocPoint;
    public float startAngle;
}
