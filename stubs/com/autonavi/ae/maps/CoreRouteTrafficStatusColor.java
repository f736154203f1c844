// Native engine stand-in: the route colour for one traffic state, handed from the route overlay options to the
// overlay as it is (no member is read here).
package com.autonavi.ae.maps;

public class CoreRouteTrafficStatusColor {
}
