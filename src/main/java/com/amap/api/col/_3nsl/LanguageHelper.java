package com.amap.api.col._3nsl;

/** The app language the SDK runs in. */
public class LanguageHelper {
    /** App language type: 0 = Chinese. */
    public static int getLanguageType() {
        return 0;
    }
}
