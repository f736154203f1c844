package com.amap.api.navi;

public interface AMapCalculateRouteListener {
    /** Called with the request id, or 0 when the request was not made. */
    void onCalculateInvoke(int requestId);
}
