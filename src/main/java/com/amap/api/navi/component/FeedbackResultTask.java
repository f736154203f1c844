/*
 * Runnable that turns a requester result code into a single FeedbackCallback call on the main
 * thread.
 */
package com.amap.api.navi.component;

/** 主线程分发反馈结果。 */
class FeedbackResultTask implements Runnable {
    /** 服务端反馈结果映射码。 */
    final int resultCode;
    /** 反馈结果回调。 */
    final CarbonTradeRequester.FeedbackCallback callback;

    FeedbackResultTask(int resultCode,
                       CarbonTradeRequester.FeedbackCallback callback) {
        this.resultCode = resultCode;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // 1 means granted and 2 means denied; every other code, including 3, means failure.
            // Callback exceptions are swallowed.
            if (resultCode == 1) {
                callback.onGranted();
                return;
            }
            if (resultCode == 2) {
                callback.onDenied();
                return;
            }
            callback.onRequestFailure();
        } catch (Throwable t) {}
    }
}
