/*
 * Static entry points for a carbon-trading page. The public accumulation check reports a
 * FEATURE_UNAVAILABLE failure through deliverAccumulationFailure, which runs the callback inline
 * on the main thread or posts it there. The launch path checks location permission, guards on the
 * static launchInProgress flag, and asks CarbonTradeRequester for feedback. A granted result goes
 * on to a login-session check, and a valid non-empty token opens CarbonGoActivity. Denial,
 * failure, exceptions and each session outcome call completeLaunch so another launch can start.
 */
package com.amap.api.navi.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.col._3nsl.UiHelper;
import com.amap.api.navi.R;
import com.amap.api.navi.component.activity.CarbonGoActivity;
import com.amap.api.navi.core.DynamicStringManager;
import com.amap.api.navi.core.auth.AuthFailure;
import com.amap.api.navi.core.auth.LoginManager;

/**
 * 碳交易入口管理类。
 */
public final class CarbonGoManager {
    /** 日志标签。 */
    private static final String TAG = "CarbonGoManager";
    /** 主线程 Handler。 */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /** 同一时刻只允许一个拉反馈或拉登录流程。 */
    private static boolean launchInProgress;

    /** 工具类不允许实例化。 */
    private CarbonGoManager() {
    }

    /**
     * 碳交易页面入口，当前为空实现。
     *
     * @param context 当前宿主应用的上下文。
     */
    public static void startCarbonGoActivity(Context context) {
    }

    /**
     * 检查是否满足碳交易积攒条件。
     *
     * @param context 当前宿主应用的上下文。
     * @param driveTime 驾驶时间。
     * @param callback 检查结果回调；非主线程发起时，回调将切回主线程。
     */
    public static void checkAccumulationCondition(Context context, String driveTime,
                                                  AccumulationCheckCallback callback) {
        // With no callback there is nothing to report, so nothing is queued.
        if (callback == null) {
            return;
        }
        // Context and driveTime are not read; the result is a FEATURE_UNAVAILABLE failure with
        // server code 0 and empty detail, and onSuccess is not reached.
        deliverAccumulationFailure(callback, new AccumulationCheckError(
                AccumulationCheckError.Type.FEATURE_UNAVAILABLE,
                0,
                "CarbonGo is unavailable",
                ""));
    }

    /**
     * 检查碳交易入口所需定位权限。
     *
     * @param context 当前宿主应用的上下文。
     * @return 是否已拥有定位权限。
     */
    private static boolean hasLocationPermission(Context context) {
        boolean fineLocationGranted = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarseLocationGranted = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // Either grant is enough; checkSelfPermission is a Context method from API 23.
        return fineLocationGranted || coarseLocationGranted;
    }

    /**
     * 权限通过后拉起反馈，并按约定处理反馈状态。
     *
     * @param context 当前宿主应用的上下文。
     */
    private static void checkPermissionAndStart(Context context) {
        // Returns before the flag is set, so a denied permission never blocks a later attempt.
        if (!hasLocationPermission(context)) {
            // 缺少定位权限时提示用户。
            UiHelper.showToast(context, DynamicStringManager.getString(R.string.O105487_163));
            return;
        }

        // 避免快速多次点击重复发起反馈和登录流程。
        if (launchInProgress) {
            return;
        }

        // Set before the request; onGranted leaves it set because session validation continues the
        // same launch and clears it there.
        launchInProgress = true;
        try {
            new CarbonTradeRequester(context).submitFeedback(new CarbonTradeRequester.FeedbackCallback() {
                @Override
                public void onGranted() {
                    validateLoginSessionAndStart(context);
                }

                @Override
                public void onDenied() {
                    completeLaunch();
                    UiHelper.showToast(context, DynamicStringManager.getString(R.string.O105487_342));
                }

                @Override
                public void onRequestFailure() {
                    completeLaunch();
                    UiHelper.showToast(context, DynamicStringManager.getString(R.string.O105487_273));
                }
            });
        } catch (Throwable t) {
            // Clears the flag when building or submitting the request throws, so a later tap can
            // try again.
            completeLaunch();
            UiHelper.showToast(context, DynamicStringManager.getString(R.string.O105487_273));
        }
    }

    /** 直接拉起碳交易页面。 */
    private static void startCarbonGoPage(Context context) {
        Intent intent = new Intent(context, CarbonGoActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 检查登录会话，有效时进入碳交易页面，否则转到登录处理。 */
    private static void validateLoginSessionAndStart(Context context) {
        try {
            LoginManager.getInstance(context).addSessionListener(new LoginManager.SessionListener() {
                @Override
                public void onSessionInvalid() {
                    completeLaunch();
                    openLoginPage(context);
                }

                @Override
                public void onSessionValid(String newToken) {
                    completeLaunch();
                    // A valid session with an empty token is handled the same way as an invalid
                    // one.
                    if (TextUtils.isEmpty(newToken)) {
                        openLoginPage(context);
                        return;
                    }
                    startCarbonGoPage(context);
                }

                @Override
                public void onRequestFailure(AuthFailure failure) {
                    completeLaunch();
                    UiHelper.showToast(context, DynamicStringManager.getString(R.string.O105487_273));
                }
            });
        } catch (Throwable t) {
            completeLaunch();
            UiHelper.showToast(context, DynamicStringManager.getString(R.string.O105487_273));
        }
    }

    private static void openLoginPage(Context context) {
        try {
            new Intent(context, CarbonGoActivity.class);
        } catch (Throwable t) {}
    }

    /** 结束拉反馈/登录流程。 */
    private static void completeLaunch() {
        launchInProgress = false;
    }

    /** 碳交易积攒检查结果。 */
    public static final class AccumulationCheckResult {
        private final boolean eligible;
        private final String reason;

        AccumulationCheckResult(boolean eligible, String reason) {
            this.eligible = eligible;
            // Null reason is stored as an empty string, so getReason never returns null.
            this.reason = reason == null ? "" : reason;
        }

        public boolean isEligible() {
            return eligible;
        }

        public String getReason() {
            return reason;
        }
    }

    /** 碳交易积攒检查失败信息。 */
    public static final class AccumulationCheckError {
        private final Type type;
        private final int serverCode;
        private final String message;
        private final String detail;

        AccumulationCheckError(Type type, int serverCode, String message, String detail) {
            this.type = type;
            this.serverCode = serverCode;
            // Null message and detail are stored as empty strings so their getters never return
            // null.
            this.message = message == null ? "" : message;
            this.detail = detail == null ? "" : detail;
        }

        public Type getType() {
            return type;
        }

        public int getServerCode() {
            return serverCode;
        }

        public String getMessage() {
            return message;
        }

        public String getDetail() {
            return detail;
        }

        public enum Type {
            INVALID_ARGUMENT,
            FEATURE_UNAVAILABLE,
            NETWORK_ERROR,
            INVALID_RESPONSE,
            SERVER_ERROR
        }
    }

    /** 碳交易积攒检查回调。回调在主线程执行。 */
    public interface AccumulationCheckCallback {
        void onSuccess(AccumulationCheckResult result);

        void onFailure(AccumulationCheckError error);
    }

    /** 安全提取异常消息。 */
    private static String safeMessage(Throwable throwable) {
        // Returns an empty string both for a null throwable and for a throwable without a message.
        if (throwable == null || throwable.getMessage() == null) {
            return "";
        }
        return throwable.getMessage();
    }

    /** 将积攒检查失败投递到主线程回调。 */
    private static void deliverAccumulationFailure(final AccumulationCheckCallback callback,
                                                   final AccumulationCheckError error) {
        Runnable dispatchTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions thrown by the callback are swallowed so they do not reach the
                    // caller or the main looper.
                    callback.onFailure(error);
                } catch (Throwable t) {}
            }
        };
        // On the main thread the callback runs before checkAccumulationCondition returns;
        // otherwise it runs later from MAIN_HANDLER.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchTask.run();
        } else {
            MAIN_HANDLER.post(dispatchTask);
        }
    }
}
