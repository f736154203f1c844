/*
 * Stores a loaded avatar bitmap on the owning session manager, then notifies its login-state
 * listeners.
 */
package com.amap.api.navi.core.auth;

import android.graphics.Bitmap;

class AvatarLoadCallback implements AvatarLoader.AvatarCallback {
    final UserSessionManager owner;

    AvatarLoadCallback(UserSessionManager manager) {
        this.owner = manager;
    }

    @Override
    public void onLoaded(String resultCode, Bitmap bitmap) {
        // resultCode is ignored, and a null bitmap is stored as given.
        owner.avatar = bitmap;
        owner.notifyLoginStateChanged();
    }
}
