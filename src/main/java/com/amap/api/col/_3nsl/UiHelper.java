package com.amap.api.col._3nsl;

import android.content.Context;
import android.widget.Toast;

/** UI helper: short prompts to the user. */
public class UiHelper {
    /** Shows the text as a short toast; an empty text (strings not loaded yet) shows nothing. */
    public static void showToast(Context context, String text) {
        if (context != null && text != null && !text.isEmpty()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("amap_navi", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putPreference(Context context, String key, String value) {
        context.getSharedPreferences("amap_navi", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
