/*
 * A process-wide entry point for login state: a lazily created singleton that delegates everything
 * to a UserSessionManager. Construction immediately starts a login against the login page URL, so
 * the first getInstance call sets off that work. Adding or removing a login-state listener ignores
 * null, but addSessionListener passes its argument straight through.
 */
package com.amap.api.navi.core.auth;

import android.content.Context;
import android.graphics.Bitmap;

public final class LoginManager {


    private final UserSessionManager session;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static LoginManager instance;

    private LoginManager(Context context) {
        this.session = new UserSessionManager(context);

        initSession();
    }

    private void initSession() {
        session.login(LoginUrls.loginPageUrl);
    }

    /**
     * Only the context from the first call is used; contexts passed later are ignored.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(context);
                }
            }
        }
        return instance;
    }

    public String getSessionToken() {
        return session.getToken();
    }

    public void addLoginStateListener(LoginStateListener listener) {
        if (listener == null) {
            return;
        }
        session.addLoginStateListener(listener);
    }

    public void logout() {
        session.logout();
    }

    public Bitmap getAvatarBitmap() {
        return session.getAvatar();
    }

    public boolean isLoggedIn() {
        return session.isLoggedIn();
    }

    public void removeLoginStateListener(LoginStateListener listener) {
        if (listener == null) {
            return;
        }
        session.removeLoginStateListener(listener);
    }

    public void addSessionListener(SessionListener listener) {
        session.addSessionListener(listener);
    }

    public interface SessionListener {
        void onSessionValid(String session);
        void onSessionInvalid();

        void onRequestFailure(AuthFailure failure);
    }
}
