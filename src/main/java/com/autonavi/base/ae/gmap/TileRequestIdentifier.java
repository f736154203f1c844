/*
 * Builds a readable key for a map network request from its URL and parsed query parameters. The
 * result has the form prefix:identity or prefix:identity:type. URLs that match no known interface
 * give "non_tile". The identity is the tileId, else z_x_y, else a 32-bit hash of the URL plus its
 * sorted parameters.
 */
package com.autonavi.base.ae.gmap;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

final class TileRequestIdentifier {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private TileRequestIdentifier() {
    }

    static String create(String url, Map<String, String> parsedParams) {
        if (url == null) {
            return "non_tile";
        }
        String prefix = interfaceName(url);
        if (prefix == null) {
            return "non_tile";
        }

        // Parsed parameters take precedence over the URL; any value not found in either is "".
        String tileId = queryValue(parsedParams, url, "tileId");
        if (tileId.length() == 0) {
            String x = queryValue(parsedParams, url, "x");
            String y = queryValue(parsedParams, url, "y");
            String z = queryValue(parsedParams, url, "z");
            if (x.length() > 0 || y.length() > 0 || z.length() > 0) {
                // Example: x=3, y=5, z=10 gives "10_3_5"; if only x is present it gives "_3_".
                tileId = z + "_" + x + "_" + y;
            }
        }

        String type = queryValue(parsedParams, url, "tileType");
        String identity;
        if (tileId.length() > 0) {
            identity = tileId;
        } else {
            // The hash fallback gives a stable key for tile requests that carry no coordinates.
            identity = "hash_" + stableHash(stableRequestIdentity(url, parsedParams));
        }
        String identifier = prefix + ":" + identity;
        // Example: "/vmap?x=3&y=5&z=10&tileType=2" gives "vmap:10_3_5:2", and without tileType
        // "vmap:10_3_5".
        return type.length() == 0 ? identifier : identifier + ":" + type;
    }

    private static String interfaceName(String url) {
        // Checked in order and the first substring match wins.
        if (url.contains("/bmd/tile")) {
            return "bmd_tile";
        }
        if (url.contains("/ws/render/lnds/tile")) {
            return "lnds_tile";
        }
        if (url.contains("/vmap")) {
            return "vmap";
        }
        if (url.contains("/rtt")) {
            return "rtt";
        }
        if (url.contains("/smap")) {
            return "smap";
        }
        return null;
    }

    private static String queryValue(Map<String, String> parsedParams, String url, String key) {
        if (parsedParams != null) {
            String value = parsedParams.get(key);
            if (value != null) {
                return value;
            }
        }
        // Searches for "?key=" and then "&key=", so a key that is only a suffix of another name
        // does not match; a bare "key=" at the very start also counts.
        String token = key + "=";
        int start = url.indexOf("?" + token);
        int tokenOffset = 1;
        if (start < 0) {
            start = url.indexOf("&" + token);
        }
        if (start < 0 && url.startsWith(token)) {
            start = 0;
            tokenOffset = 0;
        }
        if (start < 0) {
            return "";
        }
        // Example: "/vmap?x=3&y=5" with key "x" starts after "?x=" and ends at the next '&',
        // giving "3"; a last parameter runs to the end of the string.
        int valueStart = start + tokenOffset + token.length();
        int valueEnd = url.indexOf('&', valueStart);
        return valueEnd < 0 ? url.substring(valueStart) : url.substring(valueStart, valueEnd);
    }

    // 32-bit FNV-1a hash.
    private static long stableHash(String value) {
        long hash = 0x811C9DC5L;
        for (byte byteValue : value.getBytes(UTF_8)) {
            hash ^= byteValue & 0xFFL;
            // The mask keeps the hash in unsigned 32-bit range, so the decimal text is never
            // negative.
            hash = (hash * 0x01000193L) & 0xFFFFFFFFL;
        }
        return hash;
    }

    private static String stableRequestIdentity(String url, Map<String, String> parsedParams) {
        StringBuilder builder = new StringBuilder(url);
        if (parsedParams != null) {
            // Copying into a TreeMap sorts the keys, so the same parameters in a different map
            // order give the same hash.
            for (Map.Entry<String, String> entry : new TreeMap<>(parsedParams).entrySet()) {
                builder.append('&')
                        .append(entry.getKey())
                        .append('=')
                        .append(entry.getValue());
            }
        }
        return builder.toString();
    }
}
