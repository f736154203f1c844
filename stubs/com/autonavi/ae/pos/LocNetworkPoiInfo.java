/* Stand-in for the native navigation engine's data type of the same name; plain fields only. */
package com.autonavi.ae.pos;

public class LocNetworkPoiInfo {
    public String semantic, indoorFloor, indoorPoiId;
    public long ticktime;
}
