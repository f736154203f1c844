package com.amap.api.col.internal;

import java.util.Map;
import java.util.TreeMap;

public class ParamUtil {
    /** key=value pairs sorted by key and joined with '&', as signed by the scode. */
    public static String toParamString(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(e.getKey()).append('=').append(e.getValue());
        }
        return builder.toString();
    }
}
