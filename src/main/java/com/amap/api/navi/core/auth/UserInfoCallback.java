/*
 * Passes a user-info reply to UserSessionManager.handleUserInfo; failures are ignored, so avatar
 * state stays as it was.
 */
package com.amap.api.navi.core.auth;

class UserInfoCallback implements AuthRequester.AuthCallback {
    final UserSessionManager owner;

    UserInfoCallback(UserSessionManager manager) {
        this.owner = manager;
    }

    @Override
    public void onSuccess(AuthResponse response) {
        UserSessionManager.handleUserInfo(owner, response);
    }

    @Override
    public void onFailure(AuthFailure failure) {
    }
}
