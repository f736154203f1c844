/*
 * An immutable record of one failed account or location request: the request type, the server's
 * status, info and infocode strings, and the throwable behind it, if there was one.
 */
package com.amap.api.navi.core.auth;

public class AuthFailure {
    public final String requestType;
    public final String status;
    public final String info;

    public final String infocode;

    public final Throwable cause;

    AuthFailure(String requestType,
                       String status,
                       String info,
                       String infocode,
                       String rawBody,
                       Throwable cause) {
        this.requestType = requestType;
        this.status = status;
        this.info = info;
        this.infocode = infocode;
        this.cause = cause;
    }

    /**
     * Builds a one-line summary for logging. A null cause prints as an empty string; otherwise
     * only the exception's simple class name is shown, not its message.
     */
    public String describe() {
        return "requestType="
                + requestType
                + ", status="
                + status
                + ", info="
                + info
                + ", infocode="
                + infocode
                + ", cause="
                + (cause == null ? "" : cause.getClass().getSimpleName());
    }
}
