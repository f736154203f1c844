/*
 * Told the login flag and current token each time the session is applied or cleared.
 */
package com.amap.api.navi.core.auth;

public interface SessionStateListener {
    void onLoginChanged(boolean loggedIn, String token);
}
