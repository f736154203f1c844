package com.amap.api.col.navi;

import android.content.Context;

import com.amap.api.col._3nsl.ag;
import com.amap.api.col._3nsl.bg;

import org.json.JSONObject;

/** Sends one statistics event of the navigation SDK to the statistics service. */
public class StatisticsReporter {
    /** The eagle-map statistic is still to be sent in this process. */
    public static boolean reportPending = true;

    public static void report(Context context, String code, JSONObject json) {
        ag event = new ag(context, "navi", "11.3.100", code);
        event.a(json.toString());
        bg.a(event, context);
    }
}
