/* Stand-in for the log service's entry: a tag and a JSON text. */
package com.amap.api.col._3nsl;

public class LogEntry {
    final String tag;
    final String json;

    LogEntry(String tag, String json) {
        this.tag = tag;
        this.json = json;
    }

    public static LogEntry create(String tag, String json) {
        return new LogEntry(tag, json);
    }

    public static LogEntry createDirect(String tag, String json) {
        return new LogEntry(tag, json);
    }
}
