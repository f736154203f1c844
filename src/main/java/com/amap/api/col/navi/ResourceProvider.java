package com.amap.api.col.navi;

import android.content.Context;
import android.content.res.Resources;

/** The SDK's resources: those of the app it is built into. */
public class ResourceProvider {
    /** Theme id, 0 = default. */
    public static int themeId = 0;

    public static Resources getResources(Context context) {
        return context.getResources();
    }
}
