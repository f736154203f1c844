// Native engine stand-in: the colour of the route's dashed line, handed from the route overlay options to the
// overlay as it is (no member is read here).
package com.autonavi.ae.maps;

public class CoreRouteDashedLineColor {
}
