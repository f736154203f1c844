/* Stand-in for the log upload service: there is no server, so nothing is sent. */
package com.amap.api.col._3nsl;

import android.content.Context;

public class LogUploader {
    public static void upload(LogUploadData data, Context context) {
    }
}
