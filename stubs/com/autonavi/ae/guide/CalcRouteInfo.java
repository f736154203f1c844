/* Stand-in for the native navigation engine's data type of the same name; plain fields only. */
package com.autonavi.ae.guide;

public class CalcRouteInfo {
    public int errorCode;
    public int mode;
    public int type;
    public int state;
    public ServerErrorInfo errorInfo = new ServerErrorInfo();
    public long routeRequestId;
    public String stateText = "";
}
