/*
 * Wraps the WebView CookieManager for the login flow. It reads the cookies for a URL as a
 * normalized header string and expires the cookies stored for the login page. Every CookieManager
 * call sits inside a catch-all, so a failure yields an empty string or a silent no-op.
 */
package com.amap.api.navi.core.auth;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.LinkedHashSet;
import java.util.Set;

class CookieHelper {

    // Expires every cookie currently stored for the login page.
    void clearCookies() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager == null) {
                return;
            }
            // Names are read from the login page URL, but the expiry writes target the amap.com
            // root with Domain=amap.com and Path=/.
            String rawCookies = cookieManager.getCookie(LoginUrls.loginPageUrl);
            if (TextUtils.isEmpty(rawCookies)) {
                return;
            }
            for (String item : rawCookies.split(";")) {
                String name = item == null ? "" : item.trim();
                // Keeps only the part before '=', so sid=abc gives the name sid. An entry with no
                // '=', or one starting with '=', is used whole.
                int separator = name.indexOf('=');
                if (separator > 0) {
                    name = name.substring(0, separator);
                }
                if (!TextUtils.isEmpty(name)) {
                    cookieManager.setCookie("https://amap.com/",
                            name + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT; Max-Age=0; Domain=amap.com; Path=/");
                }
            }
            // Removes the now-expired entries and flushes, so the change reaches persistent
            // storage instead of staying only in memory.
            cookieManager.removeExpiredCookie();
            cookieManager.flush();
        } catch (Throwable ignored) {
        }
    }

    /**
     * An empty URL or any CookieManager failure returns an empty string, never null.
     */
    String getCookies(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            String rawCookies = cookieManager == null ? null : cookieManager.getCookie(url);
            return formatCookies(rawCookies);
        } catch (Throwable ignored) {
            return "";
        }
    }


    /**
     * Trims each ';'-separated item and drops empty items and items with no name before '='. It
     * removes exact duplicates, keeping first-seen order, and rejoins with '; '. For example, '
     * a=1;b=2; a=1;=x' becomes 'a=1; b=2'.
     */
    private String formatCookies(String rawCookies) {
        if (TextUtils.isEmpty(rawCookies)) {
            return "";
        }
        String[] items = rawCookies.split(";");
        Set<String> normalized = new LinkedHashSet<>();
        for (String item : items) {
            String cookie = item == null ? "" : item.trim();
            if (!TextUtils.isEmpty(cookie) && cookie.indexOf('=') > 0) {
                normalized.add(cookie);
            }
        }
        if (normalized.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (String cookie : normalized) {
            if (builder.length() > 0) {
                builder.append("; ");
            }
            builder.append(cookie);
        }
        return builder.toString();
    }
}
