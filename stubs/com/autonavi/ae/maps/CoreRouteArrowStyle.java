// Native engine stand-in: how the overlay draws the turn arrow on the route.
package com.autonavi.ae.maps;

public class CoreRouteArrowStyle {
    public boolean is3d;
    public int width;
    public int wallColor;
    public int surfaceColor;
}
