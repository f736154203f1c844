/*
 * Handles the reply to one session check started by UserSessionManager. Each reply first claims
 * the waiting listeners through takePendingCallbacks; a null result means the check was replaced
 * or drained, so the reply is dropped. On success the session id becomes the token, the session is
 * renewed, user info is fetched and every claimed listener hears onSessionValid. On failure they
 * hear onSessionInvalid or onRequestFailure.
 */
package com.amap.api.navi.core.auth;

import java.util.List;

class SessionCheckCallback implements AuthRequester.AuthCallback {
    final UserSessionManager owner;
    final UserSessionManager.PendingRequest request;

    SessionCheckCallback(UserSessionManager manager, UserSessionManager.PendingRequest request) {
        this.owner = manager;
        this.request = request;
    }

    @Override
    public void onSuccess(AuthResponse response) {
        List callbacks = UserSessionManager.takePendingCallbacks(owner, request);
        if (callbacks == null) {
            return;
        }
        UserSessionManager.applyToken(owner, request.sessionId);
        owner.authClient.renewSession(request.sessionId, null);
        UserSessionManager.fetchUserInfo(owner, request.sessionId);
        String sessionId = request.sessionId;
        for (LoginManager.SessionListener listener
                : (List<LoginManager.SessionListener>) callbacks) {
            // A null session id reaches listeners as an empty string.
            String validSessionId = sessionId == null ? "" : sessionId;
            // Each listener's exception is swallowed, so the rest are still called.
            try {
                listener.onSessionValid(validSessionId);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onFailure(AuthFailure failure) {
        List callbacks = UserSessionManager.takePendingCallbacks(owner, request);
        if (callbacks == null) {
            return;
        }
        // An invalid session also clears cookies and local state before the listeners hear of it.
        if (UserSessionManager.isSessionInvalid(owner, failure)) {
            owner.tokenStore.clearCookies();
            owner.clearSession(false);
            owner.notifySessionInvalid(callbacks);
            return;
        }
        for (LoginManager.SessionListener listener
                : (List<LoginManager.SessionListener>) callbacks) {
            try {
                listener.onRequestFailure(failure);
            } catch (Throwable ignored) {
            }
        }
    }
}
