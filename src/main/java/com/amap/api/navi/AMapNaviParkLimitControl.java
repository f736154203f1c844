/*
 * Watches vehicle speed during navigation and plays one voice reminder when the vehicle stays over
 * the limit on the same route segment. Each public setter and navigation callback posts a message
 * to one private HandlerThread, so the limits, the check switch and the counters change only on
 * that thread. Location samples are throttled by timestamp and then counted per step and link
 * until the third over-limit sample fires the reminder. Checks need startNavi plus
 * updateCheckStatus(true), and after destroy every post is dropped because the handler is null.
 */
package com.amap.api.navi;

import com.amap.api.col.internal.ErrorReporter;


import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.navi.core.AMapNaviImpl;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviParkLimitInfo;

/**
 * 车辆限速监控
 */
public class AMapNaviParkLimitControl extends SimpleNaviListener {

    /**
     * Tag passed to ErrorReporter so reports from this class and its nested classes can be told
     * apart.
     */
    private static final String CLASS_NAME = "AMapNaviParkLimitControl";

    /**
     * Message codes read by CheckHandler.handleMessage; each code picks exactly one branch there.
     */
    private static final int MSG_UPDATE_CHECK_STATUS = 1;
    private static final int MSG_RESET_CHECK_PARAM = 2;
    private static final int MSG_UPDATE_LIMIT_INFO = 3;
    private static final int MSG_UPDATE_NAVI_LIMIT_SPEED = 4;

    private static final int MSG_CHECK_OVER_SPEED = 5;

    /**
     * With 3, four samples are needed after entering a new segment: the first only records the
     * indices, and the next three over-limit samples count 1, 2, 3.
     */
    private static final int MAX_OVER_SPEED_TIMES = 3;

    /*需要检测的时候msg为true，其它时候为false*/
    private boolean needCheck = false;
    private HandlerThread checkThread;
    private CheckHandler checkHandler;
    /**
     * Volatile because it is written by navigation callbacks and read in onLocationChange outside
     * the check thread.
     */
    private volatile boolean isNaving = false;
    private AMapNaviImpl mNaviCore = null;
    /**
     * Null means no custom limit or text, so only the navigation limit and the default text apply.
     */
    private AMapNaviParkLimitInfo customLimitInfo = null;
    /**
     * Zero or below means the navigation engine gave no limit; getLimitSpeed then falls back to
     * the custom limit.
     */
    private int naviLimitSpeed = 0;
    private int overSpeedTimes = 0;
    /**
     * -1 means no segment seen yet, so the next checked sample always takes the new-segment
     * branch.
     */
    private int lastStepIndex = -1;
    private int lastLinkIndex = -1;
    /**
     * Allows one reminder per segment; cleared when the step or link changes or on reset.
     */
    private boolean hasReminded = false;
    /**
     * Written on the caller thread in onLocationChange, unlike the counters, which the check
     * thread owns.
     */
    private long lastLocationTime = 0L;

    /**
     * If anything here throws, the error is reported and the handler may stay null, which turns
     * every later setter and callback into a no-op.
     */
    public AMapNaviParkLimitControl(AMapNaviImpl core) {
        try {
            mNaviCore = core;
            checkThread = new CheckThread("checkNaviParkLimit");
            checkThread.start();
            checkHandler = new CheckHandler(checkThread.getLooper());
        } catch (Throwable e) {
            ErrorReporter.report(e, CLASS_NAME, "<init>");
        }
    }

    public void destroy() {
        try {
            if (checkThread != null) {
                // quitSafely still delivers messages already due, then the queue is cleared and
                // the fields are nulled so later calls post nothing.
                checkThread.quitSafely();
            }
            if (checkHandler != null) {
                checkHandler.removeCallbacksAndMessages(null);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, CLASS_NAME, "destroy");
        } finally {
            checkHandler = null;
            checkThread = null;
        }
    }

    /**
     * Passing null clears the custom limit on the check thread.
     */
    public void setCustomNaviParkLimitInfo(AMapNaviParkLimitInfo info) {
        if (checkHandler != null) {
            Message message = checkHandler.obtainMessage();
            message.what = MSG_UPDATE_LIMIT_INFO;
            message.obj = info;
            checkHandler.sendMessage(message);
        }
    }

    public void updateCheckStatus(boolean needCheck) {
        if (checkHandler != null) {
            Message message = checkHandler.obtainMessage();
            message.what = MSG_UPDATE_CHECK_STATUS;
            // Boxed to Boolean here and unboxed by the cast in handleMessage.
            message.obj = needCheck;
            checkHandler.sendMessage(message);
        }
    }

    public void startNavi() {
        isNaving = true;
    }

    /**
     * Only stops new samples; unlike onArriveDestination it posts no reset, so counters keep their
     * values.
     */
    public void stopNavi() {
        isNaving = false;
    }

    @Override
    public void onLocationChange(AMapNaviLocation obj) {
        if (checkHandler != null && isNaving && obj != null) {
            long preTime = lastLocationTime;
            long curTime = obj.getTime();
            // Drops samples not newer than the last accepted one, e.g. pre=1000, cur=1000 gives 0
            // < 1 and is ignored.
            if (curTime - preTime < 1) {
                return;
            }
            lastLocationTime = curTime;
            Message message = checkHandler.obtainMessage();
            message.what = MSG_CHECK_OVER_SPEED;
            message.obj = obj;
            checkHandler.sendMessage(message);
        }
    }

    @Override
    public void onArriveDestination() {
        isNaving = false;
        sendResetMsg();
    }

    @Override
    public void onEndEmulatorNavi() {
        isNaving = false;
        sendResetMsg();
    }

    /**
     * A new route changes step and link numbering, so segment tracking starts over.
     */
    @Override
    public void onUpdateNaviPath() {
        sendResetMsg();
    }

    @Override
    public void onUpdateNaviSpeedLimitSection(int i) {
        if (checkHandler != null) {
            Message message = checkHandler.obtainMessage();
            message.what = MSG_UPDATE_NAVI_LIMIT_SPEED;
            // Stored as naviLimitSpeed on the check thread; 0 means no navigation limit.
            message.arg1 = i;
            checkHandler.sendMessage(message);
        }
    }

    private void sendResetMsg() {
        if (checkHandler != null) {
            checkHandler.sendEmptyMessage(MSG_RESET_CHECK_PARAM);
        }
    }

    /**
     * Runs only on the check thread.
     */
    private void checkOverSpeed(AMapNaviLocation location) {
        try {
            int limitSpeed = getLimitSpeed();
            // hasReminded is left as is here, but because the indices become -1 the next checked
            // sample takes the new-segment branch and clears it.
            if (limitSpeed <= 0||!needCheck) {
                overSpeedTimes = 0;
                lastStepIndex = -1;
                lastLinkIndex = -1;
                return;
            }
            if (location == null) {
                return;
            }
            // Example with limit 40 on one segment: speeds 45, 46, 47 count 1, 2, 3 and trigger
            // the reminder; a 38 in between drops the count back to 0.
            if (location.getCurLinkIndex() == lastLinkIndex && location.getCurStepIndex() == lastStepIndex) {
                if (location.getSpeed() > limitSpeed) {
                    overSpeedTimes++;
                } else {
                    overSpeedTimes = 0;
                }
                // hasReminded is set only when a core exists, so with a null core the count keeps
                // growing without a reminder.
                if (overSpeedTimes >= MAX_OVER_SPEED_TIMES && !hasReminded) {
                    if (mNaviCore != null) {
                        hasReminded = true;
                        String overSpeedTTSText = "您已超速，请减速慢行";
                        // Custom text replaces the default only when it is non-empty.
                        if (customLimitInfo != null && !TextUtils.isEmpty(customLimitInfo.getCustomOverSpeedTTSText())) {
                            overSpeedTTSText = customLimitInfo.getCustomOverSpeedTTSText();
                        }
                        mNaviCore.playTTS(overSpeedTTSText, true);
                    }
                }
            } else {
                // A new step or link starts a new segment; this sample itself is not counted.
                lastStepIndex = location.getCurStepIndex();
                lastLinkIndex = location.getCurLinkIndex();
                overSpeedTimes = 0;
                hasReminded = false;
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, CLASS_NAME, "checkOverSpeed");
        }
    }

    /**
     * Picks the stricter of the two positive limits: navi 60 and custom 40 give 40, navi 0 and
     * custom 40 give 40, and custom 0 keeps the navi value.
     */
    private int getLimitSpeed() {
        int maxLimitSpeed = naviLimitSpeed;
        if (customLimitInfo != null && customLimitInfo.getCustomLimitSpeed() > 0) {
            if (naviLimitSpeed > 0) {
                maxLimitSpeed = Math.min(naviLimitSpeed, customLimitInfo.getCustomLimitSpeed());
            } else {
                maxLimitSpeed = customLimitInfo.getCustomLimitSpeed();
            }
        }
        return maxLimitSpeed;
    }

    /**
     * Clears only the counters and segment state; needCheck and both limits are kept.
     */
    private void resetAllParam() {
        overSpeedTimes = 0;
        lastStepIndex = -1;
        lastLinkIndex = -1;
        hasReminded = false;
    }

    /**
     * Non-static so it can change the outer fields; all of those changes happen on checkThread's
     * looper.
     */
    class CheckHandler extends Handler {

        CheckHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            try {
                if (message == null) {
                    return;
                }
                if (message.what == MSG_UPDATE_CHECK_STATUS) {
                    // Resets counters so a switch on or off never carries over a partial count.
                    needCheck = (boolean) message.obj;
                    resetAllParam();
                    return;
                }
                if (message.what == MSG_RESET_CHECK_PARAM) {
                    resetAllParam();
                    return;
                }
                if (message.what == MSG_UPDATE_LIMIT_INFO) {
                    customLimitInfo = (AMapNaviParkLimitInfo) message.obj;
                    return;
                }
                if (message.what == MSG_UPDATE_NAVI_LIMIT_SPEED) {
                    naviLimitSpeed = message.arg1;
                    return;
                }
                if (message.what == MSG_CHECK_OVER_SPEED) {
                    checkOverSpeed((AMapNaviLocation) message.obj);
                    return;
                }
            } catch (Throwable e) {
                ErrorReporter.report(e, AMapNaviParkLimitControl.CLASS_NAME + "$CheckHandler", "handleMessage");
            }
        }
    }

    /**
     * Catches any Throwable escaping the looper so it is reported instead of being thrown out of
     * the thread's run method.
     */
    static class CheckThread extends HandlerThread {
        public CheckThread(String key) {
            super(key);
        }

        @Override
        public void run() {
            try {
                super.run();
            } catch (Throwable e) {
                ErrorReporter.report(e, AMapNaviParkLimitControl.CLASS_NAME + "$CheckThread", "run");
            }
        }
    }
}
