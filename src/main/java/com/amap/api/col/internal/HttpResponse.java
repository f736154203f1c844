package com.amap.api.col.internal;

import java.util.List;
import java.util.Map;

/** An HTTP answer: body bytes and headers. */
public class HttpResponse {
    public byte[] body;
    public Map<String, List<String>> headers;
}
