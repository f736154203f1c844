package com.amap.api.col.navi;

import android.content.Context;
import android.content.ContextWrapper;

/** A context the SDK wraps around the app's; views unwrap it to the base context. */
public class NaviContextWrapper extends ContextWrapper {
    public NaviContextWrapper(Context base) {
        super(base);
    }
}
