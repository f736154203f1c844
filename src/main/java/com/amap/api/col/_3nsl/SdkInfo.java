package com.amap.api.col._3nsl;

/** Describes this SDK (name and version) to the services that need it. */
public class SdkInfo {
    private static final SdkInfo DEFAULT = new SdkInfo("navi", "11.3.100");
    public final String name;
    public final String version;

    SdkInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static SdkInfo getDefault() {
        return DEFAULT;
    }
}
