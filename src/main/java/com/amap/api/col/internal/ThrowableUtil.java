/*
 * Turns a throwable into the text printStackTrace writes.
 */
package com.amap.api.col.internal;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableUtil {
    public static String toStackTraceString(Throwable t) {
        // Null gives "" rather than an exception.
        if (t == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
