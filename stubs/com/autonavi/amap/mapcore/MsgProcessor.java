/* Stand-in for the native engine's message processor: native info init has nothing to do here. */
package com.autonavi.amap.mapcore;

import android.content.Context;

public class MsgProcessor {
    public static void nativeInitInfo(Context context, String key, String sdk, String ver, String ver2, String extra) {
    }
}
