/*
 * Tracks the signed-in session (token, login flag, avatar) and the listeners waiting on a session
 * check. login and addSessionListener read a session id from the cookie store and start a check
 * whose reply goes to SessionCheckCallback. requestSeq and pendingRequest, guarded by lock, decide
 * whether a reply is still current, so a newer check, logout or empty cookie makes older replies
 * stale. A valid reply sets the token and fetches user info, whose avatar address is then loaded
 * into a bitmap. Login-state listeners get the flag and avatar; session-state listeners get the
 * flag and token.
 */
package com.amap.api.navi.core.auth;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class UserSessionManager {
    final AuthRequester authClient;
    private final AvatarLoader imageLoader = new AvatarLoader();
    final CookieHelper tokenStore = new CookieHelper();
    private final List<LoginStateListener> loginStateListeners = new CopyOnWriteArrayList<LoginStateListener>();
    private final List<SessionStateListener> sessionListeners = new CopyOnWriteArrayList<SessionStateListener>();
    private final Object lock = new Object();
    private String token = "";
    Bitmap avatar;
    String avatarUrl = "";
    private boolean loggedIn;
    /**
     * Bumped by every new check and every drain; a reply counts only while its request id equals
     * this value.
     */
    private int requestSeq;
    /**
     * The one check whose reply may still be delivered; read and written under lock.
     */
    private PendingRequest pendingRequest;
    /**
     * Set only for the length of a login call, so a nested call made during it returns at once.
     */
    private boolean loginInProgress = false;

    public UserSessionManager(Context context) {
        authClient = new AuthRequester(context);
        new FrequentLocationClient(context);
    }

    /**
     * input is the address whose cookies give the session id; null is treated as empty.
     */
    public void login(String input) {
        if (loginInProgress) {
            return;
        }
        loginInProgress = true;

        String url = input == null ? "" : input;
        // Numbering this check makes any earlier reply stale: with requestSeq at 4 it becomes 5,
        // so a pending check with id 4 then gets null from takePendingCallbacks.
        int requestId = ++requestSeq;
        String sessionId = tokenStore.getCookies(url);
        if (TextUtils.isEmpty(sessionId)) {
            // A check still pending is made stale above, so its listeners are told here.
            List<LoginManager.SessionListener> called = drainPendingCallbacks();
            clearSession(false);
            notifySessionInvalid(called);
            loginInProgress = false;
            return;
        }

        // The new request starts with no listeners; addSessionListener joins it when its cookie
        // gives the same session id.
        PendingRequest request = new PendingRequest(requestId, sessionId);
        synchronized (lock) {
            pendingRequest = request;
        }
        authClient.checkSession(request.sessionId, new SessionCheckCallback(this, request));
        loginInProgress = false;
    }

    /**
     * Drains waiting listeners first so a late reply to their check is dropped. It then sends a
     * logout for any current token, clears cookies and local state, and tells the drained
     * listeners the session is invalid.
     */
    public void logout() {
        List<LoginManager.SessionListener> notifyList = drainPendingCallbacks();

        String currentToken = token;
        if (!TextUtils.isEmpty(currentToken)) {
            // The server's answer is ignored; local state is cleared whether or not the logout
            // succeeds.
            authClient.logout(currentToken, new AuthRequester.AuthCallback() {
                @Override
                public void onSuccess(AuthResponse response) {}

                @Override
                public void onFailure(AuthFailure failure) {
                }
            });
        }
        tokenStore.clearCookies();
        clearSession(false);
        notifySessionInvalid(notifyList);
    }

    /**
     * Duplicates are ignored; a new listener is told the current state at once, on the calling
     * thread.
     */
    public void addLoginStateListener(LoginStateListener listener) {
        if (loginStateListeners.contains(listener)) {
            return;
        }
        loginStateListeners.add(listener);
        listener.onLoginStateChanged(loggedIn, avatar);
    }

    public void removeLoginStateListener(LoginStateListener listener) {
        loginStateListeners.remove(listener);
    }

    /**
     * A null reply or null data gives an empty avatar address. Listeners are told once with no
     * avatar, then again through AvatarLoadCallback if a non-empty address is loaded.
     */
    static void handleUserInfo(UserSessionManager manager, AuthResponse response) {
        JSONObject data;
        String avatarUrl;
        if (response != null && (data = response.data) != null) {
            avatarUrl = data.optString("avatar");
        } else {
            avatarUrl = "";
        }
        manager.avatarUrl = avatarUrl != null ? avatarUrl : "";
        // The old bitmap is dropped first, so listeners never see a previous avatar alongside the
        // new address.
        manager.avatar = null;
        manager.notifyLoginStateChanged();
        if (TextUtils.isEmpty(manager.avatarUrl)) {
            return;
        }
        AvatarLoader.AvatarCallback avatarCallback =
                new AvatarLoadCallback(manager);
        manager.imageLoader.loadAvatar(manager.avatarUrl, avatarCallback);
    }

    /**
     * Sets the token and login flag, then tells session-state listeners before login-state
     * listeners.
     */
    static void applyToken(UserSessionManager manager, String freshToken) {
        manager.token = freshToken;
        manager.loggedIn = true;
        manager.notifySessionListeners();
        manager.notifyLoginStateChanged();
    }

    /**
     * A failure with EMPTY_COOKIE info, a non-empty status or a non-empty infocode counts as an
     * invalid session; a null failure or one with none of these is a plain request failure.
     */
    static boolean isSessionInvalid(UserSessionManager manager, AuthFailure failure) {
        if (failure == null) {
            return false;
        }
        if ("EMPTY_COOKIE".equals(failure.info)) {
            return true;
        }
        if (!TextUtils.isEmpty(failure.status)) {
            return true;
        }
        if (!TextUtils.isEmpty(failure.infocode)) {
            return true;
        }
        return false;
    }

    static void fetchUserInfo(UserSessionManager manager, String sessionId) {
        UserInfoCallback userInfoCallback =
                new UserInfoCallback(manager);
        manager.authClient.fetchUserInfo(sessionId, userInfoCallback);
    }

    /**
     * Joins the listener to a running check for the same session id, or starts a new check that
     * also takes over the listeners of a check for another id. With no session cookie at the login
     * page address, the listener and all waiting ones are told the session is invalid at once.
     */
    public void addSessionListener(LoginManager.SessionListener listener) {
        String sessionId = tokenStore.getCookies(LoginUrls.loginPageUrl);
        if (TextUtils.isEmpty(sessionId)) {
            // Draining bumps requestSeq, so a reply to the drained check is dropped.
            List<LoginManager.SessionListener> called = drainPendingCallbacks();
            called.add(listener);
            clearSession(false);
            notifySessionInvalid(called);
            return;
        }

        PendingRequest request;
        synchronized (lock) {
            PendingRequest current = pendingRequest;
            // Same session id: no second request is sent, and the listener waits on the running
            // one.
            if (current != null && TextUtils.equals(current.sessionId, sessionId)) {
                pendingRequest.callbacks.add(listener);
                return;
            }

            // Listeners of a check for another session id move to the new request; the old request
            // is left empty and, once replaced, its reply is dropped.
            ArrayList<LoginManager.SessionListener> carry =
                    new ArrayList<LoginManager.SessionListener>();
            if (pendingRequest != null) {
                carry.addAll(pendingRequest.callbacks);
                pendingRequest.callbacks.clear();
            }

            int requestId = ++requestSeq;
            request = new PendingRequest(requestId, sessionId);
            request.callbacks.addAll(carry);
            request.callbacks.add(listener);
            pendingRequest = request;
        }

        authClient.checkSession(request.sessionId, new SessionCheckCallback(this, request));
    }

    /**
     * Returns a copy of the request's listeners and clears pendingRequest, but only while the
     * request is still pending and its id equals requestSeq; otherwise it returns null. Clearing
     * pendingRequest hands each request's listeners out at most once: a request with id 3 gets
     * null if logout has bumped requestSeq to 4.
     */
    static List takePendingCallbacks(UserSessionManager manager, PendingRequest request) {
        synchronized (manager.lock) {
            if (manager.pendingRequest != request
                    || request.requestId != manager.requestSeq) {
                return null;
            }

            manager.pendingRequest = null;
            ArrayList<LoginManager.SessionListener> list =
                    new ArrayList<LoginManager.SessionListener>(request.callbacks);
            request.callbacks.clear();
            return list;
        }
    }

    /**
     * Always bumps requestSeq, even when nothing is pending, so any reply in flight is dropped;
     * returns a new, possibly empty list of the listeners it took.
     */
    private List<LoginManager.SessionListener> drainPendingCallbacks() {
        synchronized (lock) {
            requestSeq++;
            ArrayList<LoginManager.SessionListener> list =
                    new ArrayList<LoginManager.SessionListener>();
            PendingRequest current = pendingRequest;
            if (current != null) {
                list.addAll(current.callbacks);
                pendingRequest.callbacks.clear();
                pendingRequest = null;
            }
            return list;
        }
    }

    /**
     * Every listener is called even if an earlier one throws.
     */
    void notifySessionInvalid(List<LoginManager.SessionListener> list) {
        for (LoginManager.SessionListener listener : list) {
            try {
                listener.onSessionInvalid();
            } catch (Throwable ignored) {
            }
        }
    }

    private void notifySessionListeners() {
        for (SessionStateListener listener : sessionListeners) {
            listener.onLoginChanged(loggedIn, token);
        }
    }

    final void notifyLoginStateChanged() {
        for (LoginStateListener listener : loginStateListeners) {
            listener.onLoginStateChanged(loggedIn, avatar);
        }
    }

    /**
     * Resets token, avatar address, bitmap and login flag. Session-state listeners are skipped
     * when preserveTokenListeners is true; login-state listeners are always told.
     */
    void clearSession(boolean preserveTokenListeners) {
        token = "";
        avatarUrl = "";
        avatar = null;
        loggedIn = false;
        if (!preserveTokenListeners) {
            notifySessionListeners();
        }
        notifyLoginStateChanged();
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * One session check: its number, the session id sent, and the listeners waiting for its reply.
     * The listener list is read or changed only under the manager's lock.
     */
    static final class PendingRequest {
        final int requestId;
        final String sessionId;
        final List<LoginManager.SessionListener> callbacks =
                new ArrayList<LoginManager.SessionListener>();

        PendingRequest(int requestId, String sessionId) {
            this.requestId = requestId;
            this.sessionId = sessionId;
        }
    }
}
