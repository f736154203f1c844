// Map renderer stand-in: an integer point in map pixels (see MapProjection).
package com.autonavi.amap.mapcore;

public class IPoint {
    public int x;
    public int y;
}
