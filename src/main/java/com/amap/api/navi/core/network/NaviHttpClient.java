/*
 * The single static call blocks until the whole response has been read or a timeout fires, so it
 * cannot run on Android's main thread. It encodes the parameters, decides whether they travel in
 * the URL or the body, writes any POST body, then reads either the success or the error stream. It
 * returns body and header fields on success, and the connection is closed on every path.
 */
package com.amap.api.navi.core.network;

import com.amap.api.col.internal.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a request with HttpURLConnection. Parameters go into the query string for GET, and into a
 * form body for POST when the request has no body of its own. A status of 400 or more throws an
 * IOException whose message is "HTTP status body".
 */
public class NaviHttpClient {
    static final int TIMEOUT_MS = 15000;

    public static HttpResponse execute(boolean post, NaviHttpRequest request) throws IOException {
        // Gives an empty string when params is null or has no entries, and then nothing is
        // appended or sent.
        String query = encode(request.params);
        byte[] body = request.body;
        String url = request.url;
        // POST with params {a=1} and no body sends "a=1" as the body. GET, or POST with its own
        // body, appends instead: a URL that already holds "?" gets "&a=1", otherwise "?a=1".
        if (post && body == null && !query.isEmpty()) {
            body = query.getBytes("UTF-8");
        } else if (!query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading may each wait up to 15000 ms.
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (request.headers != null) {
                for (Map.Entry<String, String> e : request.headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            // GET never writes a body, even if request.body is set; the stream is closed before
            // the status is read.
            if (post && body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            // For 400 and above the error stream may be null, and read then returns an empty
            // array.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] data = read(in);
            if (status >= 400) {
                throw new IOException("HTTP " + status + " " + new String(data, "UTF-8"));
            }
            HttpResponse response = new HttpResponse();
            response.body = data;
            response.headers = conn.getHeaderFields();
            return response;
        } finally {
            // Runs after a return and after every throw, including the status exception.
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // Keys and values are URL-encoded as UTF-8 (a space becomes "+"); a null value
                // gives "key=".
                builder.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return builder.toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream input = in) {
                byte[] buf = new byte[8192];
                // Stops when read returns -1 at end of stream (or 0); the input is closed by
                // try-with-resources.
                for (int n; (n = input.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        }
        return out.toByteArray();
    }
}
