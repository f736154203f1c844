package com.amap.api.navi;

import android.graphics.Bitmap;

/** Supplied by the app: images the map engine asks for by an "amap_navi_external_image" URL. */
public interface AMapNaviResourceProxy {
    Bitmap getResourceFromExternal(String url);
}
