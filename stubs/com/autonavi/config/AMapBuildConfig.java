/* Stand-in for the native engine's build config: the engine is plain Java here, so no library is loaded. */
package com.autonavi.config;

public class AMapBuildConfig {
    public static boolean isSoLoaded = true;
    public static String SO_FILENAME = "AMapSDK_NAVI";
}
