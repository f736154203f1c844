package com.amap.api.navi.core.inner;

import com.amap.api.navi.model.AMapNaviLink;

/** A route link that carries the engine's link id. */
public class AMapNaviSupportLink extends AMapNaviLink {
    private final long linkId;

    public AMapNaviSupportLink(long linkId) {
        this.linkId = linkId;
    }

    public long getLinkId() {
        return linkId;
    }
}
