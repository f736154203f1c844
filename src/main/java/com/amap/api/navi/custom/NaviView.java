/*
 * Hosts the navigation screen. It inflates the layout into a view binder and keeps a presenter
 * whose getState() object is the NaviState read and written here. It turns UI actions into calls
 * on the navigation engine and the NaviViewDelegate listener. Changes arrive in
 * onNaviStateChanged, which adjusts the state, pushes it to the binder and posts layout tasks to
 * the main handler. setupNaviViews, run from onCreateView, installs actionListener on the state.
 * onDestroyView empties the handler queue and nulls the context, activity and binder.
 * Package-level static helpers take the view as a parameter and are called from actionListener and
 * PopupDismissListener.
 */
package com.amap.api.navi.custom;

import com.amap.api.navi.core.DynamicStringManager;
import com.amap.api.navi.core.FullLinkLogger;
import android.view.LayoutInflater;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.amap.api.col._3nsl.RouteStrategy;
import com.amap.api.col._3nsl.UiHelper;
import com.amap.api.col._3nsl.NaviPresenter;
import com.amap.api.col.navi.ResourceProvider;
import com.amap.api.col._3nsl.MapPadding;
import com.amap.api.col._3nsl.NaviStateChange;
import com.amap.api.col._3nsl.StrategyPopup;
import com.amap.api.col._3nsl.NaviViewBinder;
import com.amap.api.col._3nsl.GpsLevel;
import com.amap.api.col._3nsl.RingPlayer;
import com.amap.api.col._3nsl.GpsState;
import com.amap.api.col._3nsl.WidgetSizes;
import com.amap.api.col._3nsl.NaviState;
import com.amap.api.col.internal.ErrorReporter;
import com.amap.api.col.navi.NaviViewUtil;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.R;
import com.amap.api.navi.core.AMapNaviSupport;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.enums.MapStyle;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.InnerNaviInfo;
import com.autonavi.amap.navicore.AMapNaviCoreManager;

/**
 * 导航视图类
 *
 */
public class NaviView extends NaviCustomView implements NaviStateBinder {

    /**
     * Bound to the main looper, so both layout tasks run on the UI thread; onDestroyView drops any
     * that are still queued.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built with this view; every setter used below goes through it, and its getState() object is
     * the one passed to setupNaviViews and the layout tasks.
     */
    private final NaviPresenter presenter = new NaviPresenter(this);
    /**
     * 导航设置选项
     */
    private NaviViewOptions naviOptions = new NaviViewOptions();
    /**
     * 算路策略
     */
    int strategy;
    /**
     * 是否正在重新计算路径
     */
    private boolean recalculating = false;
    /**
     * 上一次重算路径的时间
     */
    private long lastRecalcTime;
    /**
     * 是否已请求切换道路，等待结果
     */
    private boolean routePending = false;
    /**
     * 视图事件回调
     */
    NaviViewDelegate listener;
    /**
     * 提示音播放器
     */
    private RingPlayer ringPlayer;
    /**
     * 视图绑定器
     */
    NaviViewBinder viewBinder;
    /**
     * 导航对象
     */
    private AMapNavi naviEngine;
    /**
     * 路况显示状态
     */
    private boolean trafficVisible = true;
    /**
     * 全局UI交互监听器（监听子组件事件并同步给回调）
     */
    private final StrategyPopup.SettingsListener uiListener = new StrategyPopup.SettingsListener() {
        /**
         * 底图模式切换事件回调
         *
         * @param mapStyle 主题模式
         */
        @Override
        public void onMapStyleChanged(MapStyle mapStyle) {
            // An exception thrown by the delegate is printed and swallowed, so the settings change
            // itself is not interrupted.
            try {
                if (NaviView.this.listener != null) {
                    NaviView.this.listener.onDayAndNightModeChanged(mapStyle.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 播报模式切换事件回调
         *
         * @param broadcastMode 播报模式
         */
        @Override
        public void onBroadcastModeChanged(int broadcastMode) {
            try {
                if (NaviView.this.listener != null) {
                    NaviView.this.listener.onBroadcastModeChanged(broadcastMode);
                    // Mode 3 is the same value that broadcastMuted maps to elsewhere; besides
                    // reporting it, the delegate is told to stop the current speech.
                    if (3 == broadcastMode) {
                        NaviView.this.listener.stopNaviSpeaking();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 音量控制模式切换回调
         *
         * @param controlMusicVolumeMode 切换模式
         */
        @Override
        public void onControlMusicVolumeModeChanged(int controlMusicVolumeMode) {
            // There is no try block here, so an exception from the delegate reaches the caller.
            if (NaviView.this.listener != null) {
                NaviView.this.listener.onControlMusicVolumeModeChanged(controlMusicVolumeMode);
            }
        }

        /**
         * 鹰眼开关事件回调
         *
         * @param isOpenEagle 是否开启
         */
        @Override
        public void onEagleChanged(boolean isOpenEagle) {
            if (NaviView.this.listener != null) {
                NaviView.this.listener.applyEagleMode(isOpenEagle);
            }
            // presenter.setEagleVisible runs even when no listener is registered.
            presenter.setEagleVisible(isOpenEagle);
        }

        /**
         * 通话时是否继续语音播报
         *
         * @param isListenToVoiceDuringCall 是否播报
         */
        @Override
        public void onListenToVoiceDuringCallChanged(boolean isListenToVoiceDuringCall) {
            if (NaviView.this.listener != null) {
                NaviView.this.listener.onListenToVoiceDuringCallChanged(isListenToVoiceDuringCall);
            }
        }

        /**
         * 地图比例尺自动调整变化
         *
         * @param isAuto 是否自动调整
         */
        @Override
        public void onScaleAutoChanged(boolean isAuto) {
            try {
                if (NaviView.this.listener != null) {
                    NaviView.this.listener.onScaleAutoChanged(isAuto);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 导航视角改变
         *
         * @param navicameramode 导航视角模式
         */
        @Override
        public void onCameraModeChanged(int navicameramode) {
            if (NaviView.this.listener != null) {
                NaviView.this.listener.setNaviMode(navicameramode);
            }
        }
    };
    /**
     * Installed on the NaviState by setupNaviViews. Most handlers notify the delegate first and
     * then change presenter state or call a static helper of this class.
     */
    private final NaviActionListener actionListener = new NaviActionListener() {
        @Override
        public void onBroadcastModeSelected(int mode) {
            // Reports to the delegate first, which also stops speech for mode 3, then pushes the
            // mode to the presenter and logs it.
            uiListener.onBroadcastModeChanged(mode);
            sendBroadcastMode(mode);
        }

        @Override
        public void onBackClick(boolean navi) {
            // true exits at once after dispatchNaviCancel. false leaves the choice between exiting
            // and viewBinder.showExitConfirm() to handleBackPressed.
            if (navi) {
                if (listener != null) {
                    listener.dispatchNaviCancel();
                }
                exitNavi();
            } else {
                handleBackPressed();
            }
        }

        @Override
        public void onPreferenceClick() {
            if (listener != null) {
                listener.ignoreEvent();
            }
            // Opens the strategy popup only when the strategyPanelVisible option is set.
            NaviView.showPopup(NaviView.this);
        }

        @Override
        public void onPreferenceDismiss() {
            NaviView.dismissPopup(NaviView.this);
        }

        @Override
        public void onMapModeClick() {
            if (listener != null) {
                listener.recoverLockMode();
            }
            // Mode 1 is also the mode restored after a successful route calculation.
            setViewMode(1);
        }

        @Override
        public void onViewReady() {
            NaviView.notifyListenerReady(NaviView.this);
        }

        @Override
        public void onParallelRoadClick() {
            // Parallel road uses mode 1 and elevated road uses mode 2. Both go through
            // requestRouteMode, which ignores clicks while a switch is pending.
            NaviView.requestRouteMode(NaviView.this, 1);
        }

        @Override
        public void onMoreClick() {
            if (listener != null) {
                listener.dispatchNaviSetting();
            }
        }

        @Override
        public void onNaviInfoUpdated() {
            NaviView.notifyNaviInfoUpdated(NaviView.this);
        }

        @Override
        public void onGuideModeClick() {
            if (listener != null) {
                listener.displayOverview();
            }
            // Mode 2 is the show mode for which onNaviStateChanged calls onResume to update the
            // map padding.
            setViewMode(2);
        }

        @Override
        public void onPauseClick() {
            NaviView.pauseNaviIfRunning(NaviView.this);
        }

        @Override
        public void onResumeClick() {
            NaviView.resumeNaviIfPaused(NaviView.this);
        }

        @Override
        public void onTrafficToggleClick() {
            if (listener != null) {
                // The delegate gets the value that traffic will have after the toggle, so
                // isTrafficVisible must be read before toggleTraffic flips it.
                listener.onTrafficCheckChanged(!isTrafficVisible());
            }
            NaviView.toggleTraffic(NaviView.this);
        }

        @Override
        public void onRefreshClick() {
            NaviView.recalculateRoute(NaviView.this);
        }

        @Override
        public void onTrafficClick() {
            if (listener != null) {
                listener.ignoreEvent();
            }
        }

        @Override
        public void showPopup(View contentView, Runnable onDismiss) {
            if (viewBinder != null) {
                viewBinder.showPopup(contentView, onDismiss);
            }
        }

        @Override
        public void onLocationClick(boolean myLocation) {
            if (viewBinder != null) {
                viewBinder.onLocationClick(myLocation);
            }
        }

        @Override
        public void onEmulatorSpeedClick() {
            // Cycles the simulation speed; see switchEmulatorSpeed.
            NaviView.switchEmulatorSpeed(NaviView.this);
        }

        @Override
        public void onElevatedRoadClick() {
            NaviView.requestRouteMode(NaviView.this, 2);
        }
    };
    /**
     * 组件上下文
     */
    Context appContext;
    /**
     * 返回时是否需要确认（为 false 时直接退出导航）
     */
    private boolean exitAllowed = true;
    /**
     * 应用页面上下文
     */
    private Activity activity;

    public NaviView(Context context) {
        super(context);
        // Inflating and binding happen in the constructor, but the state is not prepared until
        // onCreateView.
        initView(context);
    }

    static void recalculateRoute(final NaviView naviView) {
        // 重算间隔限制
        if (System.currentTimeMillis() - naviView.lastRecalcTime <= 6000L) {
            UiHelper.showToast(naviView.appContext, DynamicStringManager.getString(R.string.O105487_233));
            return;
        }

        // recalculating is cleared only in onCalculateRouteSuccess and onCalculateRouteFailure. Until
        // one of them runs, every refresh click is refused.
        if (naviView.recalculating) {
            UiHelper.showToast(naviView.appContext, DynamicStringManager.getString(R.string.O105487_233));
            return;
        }

        try {
            // Without an engine the method returns silently, leaving the flags and the timestamp
            // unchanged.
            if (naviView.naviEngine == null) {
                return;
            }

            final boolean disabled = naviView.listener != null && naviView.listener.isArrived();
            if (disabled) {
                // An arrived trip gets a different toast from the one for throttled or in-progress
                // clicks.
                UiHelper.showToast(naviView.appContext, DynamicStringManager.getString(R.string.O105487_232));
                return;
            }

            FullLinkLogger.logWithModule("composite", "action:recalculate");

            if (naviView.activity != null) {
                final int ruleType = AMapNaviSupport.getInstance(naviView.activity.getApplicationContext())
                        .getDriveRecalculateType();
                // Only rule type 0 calls NaviViewUtil.keepScreenOn on the activity.
                if (ruleType == 0) {
                    NaviViewUtil.keepScreenOn(naviView.activity);
                }
            }

            if (naviView.listener != null) {
                // If reCalculateRoute throws, the catch block skips the two lines below, so
                // neither the flag nor the timestamp is set.
                naviView.listener.reCalculateRoute(naviView.strategy);
            }
            naviView.recalculating = true;
            naviView.lastRecalcTime = System.currentTimeMillis();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void sendBroadcastMode(int mode) {
        // Every broadcast-mode change in this class ends here, so the presenter and the log always
        // receive the same value.
        presenter.setBroadcastMode(mode);
        FullLinkLogger.logWithModule("composite", "broadcast:" + mode);
    }

    static void notifyListenerReady(NaviView naviView) {
        if (naviView.listener != null) {
            // onViewReady only forwards ignoreEvent to the delegate.
            naviView.listener.ignoreEvent();
        }
    }

    /**
     * 完成视图依赖设置
     */
    private void setupNaviViews() {
        // Size values, GPS strength and the action listener are all written into the object that
        // presenter.getState() returns.
        NaviState naviState = presenter.getState();

        // 传递界面尺寸参数
        WidgetSizes terminal = null;
        Context ctx = appContext;
        if (ctx != null) {
            // With no context, null is passed to naviState.setSizes in place of a size object.
            terminal = new WidgetSizes();
            // 180 dp is also the landscape card width that LayoutPositionTask falls back to.
            terminal.setLandscapeCard(NaviViewUtil.dp2px(ctx, 180));
            terminal.setCard(NaviViewUtil.dp2px(ctx, 74));
            // The same dimension is LayoutPositionTask's portrait height fallback when the card is
            // unmeasured.
            terminal.setHeader((int) ResourceProvider.getResources(ctx).getDimension(R.dimen.navi_header_height_p));
            terminal.setButton(NaviViewUtil.dp2px(ctx, 40));
        }
        naviState.setSizes(terminal);

        // 传递GPS信号强度
        GpsLevel strength = GpsLevel.fromStrength(AMapNaviCoreManager.getCurrentGpsStrength());
        // The GPS level is read once from the core manager here; later updates arrive through
        // setGpsStrength.
        GpsState gps = new GpsState();
        gps.setLevel(strength.getLevel());
        naviState.setGps(gps);

        // 设置界面操作监听
        naviState.setListener(actionListener);
    }

    static void showPopup(NaviView naviView) {
        // 展示策略设置弹窗
        if (naviView.naviOptions.strategyPanelVisible) {
            try {
                if (naviView.viewBinder != null) {
                    // PopupDismissListener gets this view so that, on dismiss, it can re-apply the
                    // broadcast mode and report a changed strategy.
                    naviView.viewBinder.showStrategyPopup(new PopupDismissListener(naviView));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    static void dismissPopup(NaviView naviView) {
        if (naviView.viewBinder != null) {
            naviView.viewBinder.dismissPopups();
        }
    }

    static void pauseNaviIfRunning(NaviView naviView) {
        // Pause and resume act only when getNaviType() is 2, the same test handleBackPressed uses. Both
        // require naviEngine to be non-null.
        if (naviView.presenter.getState().getNaviType() == 2) {
            naviView.naviEngine.pauseNavi();
            // The presenter's running flag follows the engine call, so the two stay paired.
            naviView.presenter.setRunning(false);
        }
    }

    static void resumeNaviIfPaused(NaviView naviView) {
        if (naviView.presenter.getState().getNaviType() == 2) {
            naviView.naviEngine.resumeNavi();
            naviView.presenter.setRunning(true);
        }
    }

    /**
     * 隐藏导航页面中的车道线布局
     */
    public void hideLaneInfo() {
        try {
            // Passing null clears the lanes; showLaneInfo returns early on null, so only this
            // method sends null.
            presenter.setLaneInfo(null);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "hideLaneInfo");
        }
    }

    private void initView(Context context) {
        appContext = context;
        // The activity may be null when the context has none; keepScreenOn and releaseScreenOn
        // receive whatever is stored.
        activity = NaviViewUtil.getActivity(context);
        try {
            // If the engine lookup fails, naviEngine stays null, and the methods that check it
            // skip their engine calls.
            naviEngine = AMapNavi.getInstance(appContext.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inflating with this view as the root attaches the layout to it before the binder wraps
        // the result.
        this.viewBinder = new NaviViewBinder(appContext, LayoutInflater.from(appContext).inflate(R.layout.amap_navi_lbs_navi_view, this),
                uiListener);
    }

    /**
     * 设置路况显示状态
     *
     * @param visible {@code true} 表示显示路况
     */
    public void setTrafficVisible(boolean visible) {
        // The field is kept alongside the presenter so isTrafficVisible and toggleTraffic can
        // answer without reading the state.
        trafficVisible = visible;
        presenter.setTrafficVisible(visible);
    }

    /**
     * 是否显示路况
     *
     * @return {@code true} 表示当前显示路况
     */
    public boolean isTrafficVisible() {
        return trafficVisible;
    }

    /**
     * 初始化导航布局
     */
    public void onCreateView() {
        try {
            // setupNaviViews runs first so the sizes, GPS level and action listener are already on
            // the state when refreshNaviSettings issues its notifyChanged calls.
            setupNaviViews();
            refreshNaviSettings();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "onCreate()");
        }
    }

    /**
     * 销毁导航组件
     */
    public void onDestroyView() {
        // 清空异步任务队列
        if (mainHandler != null) {
            // Queued layout tasks read naviView.appContext and viewBinder, so the queue is
            // emptied before those fields are nulled below.
            mainHandler.removeCallbacksAndMessages(null);
        }
        try {
            // Runs while activity is still set, because it is nulled a few lines below.
            NaviViewUtil.releaseScreenOn(activity);

            // 释放提示音播放器
            if (ringPlayer != null) {
                ringPlayer.release();
                ringPlayer = null;
            }

            // 释放视图绑定器
            if (viewBinder != null) {
                viewBinder.destroy();
                // Nulling viewBinder makes later calls that guard on it do nothing.
                viewBinder = null;
            }

            // 取消对Activity的强引用（避免持有Activity造成内存泄漏）
            if (activity != null) {
                activity = null;
            }
            if (appContext != null) {
                appContext = null;
            }

            // 移除所有子视图
            removeAllViews();

        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "onDestroy()");
        }
    }

    /**
     * 刷新导航信息布局状态
     */
    public void requestNaviInfo() {
        // Asks the presenter to re-announce the navigation info without changing it.
        presenter.notifyChanged(NaviStateChange.NaviInfo);
    }

    static void toggleTraffic(NaviView naviView) {
        // 切换路况显示状态
        naviView.setTrafficVisible(!naviView.trafficVisible);
    }

    /**
     * 刷新导航UI信息
     */
    private void refreshNaviSettings() {
        // The broadcast-mode rule here (broadcastMuted forces 3, otherwise broadcastMode) is
        // repeated in applyBroadcastMode and applyOptions; keep all three the same.
        this.setTrafficVisible(this.naviOptions.trafficEnabled);

        // The notifications are issued in a fixed order, with the broadcast mode sent before
        // Orientation.
        presenter.notifyChanged(NaviStateChange.NaviType);
        presenter.notifyChanged(NaviStateChange.EmulatorSpeedType);

        presenter.notifyChanged(NaviStateChange.NaviViewShowMode);
        presenter.notifyChanged(NaviStateChange.CrossImage);

        // For example, broadcastMuted false with broadcastMode 1 sends 1; broadcastMuted true
        // sends 3 whatever broadcastMode is.
        int broadcastMode = this.naviOptions.broadcastMuted ? 3
                : this.naviOptions.broadcastMode;
        this.sendBroadcastMode(broadcastMode);
        // Orientation is the change for which onNaviStateChanged measures the window and stores
        // its width and height.
        presenter.notifyChanged(NaviStateChange.Orientation);
    }

    /**
     * 启动导航
     *
     * @param naviType 导航类型
     */
    public void startNaviWithType(int naviType) {
        try {
            // Settings are refreshed before the type is set, and arrived is cleared so an earlier
            // onArrived does not carry over into the new trip.
            refreshNaviSettings();
            presenter.setNaviType(naviType);
            presenter.setArrived(false);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "onStartNavi(int type)");
        }
    }

    /**
     * 设置当前GPS强度
     *
     * @param strength 强度级别
     */
    public void setGpsStrength(int strength) {
        GpsLevel gpsSignal = GpsLevel.fromStrength(strength);
        // The raw strength is mapped to a level before it reaches the presenter, as in
        // setupNaviViews.
        presenter.setGpsLevel(gpsSignal);
    }

    /**
     * 获取选项
     *
     * @return 导航参数
     */
    public NaviViewOptions getNaviOptions() {
        return naviOptions;
    }

    /**
     * 设置导航视图模式
     *
     * @param viewMode 展示模式
     */
    public void setViewMode(int viewMode) {
        // Values used in this class are 1 and 2, set by the map-mode and guide-mode clicks.
        presenter.setShowMode(viewMode);
    }

    static void switchEmulatorSpeed(NaviView naviView) {
        // 切换模拟导航速度
        int speedMode = -1;
        final int currentSpeed = naviView.presenter.getState().getEmulatorSpeed();
        // The speed cycles 1 -> 2 (80), 2 -> 3 (120), then anything else, including 3, -> 1 (40).
        // For example, a current speed of 2 sets the engine to 120 and stores 3. naviEngine is not
        // checked for null.
        switch (currentSpeed) {
            case 1:
                speedMode = 2;
                naviView.naviEngine.setEmulatorNaviSpeed(80);
                break;
            case 2:
                speedMode = 3;
                naviView.naviEngine.setEmulatorNaviSpeed(120);
                break;
            default:
                speedMode = 1;
                naviView.naviEngine.setEmulatorNaviSpeed(40);
                break;
        }
        naviView.presenter.setEmulatorSpeed(speedMode);
    }

    static void notifyNaviInfoUpdated(NaviView naviView) {
        if (naviView.listener != null) {
            // The info-updated action only forwards ignoreEvent.
            naviView.listener.ignoreEvent();
        }
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
        try {
            if (this.recalculating) {
                this.recalculating = false;
            }
            // Clearing routePending lets requestRouteMode send a new parallel-road switch.
            this.routePending = false;

            // 出行类型为 2、3、4 时保持当前视图模式
            boolean keepViewMode = false;
            if (this.naviEngine != null && this.naviEngine.getTravelInfo() != null) {
                int travelType = this.naviEngine.getTravelInfo().getTravelType();
                // Travel types 2, 3 and 4 keep the current view mode. Any other type, or missing
                // travel info, calls recoverLockMode and sets mode 1.
                keepViewMode = travelType == 2 || travelType == 3 || travelType == 4;
            }
            if (!keepViewMode) {
                if (this.listener != null) {
                    this.listener.recoverLockMode();
                }
                presenter.setShowMode(1);
            }

            // Pairs with keepScreenOn in recalculateRoute, which is applied only for rule type 0.
            NaviViewUtil.releaseScreenOn(this.activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据导航状态刷新界面
     */
    public void onNaviStateChanged(NaviState naviState) {
        /* --------------------------------------------
         - 第一阶段：信息打包（根据选项和类型填充模型对象）
         -------------------------------------------- */
        NaviStateChange naviType = naviState.getChange();
        if (naviType == NaviStateChange.Orientation || naviType == NaviStateChange.CrossImage) {
            if (this.listener != null) {
                // Runs before viewBinder.update, which receives listener.getAnchorX().
                this.listener.updateMapAnchor();
            }
        }

        // 获取窗口大小并设置值
        Context ctx = this.appContext;
        // After onDestroyView the context is null, so width and height are no longer updated.
        if (ctx != null) {
            naviType = naviState.getChange();
            if (naviType == NaviStateChange.Orientation) {
                final DisplayMetrics metrics = new DisplayMetrics();
                final Object wm = ctx.getSystemService(Context.WINDOW_SERVICE);
                ((WindowManager) wm).getDefaultDisplay().getMetrics(metrics);
                // These pixel sizes are what LayoutPositionTask reads through getWidth and
                // getHeight.
                naviState.setWidth(metrics.widthPixels);
                naviState.setHeight(metrics.heightPixels);
            }
        }

        // 设置ETA显示模式
        if (this.naviEngine != null && this.naviEngine.getNaviSetting() != null) {
            // The ETA mode is copied from the engine's settings on every change, whatever its
            // kind.
            naviState.setEtaMode(this.naviEngine.getNaviSetting().getEtaShowMode());
        }

        // 按状态类型清除服务区信息
        switch (naviState.getChange().ordinal()) {
            case 6:
                if (naviState.getShowMode() != 1) {
                    naviState.setServiceAreas(null);
                }
                break;
            case 5:
                if (naviState.isCrossShown()) {
                    naviState.setServiceAreas(null);
                }
                break;
            case 4:
                if (naviState.isLandscape()) {
                    naviState.setServiceAreas(null);
                }
                break;
            case 11:
                AMapNaviParallelRoadStatus parallel = naviState.getParallelRoadStatus();
                if (parallel != null) {
                    // For example, flags 0 and 0 keep the service areas, while any nonzero flag
                    // clears them.
                    if (parallel.getmElevatedRoadStatusFlag() != 0 || parallel.getmParallelRoadStatusFlag() != 0) {
                        naviState.setServiceAreas(null);
                    }
                }
                break;
            default:
                // 其他状态不需要清理内容
                break;
        }

        /* --------------------------------------------
         - 第二阶段：驱动UI数据（在模型关联逻辑填充完之后触发）
         -------------------------------------------- */
        if (this.viewBinder != null) {
            // Called only after the adjustments above, so the binder sees the cleared service
            // areas and the new size. With no listener, NaviViewController.defaultAnchorX is used.
            this.viewBinder.update(naviState,
                    this.listener != null ? this.listener.getAnchorX() : NaviViewController.defaultAnchorX);
        }

        // 队列分发进行布局调整
        naviType = naviState.getChange();
        if (naviType == NaviStateChange.Orientation || naviType == NaviStateChange.CrossImage
                || naviType == NaviStateChange.Option || naviType == NaviStateChange.CustomView) {
            if (this.listener != null) {
                // Posted only when a listener exists, since the task's only output is
                // listener.layoutSpeed. It reads the state when it runs, not when it is posted.
                this.mainHandler.post(new LayoutPositionTask(this, naviState));
            }
        }

        naviType = naviState.getChange();
        if (naviType == NaviStateChange.CrossImage || naviType == NaviStateChange.Orientation
                || naviType == NaviStateChange.ParallelRoad || naviType == NaviStateChange.CustomView) {
            // Unlike the speed task, this one is posted whether or not a listener exists.
            this.mainHandler.post(new RouteViewLayoutTask(this, naviState));
        }

        // naviType still holds the change read just above, so this branch sees the same event.
        if (naviType == NaviStateChange.NaviViewShowMode) {
            int mode = naviState.getShowMode();
            try {
                // Applied on every NaviViewShowMode event. Mode 2 also calls onResume, which
                // passes a rectangle to listener.updateMapViewPadding.
                AMapNaviCoreManager.setOpenNextRoadInfo(naviOptions.secondActionVisible);
                if (2 == mode) {
                    onResume();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "NaviView", "setCarLock(boolean isLock, boolean autoRestore)");
            }
        }
    }

    static void applyBroadcastMode(NaviView naviView) {
        // Same mapping as refreshNaviSettings and applyOptions: broadcastMuted forces 3, otherwise
        // broadcastMode is used.
        int mode = naviView.naviOptions.broadcastMuted ? 3
                : naviView.naviOptions.broadcastMode;
        naviView.sendBroadcastMode(mode);
    }

    public void setCrossImageVisible(boolean visible) {
        // Only forwards the flag to the presenter; LayoutPositionTask later reads it through
        // isCrossShown.
        presenter.setCrossShown(visible);
    }

    @Override
    public void onResume() {
        // Also called from onNaviStateChanged for show mode 2.
        if (listener != null) {
            Context ctx = appContext;
            // After onDestroyView, appContext is null and is passed to MapPadding.of as is.
            listener.updateMapViewPadding(MapPadding.of(ctx, presenter.getState()));
        }
    }

    public boolean handleBackPressed() {
        if (viewBinder != null) {
            // Popups are dismissed on every back press, before any decision is made.
            viewBinder.dismissAll();
        }

        if (this.listener != null) {
            // When the delegate returns true, exitAllowed becomes false and the view exits at
            // once. With no listener, the field keeps its last value, which starts as true.
            exitAllowed = !listener.dispatchNaviBackClick();
        }
        // Returns true when the view exits, and false when it only shows the confirmation or has
        // no binder.
        if (!exitAllowed) {
            exitNavi();
            return true;
        }
        // When getNaviType() is 2, back always exits; otherwise viewBinder.showExitConfirm() runs and the press is not
        // consumed.
        if (presenter.getState().getNaviType() == 2) {
            exitNavi();
            return true;
        } else if (this.viewBinder != null) {
            this.viewBinder.showExitConfirm();
            return false;
        } else {
            return false;
        }
    }


    /**
     * 导航UI变更回调监听器
     *
     * @param listener 回调
     */
    public void setListener(NaviViewDelegate listener) {
        // Read at call time by handlers and queued tasks, so replacing it takes effect for
        // already-posted tasks.
        this.listener = listener;
    }

    /**
     * 展示服务区详情
     *
     * @param serviceAreaInfos 服务区信息
     */
    public void showServiceAreas(AMapServiceAreaInfo[] serviceAreaInfos) {
        // Service areas are ignored unless an engine exists and reports that service area details
        // are enabled.
        if (this.naviEngine != null && this.naviEngine.getServiceAreaDetailsEnable()) {
            // 更新界面展示
            presenter.setServiceAreas(serviceAreaInfos);
        }
    }

    /**
     * 处理路径计算成功回调
     */
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
        try {
            if (this.recalculating) {
                this.recalculating = false;
            }
            try {
                this.routePending = false;
                // Unlike onCalculateRouteSuccess, this also clears the parallel-road status and leaves
                // the view mode unchanged.
                presenter.setParallelRoadStatus(null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Screen-on is released on both route outcomes, as it is on success.
            NaviViewUtil.releaseScreenOn(this.activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onArrived() {
        // Only the presenter is updated; recalculateRoute and requestRouteMode check
        // listener.isArrived instead.
        presenter.setArrived(true);
    }

    /**
     * 实时更新导航布局
     *
     * @param naviInfo 导航信息
     */
    public void updateNaviInfo(InnerNaviInfo naviInfo) {
        // A null update returns early, so the presenter keeps its last navigation info.
        if (naviInfo == null) {
            return;
        }
        try {
            this.presenter.setNaviInfo(naviInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示车道线布局
     *
     * @param laneInfo 车道信息模型
     */
    public void showLaneInfo(AMapLaneInfo laneInfo) {
        // null is ignored here; hideLaneInfo is the path that clears the lanes.
        if (laneInfo == null) {
            return;
        }
        try {
            presenter.setLaneInfo(laneInfo);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "showLaneInfo");
        }
    }

    /**
     * 更新平行路或立交桥信息
     */
    public void updateParallelRoad(AMapNaviParallelRoadStatus status) {
        if (status == null) {
            return;
        }
        try {
            // 主辅路及高架状态均为0时结束道路切换等待
            if (status.getmParallelRoadStatusFlag() + status.getmElevatedRoadStatusFlag() == 0) {
                this.routePending = false;
            }
            presenter.setParallelRoadStatus(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCameraMove(CameraPosition cameraPosition) {
        try {
            // Errors are reported under a method name that differs from this one.
            presenter.setCameraPosition(cameraPosition);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "onCameraChange(CameraPosition cameraPosition)");
        }
    }

    public void setLockedZoom(boolean isLock, float zoomLevel) {
        NaviState currentState = presenter.getState();
        // When the lock state already matches, the call is a no-op even if zoomLevel differs.
        if (currentState.isZoomLocked() == isLock) {
            return;
        }

        // 缩放状态同步
        presenter.setZoomLocked(isLock, zoomLevel);
    }

    public void applyViewOptions(AMapNaviViewOptions options) {
        if (options == null) {
            return;
        }
        try {
            // A null options object returns early, so the presenter keeps its previous options.
            presenter.setOptions(options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void requestRouteMode(NaviView naviView, int mode) {
        final boolean disabled = naviView.listener != null && naviView.listener.isArrived();
        if (disabled) {
            UiHelper.showToast(naviView.appContext, DynamicStringManager.getString(R.string.O105487_232));
            return;
        }

        if (naviView.routePending) {
            return;
        }
        // Set even when there is no listener, in which case it stays set until a route callback or
        // updateParallelRoad with zero flags clears it.
        naviView.routePending = true;

        if (naviView.listener != null) {
            naviView.listener.switchParallelRoad(mode);
        }
    }

    @Override
    public void applyOptions(NaviViewOptions opts) {
        if (opts == null) {
            return;
        }

        // The clone, not opts, is what RouteStrategy.load, the binder and every later read of
        // naviOptions use.
        naviOptions = opts.clone();
        RouteStrategy.load(naviOptions);
        if (viewBinder != null) {
            this.viewBinder.setOptions(naviOptions);
        }

        // 应用配置
        this.strategy = naviOptions.routeStrategy;

        this.setTrafficVisible(this.naviOptions.trafficEnabled);
        // The same call is repeated on every NaviViewShowMode change in onNaviStateChanged.
        AMapNaviCoreManager.setOpenNextRoadInfo(naviOptions.secondActionVisible);

        int mode = naviOptions.broadcastMuted ? 3 : naviOptions.broadcastMode;
        sendBroadcastMode(mode);

        // Eagle visibility is pushed last, from the stored copy.
        presenter.setEagleVisible(this.naviOptions.eagleMapVisible);
    }

    public void updateRouteNotify(AMapNaviRouteNotifyData notifyData) {
        // Notices are shown only when naviPopTipsVisible is set and the binder has not been
        // destroyed.
        if (naviOptions.naviPopTipsVisible
                && viewBinder != null) {
            this.viewBinder.showRouteNotice(notifyData);
        }
    }

    /**
     * 播放提示音
     *
     * @param resId 提示音
     */
    @Override
    public void onPlayRing(int resId) {
        try {
            // No tone is played when broadcastMuted is set. The player is created lazily and
            // reused until onDestroyView releases it.
            if (naviOptions.broadcastMuted) {
                return;
            }
            if (getContext() != null) {
                if (null == ringPlayer) {
                    ringPlayer = new RingPlayer();
                }
                ringPlayer.play(getContext(), resId);
            }
        } catch (Exception e) {
            // Failures are reported but not printed, unlike most handlers here.
            ErrorReporter.report(e, "NaviView", "onPlayRing");
        }
    }

    public void updateTrafficInfo(long routeId, long segmentId, int eventId, String eventDesc) {
        try {
            // Follows the same gate as updateRouteNotify.
            if (this.naviOptions.naviPopTipsVisible && viewBinder != null) {
                this.viewBinder.showRouteNotice(routeId, segmentId, eventId, eventDesc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEagleMapChanged(boolean visible) {
        // The option and the presenter are updated together, so getNaviOptions reflects the
        // change.
        naviOptions.eagleMapVisible = visible;
        presenter.setEagleVisible(visible);
    }

    public void setRouteOptions(boolean driverCarMode, boolean eagleMapVisible) {
        // driverCarMode is stored only in the options; nothing in this class passes it on.
        naviOptions.driverCarMode = driverCarMode;
        naviOptions.eagleMapVisible = eagleMapVisible;
        presenter.setEagleVisible(eagleMapVisible);
    }

    public void setMapType(int mapType) {
        // Night is set only when mapType equals 6; any other value sets it to false.
        presenter.setNight(mapType == 6);
    }

    /**
     * 退出导航
     */
    private void exitNavi() {
        if (viewBinder != null) {
            viewBinder.dismissPopups();
        }
        if (listener != null) {
            // A null bundle is sent to listener.closeView on exit.
            listener.closeView(null);
        }
        // The page-level callback is fetched from the AmapNaviPage singleton on each exit and
        // receives 1.
        INaviInfoCallback naviInfoCallback = AmapNaviPage.getInstance().getCallback();
        if (null != naviInfoCallback) {
            naviInfoCallback.onExitPage(1);
        }
        if (naviEngine != null) {
            // 使用内置语音时按设置停止播报
            if (naviEngine.getIsUseInnerVoice()) {
                // Speech stops when the state's getOptions() is null or its isStopTtsWhenNaviExit() is
                // true.
                if (presenter.getState().getOptions() == null || presenter.getState().getOptions().isStopTtsWhenNaviExit()) {
                    naviEngine.stopSpeak();
                }
            }
        }
    }

    public void setLandscape(boolean landscape) {
        // The presenter holds orientation; LayoutPositionTask reads it through isLandscape.
        presenter.setLandscape(landscape);
    }
}
