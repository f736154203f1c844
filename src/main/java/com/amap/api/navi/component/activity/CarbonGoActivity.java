/*
 * Subclass of the bridge activity whose start URI is null, so onCreate closes the page before any
 * WebView is created.
 */
package com.amap.api.navi.component.activity;

import android.net.Uri;

public class CarbonGoActivity extends JsBridgeActivity {

    private static final Uri START_URI =
            Uri.parse("https://a.amap.com/amap-carbongo/static/web/index.html");

    /** 返回 null 时页面在 onCreate 中直接关闭。*/
    @Override
    protected Uri getStartUri() {
        return null;
    }
}
