package com.amap.api.col._3nsl;

import java.util.Calendar;
import android.content.Context;

/** Day/night helper; nothing to prepare. */
public class DayNight {
    public static void init(Context context) {
    }

    /** Night now: from 19:00 to 6:59. */
    public static boolean isNight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 19 || hour < 7;
    }
}
