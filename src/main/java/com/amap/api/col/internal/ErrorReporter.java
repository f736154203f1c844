/*
 * Writes errors to the Android log under one tag. One overload takes caught throwables with their
 * stack trace; the other takes server error fields.
 */
package com.amap.api.col.internal;

import android.util.Log;

import com.amap.api.col._3nsl.SdkInfo;

/** Reports caught errors and server errors to the log. */
public class ErrorReporter {
    private static final String TAG = "AMapNavi";

    public static void report(Throwable t, String className, String method) {
        // The full stack trace is written; a null throwable leaves an empty trace.
        Log.e(TAG, className + "." + method + ": " + ThrowableUtil.toStackTraceString(t));
    }

    public static void report(SdkInfo sdk, String urlPath, String message, String gsid, String csid, String infoCode) {
        Log.e(TAG, "server error " + urlPath + " infocode=" + infoCode + " gsid=" + gsid + " csid=" + csid + " " + message);
    }
}
