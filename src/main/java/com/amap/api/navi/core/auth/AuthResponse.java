/*
 * The parsed result of an account request: the JSON envelope fields, the data object (null if
 * absent) and the raw body.
 */
package com.amap.api.navi.core.auth;

import org.json.JSONObject;

public class AuthResponse {
    public final String requestType;
    public final String status;
    public final String info;
    public final String infocode;
    public final JSONObject data;
    public final String rawBody;

    AuthResponse(String requestType,
                        String status,
                        String info,
                        String infocode,
                        JSONObject data,
                        String rawBody) {
        this.requestType = requestType;
        this.status = status;
        this.info = info;
        this.infocode = infocode;
        this.data = data;
        this.rawBody = rawBody;
    }

    /**
     * Success depends on the request type: MotorcycleLane succeeds only when infocode is exactly
     * 10000, and every other type only when status is exactly 1. Null fields count as
     * unsuccessful.
     */
    public boolean isSuccess() {
        if ("MotorcycleLane".equals(requestType)) {
            return "10000".equals(infocode);
        }
        return "1".equals(status);
    }
}
