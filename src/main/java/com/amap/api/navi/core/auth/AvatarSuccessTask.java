package com.amap.api.navi.core.auth;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * Runs on the main looper. It stores the bitmap on the owning session and notifies listeners, but
 * only when the URL still matches.
 */
class AvatarSuccessTask implements Runnable {
    final AvatarLoader.AvatarCallback callback;

    final String url;

    final Bitmap bitmap;

    AvatarSuccessTask(AvatarLoader owner, AvatarLoader.AvatarCallback callback, String url, Bitmap bitmap) {
        this.callback = callback;
        this.url = url;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        AvatarLoader.AvatarCallback callback = this.callback;
        String url = this.url;
        Bitmap bitmap = this.bitmap;
        // Must be a AvatarLoadCallback; its owner holds avatarUrl and avatar.
        AvatarLoadCallback sessionCallback = (AvatarLoadCallback) callback;
        // Ignore results for an avatar URL that is no longer the current one.
        if (!TextUtils.equals(sessionCallback.owner.avatarUrl, url)) {
            return;
        }
        // The bitmap is assigned before the notify so listeners read the new avatar.
        sessionCallback.owner.avatar = bitmap;
        sessionCallback.owner.notifyLoginStateChanged();
    }
}
