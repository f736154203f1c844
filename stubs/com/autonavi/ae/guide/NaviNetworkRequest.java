/* Stand-in for the native navigation engine's data type of the same name; plain fields only. */
package com.autonavi.ae.guide;

public class NaviNetworkRequest {
    public boolean isRouteRequest;
    public int reqId;
    public String url;
    public String requestHeader;
    public String requestParameters;
    public int serverType;
    public byte[] data;
}
