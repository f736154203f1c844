/*
 * Signs requests: getTimestamp gives the current time in milliseconds as text, and getScode hashes
 * the app key, that timestamp and the parameter string with MD5.
 */
package com.amap.api.col.internal;

import android.content.Context;

import java.security.MessageDigest;

/** Request signing: a timestamp and the MD5 of key, timestamp and parameters. */
public class ScodeUtil {
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getScode(Context context, String ts, String params) {
        try {
            // Parts are joined with colons, e.g. key K, timestamp 1000 and parameters a=1 give
            // K:1000:a=1.
            String text = AppInfo.getKey(context) + ":" + ts + ":" + params;
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Two lowercase hex digits per byte, so the 16-byte digest gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure yields "" instead of a signature.
            return "";
        }
    }
}
