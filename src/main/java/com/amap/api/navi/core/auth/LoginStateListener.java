/*
 * Receives login-state changes together with the current avatar bitmap.
 */
package com.amap.api.navi.core.auth;

import android.graphics.Bitmap;

public interface LoginStateListener {
    void onLoginStateChanged(boolean loggedIn, Bitmap avatar);
}
