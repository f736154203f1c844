/* Stand-in for the log service's writer: entries go to android.util.Log while logging is enabled. */
package com.amap.api.col._3nsl;

import android.content.Context;
import android.util.Log;

public class LogManager {
    private static final LogManager instance = new LogManager();
    private boolean enabled;

    public static LogManager getInstance(SdkInfo sdk) {
        return instance;
    }

    public void init(Context context, boolean enabled, boolean mobile, boolean write, boolean upload, Object extra) {
        this.enabled = enabled;
    }

    public void configure(boolean enabled, boolean mobile, boolean write, boolean upload, Object extra) {
        this.enabled = enabled;
    }

    public void setForcedUpload(boolean forced) {
    }

    public void write(LogEntry entry) {
        if (enabled) {
            Log.d(entry.tag, entry.json);
        }
    }

    public void flush() {
    }

    public void upload() {
    }
}
