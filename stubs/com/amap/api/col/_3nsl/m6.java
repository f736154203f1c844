/* Stand-in for the POI search service's error: a code and a message. */
package com.amap.api.col._3nsl;

public class m6 extends Exception {
    private final int code;

    public m6(int code, String message) {
        super(message);
        this.code = code;
    }

    public int a() {
        return code;
    }
}
