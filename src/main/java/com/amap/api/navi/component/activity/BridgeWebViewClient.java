package com.amap.api.navi.component.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the bridge of a JsBridgeActivity to the page on screen: a new page drops the old one's replies. */
class BridgeWebViewClient extends WebViewClient {
    private final JsBridgeActivity activity;

    BridgeWebViewClient(JsBridgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        JsBridgeActivity.resetForPage(activity, url);
    }
}
