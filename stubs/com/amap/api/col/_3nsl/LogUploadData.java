/* Stand-in for the log service's upload request. */
package com.amap.api.col._3nsl;

import android.content.Context;

public class LogUploadData {
    String filePath;

    public LogUploadData(Context context, String sdk, String version, String fileSet) {
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
