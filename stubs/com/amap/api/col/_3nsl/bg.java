/* Stand-in for the statistics upload service: events go to the log, not to a server. */
package com.amap.api.col._3nsl;

import android.content.Context;
import android.util.Log;

public class bg {
    public static void a(ag event, Context context) {
        Log.d("AMapNaviStats", event.eventId + " " + event.json);
    }
}
