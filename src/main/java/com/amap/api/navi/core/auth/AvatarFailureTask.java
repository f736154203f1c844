/*
 * A main-thread handler for a failed avatar download: it clears the session owner's avatar and
 * notifies login-state listeners.
 */
package com.amap.api.navi.core.auth;

import android.text.TextUtils;

class AvatarFailureTask implements Runnable {
    final AvatarLoader.AvatarCallback callback;

    final String url;

    final Throwable error;

    AvatarFailureTask(AvatarLoader owner, AvatarLoader.AvatarCallback callback, String url, Throwable error) {
        this.callback = callback;
        this.url = url;
        this.error = error;
    }

    @Override
    public void run() {
        AvatarLoader.AvatarCallback callback = this.callback;
        String url = this.url;
        // Requires the callback to be an AvatarLoadCallback; any other implementation throws
        // ClassCastException here, on the main thread.
        AvatarLoadCallback sessionCallback = (AvatarLoadCallback) callback;
        // Ignore results for an avatar URL that is no longer the current one.
        if (!TextUtils.equals(sessionCallback.owner.avatarUrl, url)) {
            return;
        }
        // Clearing the field means the owner no longer holds the previous bitmap when listeners
        // are notified.
        sessionCallback.owner.avatar = null;
        sessionCallback.owner.notifyLoginStateChanged();
    }
}
