/*
 * Stand-in for the POI search service: it answers from a local registry of POIs (filled with
 * register); ids it does not know are left out of the answer.
 */
package com.amap.api.col._3nsl;

import android.content.Context;

import com.amap.api.navi.model.search.PoiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class t6 {
    private static final Map<String, PoiItem> registry = new ConcurrentHashMap<>();

    public t6(Context context) {
    }

    public static void register(PoiItem poi) {
        registry.put(poi.getPoiId(), poi);
    }

    public Map<String, PoiItem> a(s6 query) throws m6 {
        Map<String, PoiItem> found = new HashMap<>();
        for (String id : query.ids) {
            PoiItem poi = registry.get(id);
            if (poi != null) {
                found.put(id, poi);
            }
        }
        return found;
    }

    /** The registered POIs whose name contains the keyword, in name order. */
    public List<PoiItem> searchByKeyword(String keyword) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem poi : registry.values()) {
            if (!keyword.isEmpty() && poi.getTitle() != null && poi.getTitle().contains(keyword)) {
                found.add(poi);
            }
        }
        found.sort((a, b) -> a.getTitle().compareTo(b.getTitle()));
        return found;
    }
}
