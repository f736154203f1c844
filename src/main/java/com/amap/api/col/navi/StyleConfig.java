package com.amap.api.col.navi;

/** Which look the navigation overlay uses: the default one; no alternate style is chosen. */
public class StyleConfig {
    public static boolean isAlternateStyle() {
        return false;
    }
}
