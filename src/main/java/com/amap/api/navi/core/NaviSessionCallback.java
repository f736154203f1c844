/*
 * Empty marker type. IndependentRouteTask casts any instance it receives to NaviSessionListener.
 */
package com.amap.api.navi.core;

public interface NaviSessionCallback {
}
