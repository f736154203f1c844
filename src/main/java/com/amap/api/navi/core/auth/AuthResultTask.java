/*
 * The main-thread delivery step for AuthRequester. It turns a response and failure pair into a
 * single onSuccess or onFailure call. The callback is non-null here because dispatchResult never
 * posts a task without one.
 */
package com.amap.api.navi.core.auth;

class AuthResultTask implements Runnable {
    final AuthResponse response;

    final AuthRequester.AuthCallback callback;

    final AuthFailure error;

    AuthResultTask(AuthRequester owner, AuthResponse response, AuthRequester.AuthCallback callback, AuthFailure error) {
        this.response = response;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        // A successful response is delivered even if an error is also set.
        if (response != null && response.isSuccess()) {
            callback.onSuccess(response);
            return;
        }
        AuthRequester.AuthCallback callback = this.callback;
        AuthFailure failure = error;
        // With no explicit failure, it builds one: EMPTY_RESPONSE with an empty request type when
        // there is no response, otherwise a failure copied from the unsuccessful response's
        // fields.
        if (failure == null) {
            AuthResponse response = this.response;
            if (response == null) {
                failure = new AuthFailure("", "", "EMPTY_RESPONSE", "", "", null);
            } else {
                failure = new AuthFailure(response.requestType,
                        response.status,
                        response.info,
                        response.infocode,
                        response.rawBody,
                        null);
            }
        }
        callback.onFailure(failure);
    }
}
