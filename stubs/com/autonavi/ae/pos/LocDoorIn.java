/* Stand-in for the native navigation engine's data type of the same name; plain fields only. */
package com.autonavi.ae.pos;

public class LocDoorIn {
    public double lon, lat;
    public String poiId, floor;
    public int zLevel, coorSys, code;
    public long ticktime;
}
