/*
 * Keeps an in-memory table of localized strings parsed from
 * Localizable/strings/<language>/Localizable.strings in the assets. init stores the context and
 * schedules loadStrings on a single background thread. Until that load succeeds, translate returns
 * its input unchanged; after it, translate returns the table entry. getString resolves an Android
 * string resource through ResourceProvider and passes it through translate, so it returns null
 * until init has supplied a context.
 */
package com.amap.api.navi.core;

import com.amap.api.col.internal.ErrorReporter;


import android.content.Context;
import android.text.TextUtils;

import com.amap.api.col.navi.ResourceProvider;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DynamicStringManager {
    private static Context context;
    private static final ConcurrentHashMap<String, String> strings = new ConcurrentHashMap();
    /**
     * Set only under the class lock in loadStrings. It is volatile so that translate on other
     * threads sees the change once the table is filled.
     */
    private static volatile boolean loaded = false;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public DynamicStringManager() {
    }

    public static String getString(int strId) {
        return context == null ? null : translate(ResourceProvider.getResources(context).getString(strId));
    }

    private static boolean loadLanguageFile(String language) {
        try {
            String path = "Localizable/strings/" + language + "/Localizable.strings";
            String text = com.amap.api.col._3nsl.SdkHelper.readAssetText(context, path);
            // Entries are split on quote-semicolon, and each chunk must hold "key"="value.
            // Example: "a"="b";\n"c"="d"; splits into "a"="b, \n"c"="d and a trailing \n. The
            // first two chunks map a to b and c to d, and the last has no quotes, so it is
            // skipped. Spaces around the equals sign break the match, so such entries are dropped.
            String[] lines = text.split("\";");
            String[] entries = lines;
            int count = lines.length;

            for(int idx = 0; idx < count; ++idx) {
                String line = entries[idx];
                if (!line.isEmpty()) {
                    int startQuoteIdx = line.indexOf("\"");
                    int endQuoteIdx = line.indexOf("\"=\"");
                    if (startQuoteIdx >= 0 && endQuoteIdx >= 0) {
                        String key = line.substring(startQuoteIdx + 1, endQuoteIdx);
                        String value = line.substring(endQuoteIdx + 3);
                        // Empty keys and empty values are dropped. A repeated key keeps the value
                        // read last.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            strings.put(key, value);
                        }
                    }
                }
            }

            return true;
        } catch (Exception e) {
            ErrorReporter.report(e, "DynamicStringManager", "loadLanguageFile error)");
            return false;
        }
    }

    public static String translate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        } else if (!loaded) {
            return text;
        } else {
            String s = (String)strings.get(text);
            // Values hold line breaks as a backslash followed by n, and these become real newlines
            // here.
            if (!TextUtils.isEmpty(s) && s.contains("\\n")) {
                s = s.replace("\\n", "\n");
            }

            return s;
        }
    }

    public static void init( Context context) {
        DynamicStringManager.context = context;
        // The check only saves work. Repeated early calls can queue several loads, and loadStrings
        // turns the extra ones into no-ops once loaded is true.
        if (!loaded) {
            executor.execute(new Runnable() {
                public void run() {
                    DynamicStringManager.loadStrings();
                }
            });
        }
    }

    static void loadStrings() {
        String language = com.amap.api.col._3nsl.SdkHelper.getLanguage();
        // With no language nothing is loaded, and translate keeps passing text through unchanged.
        if (!TextUtils.isEmpty(language)) {
            synchronized(DynamicStringManager.class) {
                if (loaded) {
                    return;
                }

                // Emptied before each attempt, so a retry after a failed load starts from an empty
                // table.
                strings.clear();

                try {
                    boolean success = loadLanguageFile(language);
                    if (success) {
                        loaded = true;
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e, "DynamicStringManager", "Initialization error)");
                }

            }
        }
    }
}
