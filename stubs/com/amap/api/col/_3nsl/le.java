/* Stand-in for the licence check of the native engine's init info: it always refuses. */
package com.amap.api.col._3nsl;

import android.content.Context;

public class le {
    private static final le instance = new le();

    public static le a(SdkInfo sdk) {
        return instance;
    }

    public boolean a(Context context) {
        return false;
    }

    public String b(Context context) {
        return "";
    }
}
