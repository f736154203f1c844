/* Stand-in for the POI search service's batch query by POI id. */
package com.amap.api.col._3nsl;

import java.util.ArrayList;
import java.util.List;

public class s6 {
    final List<String> ids = new ArrayList<>();

    public void a(List<String> ids) {
        this.ids.addAll(ids);
    }
}
