/* Stand-in for the native navigation engine's data type of the same name; plain fields only. */
package com.autonavi.ae.pos;

public class LocInfo {
    public double lat, lon;
    /** Speed in km/h and course in degrees. */
    public float speed, course;
    /** Step (segment of the route) and link the position is matched to; -1 off route. */
    public int stepIndex, linkIndex;
    public long ticktime;
}
