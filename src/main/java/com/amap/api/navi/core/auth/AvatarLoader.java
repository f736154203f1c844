/*
 * Downloads an avatar image on the background executor and reports the outcome on the main thread.
 * loadAvatar opens an HTTP connection to the URL, decodes the stream into a Bitmap, and posts an
 * AvatarSuccessTask or an AvatarFailureTask. Both tasks carry the request URL, so the receiver can
 * discard results for a URL that is no longer current. Nothing is posted when the callback is
 * null.
 */
package com.amap.api.navi.core.auth;

import com.amap.api.col.internal.BackgroundTask;
import com.amap.api.col.internal.TaskExecutor;


import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;


import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class AvatarLoader {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private void postAvatar(AvatarCallback callback, String requestUrl, Bitmap bitmap) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new AvatarSuccessTask(this, callback, requestUrl, bitmap));
    }

    void loadAvatar(final String requestUrl, final AvatarCallback callback) {
        // A null or empty URL fails without touching the executor. The failure is still posted
        // through the handler, so the callback never runs inside loadAvatar itself.
        if (TextUtils.isEmpty(requestUrl)) {
            IllegalArgumentException error = new IllegalArgumentException("EMPTY_AVATAR_URL");
            postAvatarError(callback, requestUrl, error);
            return;
        }

        TaskExecutor.getInstance().submit(new BackgroundTask() {
            @Override
            public void runTask() {
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                try {
                    connection = (HttpURLConnection) new URL(requestUrl).openConnection();
                    // Five-second connect and read limits bound how long a worker thread can block
                    // on a slow image host.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setInstanceFollowRedirects(true);
                    inputStream = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, such as an HTML error
                    // page. That case is turned into an exception so it takes the failure path.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    if (bitmap == null) {
                        throw new IllegalStateException("DECODE_AVATAR_FAILED");
                    }
                    postAvatar(callback, requestUrl, bitmap);
                } catch (Throwable t) {
                    // Catches any Throwable, including OutOfMemoryError from a very large image,
                    // and turns it into a posted failure instead of letting it escape the worker.
                    postAvatarError(callback, requestUrl, t);
                } finally {
                    // Closes the stream before disconnecting. Close errors are swallowed so that
                    // disconnect still runs.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    interface AvatarCallback {
        void onLoaded(String resultCode, android.graphics.Bitmap bitmap);
    }

    private void postAvatarError(AvatarCallback callback, String requestUrl, Throwable error) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new AvatarFailureTask(this, callback, requestUrl, error));
    }
}
