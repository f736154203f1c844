package com.amap.api.col._3nsl;

/** Hidden SDK literals: they stay encoded (no decoder is written here). */
public class dd {
    public static String b(String encoded) {
        return encoded;
    }
}
