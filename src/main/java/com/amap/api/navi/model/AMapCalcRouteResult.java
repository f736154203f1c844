/*
 * A mutable result of a route calculation. The no-argument constructor leaves errorCode at 0 and
 * the one-argument form sets only the error code. Every other field is filled through setters
 * afterwards, and each getter returns it unchanged.
 */
package com.amap.api.navi.model;

/** Outcome of a route request: error code (0 = success), request id, type and texts. */
public class AMapCalcRouteResult {
    private int errorCode;
    private int calcRouteType;
    /**
     * Holds 0 until setRouteRequestId is called.
     */
    private long routeRequestId;
    /**
     * Ids of the resulting paths. This is null until setRouteid is called, and the getter returns
     * the same array reference that was stored.
     */
    private int[] routeid;
    private String errorDescription;
    private String errorDetail;

    public AMapCalcRouteResult() {
    }

    public AMapCalcRouteResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getCalcRouteType() {
        return calcRouteType;
    }

    public void setCalcRouteType(int calcRouteType) {
        this.calcRouteType = calcRouteType;
    }

    public long getRouteRequestId() {
        return routeRequestId;
    }

    public void setRouteRequestId(long routeRequestId) {
        this.routeRequestId = routeRequestId;
    }

    public int[] getRouteid() {
        return routeid;
    }

    public void setRouteid(int[] routeid) {
        this.routeid = routeid;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
