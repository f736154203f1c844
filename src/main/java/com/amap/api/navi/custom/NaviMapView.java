/*
 * Hosts a TextureMapView inside a FrameLayout and ties it to a native navigation view manager, to
 * which it forwards route, widget, car, camera and eagle-map settings. The constructor builds the
 * map and registers this object as the map's listener for load, camera, touch, marker, polyline,
 * resource and single-click interception events. It then initialises the native manager, and
 * onMapLoaded activates that manager with the map's native controller. Show-mode auto reset,
 * scale-control hiding, animation requests and per-frame work go through one main-looper handler.
 * Layout size changes recompute widget frames, the eagle-map position and any padding that arrived
 * before the view had a size. Callers forward onCreate, resume, pause and saveState, and tear down
 * with deactivate and destroyMapView.
 */
package com.amap.api.navi.custom;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.col.internal.ErrorReporter;
import com.amap.api.col.navi.NaviConfig;
import com.amap.api.col.navi.NaviContextWrapper;
import com.amap.api.col.navi.NaviViewUtil;
import com.amap.api.col.navi.ResourceProvider;
import com.amap.api.col.navi.StatisticsReporter;
import com.amap.api.col.navi.StyleConfig;
import com.amap.api.col.navi.SystemBarHelper;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CustomRenderer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviResourceProxy;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.R;
import com.amap.api.navi.core.AMapEyrieViewObserver;
import com.amap.api.navi.core.FullLinkLogger;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviLimitInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficIncidentInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.ae.maps.CoreMapViewPadding;
import com.autonavi.ae.maps.CoreRouteArrowStyle;
import com.autonavi.ae.maps.CoreRouteDashedLineColor;
import com.autonavi.ae.maps.CoreRoutePassLineColor;
import com.autonavi.ae.maps.CoreRouteTrafficStatusColor;
import com.autonavi.ae.maps.CoreTexture;
import com.autonavi.ae.svg.SVG;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.amap.navicore.eyrie.AMapNaviCoreEyrieManager;
import com.autonavi.amap.navicore.eyrie.AMapNaviCoreEyrieViewManager;
import com.autonavi.base.ae.gmap.AMapAppRequestParam;
import com.autonavi.base.ae.gmap.AMapAppResourceItem;
import com.autonavi.base.ae.gmap.ResourceCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FrameLayout that hosts a TextureMapView and drives the native Eyrie navigation overlay on top of it.
 */
public class NaviMapView extends FrameLayout implements CustomRenderer, AMap.OnMapLoadedListener,
        AMap.OnCameraChangeListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener, AMap.OnPolylineClickListener, AMap.AMapAppResourceRequestListener, AMap.SignleClickInterceptorListener {

    /**
     * Message codes: 1001 reset show mode, 1002/1003 begin/end animation task,
     * 1004 per-frame tasks, 1005 hide scale controls.
     */
    protected static class MessageHandler extends Handler {
        /**
         * Holding the view weakly means queued messages don't keep a detached view alive; once it
         * has been collected, handleMessage returns without doing anything.
         */
        private WeakReference<NaviMapView> viewRef;

        public MessageHandler(NaviMapView view) {
            // Bound to the main looper, so every message runs on the main thread whatever thread
            // sent it. This includes the per-frame 1004 that onDrawFrame posts from the renderer.
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any Throwable from the view is printed and swallowed, so one failing message cannot
            // stop later messages from being handled.
            try {
                NaviMapView mapView = viewRef.get();
                if (mapView == null) {
                    return;
                }
                switch (msg.what) {
                    case 1001:
                        mapView.notifyShowMode(ShowMode_Normal);
                        break;
                    case 1002:
                        beginAnimationTask(mapView);
                        break;
                    case 1003:
                        endAnimationTask(mapView);
                        break;
                    case 1004:
                        mapView.performFrameTasks();
                        break;
                    case 1005:
                        mapView.setScaleControlsEnabled(false);
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Turns raw touches from onTouch into taps and long presses. Every callback returns false, so
     * the detector never reports an event as consumed.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private GestureListener() {
        }

        public boolean onDown(MotionEvent motionEvent) {
            // With the eagle map on, a press outside it leaves car tracking (mode 3). A press on
            // it is left to onSingleTapConfirmed, which toggles between modes.
            if (NaviMapView.this.eagleMapEnabled && !NaviMapView.this.isEagleMapClicked(motionEvent.getX(), motionEvent.getY())) {
                NaviMapView.this.notifyShowMode(ShowMode_NotCarTrackingMode);
            }
            return false;
        }

        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // handleEagleClick returns true only when the eagle map is enabled and the tap lands
            // on it. Every other confirmed tap is passed to the native view as a plain map click.
            boolean notHandled = !NaviMapView.this.handleEagleClick(motionEvent.getX(), motionEvent.getY());
            if (notHandled) {
                NaviMapView.this.onMapClick(motionEvent.getX(), motionEvent.getY());
            }
            return false;
        }

        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
            return false;
        }

        public void onLongPress(MotionEvent motionEvent) {
            NaviMapView.this.onMapLongPress(motionEvent.getX(), motionEvent.getY());
        }

        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
            return false;
        }

        public void onShowPress(MotionEvent motionEvent) {
        }

        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        public boolean onDoubleTap(MotionEvent motionEvent) {
            return false;
        }

        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }
    }


    /**
     * Diagnostic text for the CarPosDiag log, for example "thread=main, mainThread=true".
     */
    private String describeThread() {
        return new StringBuilder()
                .append("thread=")
                .append(Thread.currentThread().getName())
                .append(", mainThread=")
                .append(Looper.myLooper() == Looper.getMainLooper())
                .toString();
    }

    // Throttles diagnostic logs once more than five calls have been made.
    private boolean allowEventRate() {
        // A worked case: calls 1 to 5 always pass. Call 6, made 1 s after call 5, fails; a call
        // made 3.5 s after the last passing one passes and restarts the 3 s window. The counter is
        // never reset.
        eventCount++;
        long currentTime = System.currentTimeMillis();
        if (eventCount <= 5 || currentTime - lastEventTime > 3000L) {
            lastEventTime = currentTime;
            return true;
        }
        return false;
    }


    private TextureMapView mapView;
    private AMap aMap;
    private Context context;
    private Activity activity;
    private Resources resources;
    private AMapNavi aMapNavi;
    private GestureDetector gestureDetector;
    protected MessageHandler handler;

    /**
     * Last size seen by onLayout. Both start at 0, so the first real layout always counts as a
     * size change.
     */
    private int viewWidth = 0, viewHeight = 0;
    /**
     * A padding rect that arrived while the view had no size. It is set in setMapViewPadding, and
     * cleared there once a padding is actually sent to the native view.
     */
    private Rect pendingPadding;
    /**
     * Custom frame for widget 1 from setCustomWidgetFrame. -1 means unset, and all four must be
     * non-negative before onLayout re-applies them instead of the computed layout.
     */
    private int widgetLeft = -1;
    private int widgetTop = -1;
    private int widgetRight = -1;
    private int widgetBottom = -1;
    /**
     * Screen anchor as fractions of the view size: 0.5 is centered horizontally and 0.75 sits
     * three quarters of the way down. setMapViewPadding sends these values as the projection
     * ratios.
     */
    private float anchorX = 0.5f, anchorY = 0.75f;
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private int lastZoom = Integer.MAX_VALUE; // invalid
    private int lastTilt = Integer.MAX_VALUE; // invalid
    /**
     * Set once by deactivate and never cleared. After that, onMapLoaded skips activation entirely.
     */
    private volatile boolean deactivated = false;
    private volatile boolean nativeDestroyed = false;
    private volatile boolean mapViewReleased = false;
    private volatile boolean eagleMapEnabled = false;
    private AMapNaviCoreEyrieManager eyrieManager;
    private AMapNaviCoreEyrieViewManager eyrieViewManager;
    private AMapEyrieViewObserver naviCoreCallback;

    /**
     * True only between a successful onMapLoaded activation and deactivate. Frame tasks, animation
     * tasks and cross-widget updates reach the native view only while it is set.
     */
    volatile boolean activated = false;
    volatile boolean laneNaviZoomIn = false;

    public void onMapClick(float x, float y) {
        if (eyrieViewManager != null) {
            eyrieViewManager.onClick(x,y);
        }
    }

    @Override
    public boolean isInterceptorSignleClick(MotionEvent motionEvent) {
        // Intercepts a single click only when the eagle map is on and the point hits it. With the
        // eagle map off, this never intercepts.
        if (eagleMapEnabled) {
            return isEagleMapClicked(motionEvent.getX(), motionEvent.getY());
        } else {
            return false;
        }
    }

    public AMap getAMap() {
        return this.aMap;
    }

    public void setMapType(int mapType) {
        // Only map types 4 and 6 are accepted, and only when they differ from the current type.
        // The native night flag is true for every accepted type except 4.
        if ((mapType == 4 || mapType == 6) && this.aMap.getMapType() != mapType) {
            this.aMap.setMapType(mapType);
            boolean isNight = !(this.aMap.getMapType() == 4);
            if (this.eyrieViewManager != null) {
                this.eyrieViewManager.updateMapViewIsNight(isNight);
            }
        }
    }

    public void switchTrackingMode(int trackingMode) {
        if (this.eyrieViewManager != null) {
            // The diagnostic log is written before the switch, and both happen only when the
            // native manager exists.
            logCarPos("switchTrackingMode "
                    + describeThread()
                    + ", trackingMode="
                    + trackingMode
                    + ", currentNaviMode=0, showMode="
                    + showMode
                    + ", anchor="
                    + anchorX
                    + ","
                    + anchorY
                    + ", "
                    + describeView("eyrieView", this));
            this.eyrieViewManager.switchTrackingMode(trackingMode);
        }
    }

    /**
     * Starts in mode 1. The only writer is applyShowMode, which sends every change to the native
     * view.
     */
    protected int showMode = ShowMode_Normal;	//导航视图显示模式


    /**
     * Cached from setRouteAnnotation and used by updateRouteOverlays. showFootMarkers gates the
     * foot and ferry markers, and showRouteAnnotations gates the limit, forbidden and incident
     * markers.
     */
    private boolean showFootMarkers = true, showRouteAnnotations = true;
    /**
     * Stays set even while the native view is inactive. onMapLoaded re-applies it after
     * activation, because updateCrossWidget does nothing before then.
     */
    volatile boolean widgetCrossEnabled = true;   // widget cross

    private Bitmap footTurnpointBitmap;    /* 步行引导导航点图标的bitmap*/
    private Bitmap ferryBubbleBitmap;       /*气泡 bubble bitmap */

    private int eventCount;
    private long lastEventTime;

    /**
     * Icons are decoded once in init and reused for every marker that updateRouteOverlays adds.
     */
    private BitmapDescriptor limitIcon81;
    private BitmapDescriptor limitIcon82;
    private BitmapDescriptor forbiddenIcon4;
    private BitmapDescriptor forbiddenIcon0;
    private BitmapDescriptor forbiddenIcon1;
    private BitmapDescriptor forbiddenIcon2;
    private BitmapDescriptor forbiddenIcon3;
    private BitmapDescriptor roadCloseIcon;
    private CoreRouteArrowStyle routeArrowStyle = new CoreRouteArrowStyle();
    /**
     * Notified in insertion order by applyShowMode. addViewListener keeps out null and duplicate
     * entries.
     */
    private List<AMapNaviViewListener> naviViewListeners = new ArrayList<>();

    /**
     * When enabled, any mode other than 1 falls back to mode 1 after autoResetDelay milliseconds.
     * setAutoResetConfig changes both values.
     */
    private boolean autoResetEnabled = true;
    private long autoResetDelay = 7000; // 7 seconds

    /**
     * Static and shared by every instance in the process. init fills it from native JSON only
     * while it is empty, so the tables and the asset copy happen once.
     */
    public static SparseArray<String> resourceIdImageNames = new SparseArray<>();

    public static ArrayList<String> i18nImageNames = new ArrayList<String>();
    private List<Marker> markers = new ArrayList<>();
    /**
     * May be null; every forwarding call checks it first.
     */
    private final NaviMapListener listener;



    public NaviMapView(Context context, NaviMapListener listener) {
        super(context);
        this.listener = listener;
        init(context);
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Touch handling order: the helper first, then the show mode, then the native view, then
        // the gesture detector (which may call handleEagleClick), then the listener.
        NaviViewUtil.handleMapTouch(this.activity, this.aMap, event);
        int action;
        // Down (0), up (1) and cancel (3) keep their MotionEvent codes. Move and every other
        // action are collapsed to 5 before reaching the native view.
        if (event.getAction() == 0) {
            action = 0;
        } else if (1 == event.getAction()) {
            action = 1;
        } else if (3 == event.getAction()) {
            action = 3;
        } else {
            action = 5;
        }
        // With the eagle map off, every touch asks for mode 3. Even when the mode is already 3,
        // applyShowMode restarts the auto-reset timer and re-shows the scale controls.
        if (!this.eagleMapEnabled) {
            this.notifyShowMode(ShowMode_NotCarTrackingMode);
        } else if (!this.isEagleMapClicked(event.getX(), event.getY())) {
            this.notifyShowMode(ShowMode_NotCarTrackingMode);
        }
        float xScreen = event.getX();
        float yScreen = event.getY();
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.onTouchEvent(xScreen, yScreen, action);
        }
        this.gestureDetector.onTouchEvent(event);
        NaviMapListener listener = this.listener;
        if (listener != null) {
            listener.onTouch(event);
        }
    }

    /**
     * synchronized and guarded by nativeDestroyed, so the native view is torn down at most once,
     * even when destroyMapView and a direct call race.
     */
    public synchronized void destroy() {
        if (!this.nativeDestroyed) {
            this.nativeDestroyed = true;
            if (this.eyrieViewManager != null) {
                this.eyrieViewManager.nativeDestroy();
            }
        }
    }

    public void deactivate() {
        try {
            // deactivated is set before taking the lock, so an onMapLoaded waiting on the lock
            // will see it and skip activation.
            if (!this.deactivated) {
                this.deactivated = true;
                // The class object is the lock, shared by every instance, so it also serialises
                // against other views' activation in onMapLoaded.
                synchronized (NaviMapView.class) {
                    if (!this.activated) {
                        return;
                    }
                    if (this.eyrieViewManager != null) {
                        this.eyrieViewManager.deactivate();
                    }
                    this.activated = false;
                    this.setLaneNaviZoomIn(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            // Forwards the pause to the map and clears the native foreground flag. Exceptions are
            // printed and otherwise ignored.
            this.mapView.onPause();
            AMapNaviCoreManager.setTheAppInForeground(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resume() {
        try {
            // Mirror of pause: resumes the map and sets the foreground flag before writing the
            // diagnostic log.
            this.mapView.onResume();
            AMapNaviCoreManager.setTheAppInForeground(true);
            logCarPos("onResume "
                    + describeThread()
                    + ", showMode="
                    + showMode
                    + ", activated="
                    + activated
                    + ", anchor="
                    + anchorX
                    + ","
                    + anchorY
                    + ", "
                    + describeView("eyrieView", this)
                    + ", "
                    + describeView("mapView", mapView));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEagleMapEnabled(boolean enabled) {
        // The flag is stored even without a native manager, so touch handling still respects it.
        // The native widget changes below run only when the manager exists.
        this.eagleMapEnabled = enabled;
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setWidgetEagleMapffective(enabled);
            // The traffic (TMC) widget is switched opposite to the eagle map, so only one of the
            // two is effective at a time.
            this.setTmcWidgetEnabled(!enabled);
            if (enabled) {
                // This padding carries only the current view size. Its other fields keep their
                // defaults, and it goes to setPagePadding before the eagle map is positioned.
                CoreMapViewPadding padding = new CoreMapViewPadding();
                padding.screenWidth = this.viewWidth;
                padding.screenHeight = this.viewHeight;
                if (this.eyrieViewManager != null) {
                    this.eyrieViewManager.setPagePadding(padding);
                }

                this.updateEaglePosition();
            }

            try {
                // The usage statistic is sent once, while the shared reportPending flag is still
                // true, and only when the eagle map is being turned on. Reporting failures are
                // ignored.
                if (enabled && StatisticsReporter.reportPending) {
                    JSONObject json = new JSONObject();
                    json.put("EME", "SW");
                    StatisticsReporter.report(this.context, "O012", json);
                    StatisticsReporter.reportPending = false;
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public void setTmcWidgetEnabled(boolean enabled) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setWidgetTMCEffective(enabled);
        }
    }

    public void setTmcBarShowWholeTravel(boolean showWholeTravel) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.switchTMCBarShowWholeTravel(showWholeTravel);
        }
    }

    public void setMultiplePathBubbles(boolean showMultiplePathBubbles) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowMultiplePathBubbles(showMultiplePathBubbles);
        }
    }


    public void setOnlyForGuide(boolean showOnlyForGuide) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowOnlyForGuide(showOnlyForGuide);
        }
    }

    public void setOverSpeedPulseEnabled(boolean enabled) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setWidgetOverSpeedPulseEffective(enabled);
        }
    }

    public void setGreyAfterPass(boolean greyAfterPass) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowGreyAfterPass(greyAfterPass);
        }
    }

    public void setTrafficLightViewVisible(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowTrafficLightView(visible);
        }
    }

    public void setRouteVisible(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowRoute(visible);
        }
    }

    public void setAutoZoomMapLevel(boolean enabled) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.switchAutoZoomMapLevel(enabled);
        }
    }

    public void setTurnArrowVisible(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowTurnArrow(visible);
        }
    }

    public void setDriveGuideAnimation(boolean enabled) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setDriveGuideNaviAnimation(enabled);
        }
    }

    public void setCameraDistanceVisible(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowCameraDistance(visible);
        }
    }

    public void setCameraVisible(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowCamera(visible);
        }
    }

    public void setCarVisible(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowCar(visible);
        }
    }

    public void setVectorlineVisible(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowVectorline(visible);
        }
    }

    public void setBackupRouteVisible(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.switchShowBackupRoute(visible);
        }
    }

    public void setTrafficLightsVisible(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowTrafficLights(visible);
        }
    }

    public void setDriveCongestionVisible(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowDriveCongestion(visible);
        }
    }

    public void updateNaviPath() {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.updateNaviPath();
        }
    }

    /**
     * Only foot and traffic are cached locally, for updateRouteOverlays. Nothing is cached when
     * the native manager is missing.
     */
    public void setRouteAnnotation(boolean cross, boolean foot, boolean traffic, boolean toll, boolean forbidden) {
        if (this.eyrieViewManager != null) {
            this.showFootMarkers = foot;
            this.showRouteAnnotations = traffic;
            this.eyrieViewManager.setShowRouteAnnotation(cross, foot, traffic, toll, forbidden);
        }
    }

    public void updateEaglePosition() {
        // The anchor sits above the bottom margin and inset. For example, a height of 1920 with a
        // 40 px margin and no inset gives y = 1880. In LTR, width 1080 with no right inset gives x
        // = 1080 - 15 = 1065.
        float y = (float) this.viewHeight;
        // The landscape margin resource is used when isLandscape is true, otherwise the portrait
        // footer margin.
        int eyrieDpBelowMargin = (int) this.resources.getDimension(this.isLandscape() ? R.dimen.drive_common_margin_small : R.dimen.navi_below_margin_footer);
        float bottomMargin = (float) (eyrieDpBelowMargin + NaviViewUtil.getBottomInset(this.context, this));
        y -= bottomMargin;
        float x;
        // In RTL the eagle map goes near the left edge, at a fixed 120 dp offset, instead of being
        // measured from the right.
        if (NaviViewUtil.isRtl()) {
            x = (float) NaviViewUtil.dp2px(this.context, 120);
        } else {
            x = (float) (this.viewWidth - 15 - NaviViewUtil.getRightInset());
        }

        // Before the first layout the height is 0, so y is negative and nothing is sent; onLayout
        // calls this again once there is a size.
        if (x > 0.0F && y > 0.0F) {
            if (this.eyrieViewManager != null) {
                this.eyrieViewManager.setEaglePosition(x, y);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logCarPos("onAttachedToWindow "
                + describeThread()
                + ", currentSize="
                + getWidth()
                + "x"
                + getHeight()
                + ", pendingPadding="
                + pendingPadding
                + ", showMode="
                + showMode
                + ", "
                + describeView("eyrieView", this)
                + ", "
                + describeView("mapView", mapView));
        // The retry is posted rather than run here, so it runs after the current message, when the
        // view may already have a size from layout. It does nothing when no padding is pending.
        this.post(new Runnable() {
            @Override
            public void run() {
                retryMapViewPadding("attached");
            }
        });
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (this.listener != null) {
            this.listener.onCameraChange(cameraPosition);
        }
    }


    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (this.listener != null) {
            this.listener.onCameraChangeFinish(cameraPosition);
        }
    }


    /**
     * Required by CustomRenderer; nothing needs rebuilding here.
     */
    @Override
    public void OnMapReferencechanged() {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        try {
            // Only a real size change does work, so a layout pass that keeps the same size leaves
            // the widgets, eagle map and padding untouched.
            if (this.viewHeight != this.getHeight() || this.viewWidth != this.getWidth()) {
                int oldWidth = viewWidth;
                int oldHeight = viewHeight;
                this.viewHeight = this.getHeight();
                this.viewWidth = this.getWidth();
                logCarPos("onLayout_size_change "
                        + describeThread()
                        + ", oldSize="
                        + oldWidth
                        + "x"
                        + oldHeight
                        + ", newSize="
                        + viewWidth
                        + "x"
                        + viewHeight
                        + ", layoutRect="
                        + left
                        + ","
                        + top
                        + ","
                        + right
                        + ","
                        + bottom
                        + ", anchor="
                        + anchorX
                        + ","
                        + anchorY
                        + ", showMode="
                        + showMode
                        + ", " + describeView("eyrieView", this)
                        + ", " + describeView("mapView", mapView));
                this.updateEaglePosition();
                // A custom frame from setCustomWidgetFrame takes precedence, and the stored values
                // are re-sent after each size change. Otherwise updateWidgetLayout recomputes
                // widget 1 for the new size.
                if (this.widgetLeft >= 0 && this.widgetTop >= 0 && this.widgetBottom >= 0 && this.widgetRight >= 0) {
                    this.setWidgetFrame(1, this.widgetLeft, this.widgetTop, this.widgetRight, this.widgetBottom);
                } else {
                    this.updateWidgetLayout(this.isLandscape(), this.viewWidth, this.viewHeight);
                }

                this.updateCrossLayout(this.isLandscape(), this.viewWidth, this.viewHeight);
                // Padding that was deferred because the view had no size is applied now, using the
                // new size.
                this.retryMapViewPadding("layout_size_change");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviView", "onLayout(boolean changed, int left, int top, int right, int bottom)");
        }

    }

    @Override
    public void onMapLoaded() {
        if (!deactivated) {
            try {
                // Re-fetches the navigation singleton in case init could not get it. A failure is
                // printed and the earlier value is kept.
                aMapNavi = AMapNavi.getInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            logCarPos("onMapLoaded "
                    + describeThread()
                    + ", activated="
                    + activated
                    + ", showMode="
                    + showMode
                    + ", naviMode=0"
                    + ", anchor="
                    + anchorX
                    + ","
                    + anchorY
                    + ", nativeMapEngineId="
                    + (aMap != null ? aMap.getNativeMapEngineID() : -1)
                    + ", "
                    + describeView("eyrieView", this)
                    + ", "
                    + describeView("mapView", mapView));
            // activated is checked and set under the class lock. The native view is then activated
            // once per view, never concurrently with deactivate and not after it.
            synchronized (NaviMapView.class) {
                // Activation happens at most once per view. A repeated map load, or a load after
                // deactivate, only logs.
                if (activated || deactivated) {
                    logCarPos("onActivate_ignore_activated "
                            + describeThread()
                            + ", "
                            + describeView("eyrieView", this));
                } else {
                    logCarPos("onActivate "
                            + describeThread()
                            + ", nativeMapEngineId="
                            + (aMap != null ? aMap.getNativeMapEngineID() : -1)
                            + ", "
                            + describeView("eyrieView", this)
                            + ", "
                            + describeView("mapView", mapView));
                    // The native view is bound to the map's native controller. activated is set
                    // while still holding the lock, so deactivate cannot run between the two
                    // steps.
                    long controller = aMap.getNativeMapController();
                    if (eyrieViewManager != null) {
                        eyrieViewManager.activate(controller);
                    }
                    activated = true;
                    if (activated) {
                        if (eyrieViewManager != null) {
                            // Travel lane navigation is switched off on every fresh activation.
                            eyrieViewManager.switchTravelLaneNavi(false);
                        }
                    }
                    // For TMC modes other than 0 and 1, the traffic bar is switched to not show
                    // the whole travel.
                    if (NaviConfig.getTmcMode() != 0 && NaviConfig.getTmcMode() != 1) {
                        if (eyrieViewManager != null) {
                            eyrieViewManager.switchTMCBarShowWholeTravel(false);
                        }
                    }
                }
            }
            // Re-applies the cross widget now that the view is active. Earlier calls to
            // setCrossWidgetEnabled updated only the field, since updateCrossWidget ignores an
            // inactive view.
            setCrossWidgetEnabled(widgetCrossEnabled);
            int width = getWidth();
            int height = getHeight();

            // The cross layout needs a real size. If the view isn't laid out yet, onLayout does
            // this later.
            if (width > 0 && height > 0) {
                updateCrossLayout(isLandscape(), width, height);
            }
            if (listener != null) {
                listener.onMapLoaded();
            }
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Without a listener, this returns false and does not claim the marker click.
        if (listener != null) {
            return listener.onMarkerClick(marker);
        }
        return false;
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        if (listener != null) {
            listener.onPolylineClick(polyline);
        }
    }


    @Override
    public void onRequest(AMapAppRequestParam reqParam) {
        // Requests without a callback are dropped without an answer. Every other request ends in
        // exactly one callSuccess or callFailed.
        if (reqParam != null && reqParam.getCallback() != null) {
            ResourceCallback callback = reqParam.getCallback();

            AMapAppResourceItem item = new AMapAppResourceItem();
            float scale = 1.0F;
            AMapNaviCoreEyrieViewManager manager;

            // First choice: a custom image the native view already holds for this URL. Its raw
            // data is handed back with scale 1 and premultiplied alpha.
            if (reqParam.getUrl() != null && (manager = eyrieViewManager) != null) {
                CoreTexture texture = manager.getCustomImage(reqParam.getUrl());
                if (texture != null) {
                    if (callback != null) {
                        item.setData(texture.data);
                        item.setImageWidth(texture.width);
                        item.setImageHeight(texture.height);
                        item.setSize(texture.data.length);
                        item.setPreAlpha(true);
                        item.setImageScale(1.0F);
                        item.setResourceType(1);
                    }
                }
            }

            // The fallback runs only when the native view had no image, judged by the item's size
            // still being 0.
            if (item.getSize() <= 0L) {
                Context context = this.context;
                InputStream is = null;
                Bitmap bitmap = null;

                try {
                    // URLs containing the external-image marker are resolved through the app's
                    // resource proxy. A missing proxy leaves the bitmap null, and the request
                    // fails.
                    if (reqParam.getUrl().contains("amap_navi_external_image")) {
                        AMapNaviResourceProxy proxy = AMapNavi.getInstance(context).getNaviResourceProxy();
                        if (proxy != null) {
                            bitmap = proxy.getResourceFromExternal(reqParam.getUrl());
                        }
                    } else {
                        // The resource name is the text between the last slash and the last dot.
                        // For example, ".../horusAssets/cloudres/icon_a.png" becomes
                        // "horus_icon_a", and ".../img/icon_a.png" becomes "icon_a". A URL without
                        // a dot makes substring throw, and the catch below fails the request.
                        int index = reqParam.getUrl().lastIndexOf("/") + 1;
                        int dotIndex = reqParam.getUrl().lastIndexOf(".");

                        String resourceName;
                        if (reqParam.getUrl().indexOf("horusAssets/cloudres") != -1) {
                            resourceName = "horus_" + reqParam.getUrl().substring(index, dotIndex);
                        } else {
                            resourceName = reqParam.getUrl().substring(index, dotIndex);
                        }

                        // Type 1 loads a drawable by name, and type 2 renders an SVG asset. Any
                        // other type leaves the bitmap null, and the request fails.
                        if (reqParam.getResourceType() != 1) {
                            if (reqParam.getResourceType() == 2) {
                                SVG svg = SVG.getFromAsset(context.getAssets(), "svg/" + resourceName + ".svg");
                                if (svg != null) {
                                    // The SVG is rendered at its document size into an ARGB_8888
                                    // bitmap, so the pixels copied below are 4 bytes each.
                                    Picture picture = svg.renderToPicture((int) svg.getDocumentWidth(), (int) svg.getDocumentHeight());
                                    Drawable drawable = new PictureDrawable(picture);
                                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                    drawable.draw(canvas);
                                }
                            }
                        } else {
                            int resId = ResourceProvider.getResources(context).getIdentifier(resourceName, "drawable", context.getPackageName());
                            TypedValue value = new TypedValue();
                            is = ResourceProvider.getResources(context).openRawResource(resId, value);
                            bitmap = BitmapFactory.decodeStream(is);
                            int srcDensity = value.density;
                            // The default density is treated as 160 dpi. DENSITY_NONE becomes 0,
                            // which keeps the scale at 1 below.
                            if (srcDensity == TypedValue.DENSITY_DEFAULT) {
                                srcDensity = 160;
                            } else if (srcDensity == TypedValue.DENSITY_NONE) {
                                srcDensity = 0;
                            }

                            Resources resources = context.getResources();
                            DisplayMetrics dm = resources.getDisplayMetrics();
                            int targetDensity = 0;
                            if (dm != null) {
                                targetDensity = dm.densityDpi;
                            }
                            // The scale is the device dpi over the resource's dpi. For example, a
                            // 320 dpi drawable on a 480 dpi screen gives 1.5.
                            if (targetDensity > 0 && srcDensity > 0) {
                                scale = (float) targetDensity / srcDensity;
                            }
                        }
                    }
                    if (bitmap != null) {
                        // The pixels are copied into a heap buffer whose backing array becomes the
                        // item data. The bitmap is recycled once they are copied, because nothing
                        // else holds it.
                        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
                        bitmap.copyPixelsToBuffer(buffer);

                        item = new AMapAppResourceItem();
                        item.setData(buffer.array());
                        item.setImageWidth(bitmap.getWidth());
                        item.setImageHeight(bitmap.getHeight());
                        // Reported size is row bytes times height. For a 40x40 ARGB_8888 bitmap
                        // that is 160 * 40 = 6400 bytes.
                        item.setSize(bitmap.getRowBytes() * bitmap.getHeight());
                        item.setPreAlpha(bitmap.hasAlpha());
                        item.setImageScale(scale);
                        item.setResourceType(1);
                        bitmap.recycle();
                        buffer.clear();
                    } else {
                        item = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    item = null;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Success is reported only for a non-null item with positive size; anything else is
            // reported as failed.
            if (item != null && item.getSize() > 0L) {
                callback.callSuccess(item);
            } else {
                callback.callFailed(reqParam.getUrl());
            }
        }
    }


    public void onCreate(Bundle bundle) {
        try {
            logCarPos("onCreate "
                    + describeThread()
                    + ", showMode="
                    + this.showMode
                    + ", anchor="
                    + anchorX
                    + ","
                    + anchorY
                    + ", nativeMapEngineId="
                    + (aMap != null ? aMap.getNativeMapEngineID() : -1)
                    + ", "
                    + describeView("eyrieView", this)
                    + ", "
                    + describeView("mapView", mapView));
            // The diagnostic log is written first, then the bundle is handed to the map view's own
            // onCreate. Failures are swallowed.
            this.mapView.onCreate(bundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void saveState(Bundle bundle) {
        try {
            this.mapView.onSaveInstanceState(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCrossWidgetEnabled(boolean enabled) {
        // True only for a false-to-true change, which is the only case that may post a relayout.
        boolean crossLocating = !this.widgetCrossEnabled && enabled;
        this.widgetCrossEnabled = enabled;
        this.updateCrossWidget();
        // The posted LayoutRunnable runs later on the main thread, and only for an active view
        // that isn't in lane-navigation zoom.
        if (crossLocating && !this.laneNaviZoomIn && this.activated) {
            this.post(new LayoutRunnable(this));
        }
    }

    public boolean setCommonOverlay(String data) {
        if (this.eyrieViewManager != null) {
            // Without a native manager the overlay data is not applied, and this returns false.
            return this.eyrieViewManager.setCommonOverlayData(data);
        }
        return false;
    }

    public void setSpeedWidgetEnabled(boolean enabled) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setWidgetSpeedEffective(enabled);
        }
    }

    private void updateCrossWidget() {
        if (this.eyrieViewManager != null && this.activated) {
            // Lane-navigation zoom suppresses the cross widget even when it is enabled. Inactive
            // views are skipped, and onMapLoaded re-applies the value.
            this.eyrieViewManager.setWidgetCrossEffective(this.widgetCrossEnabled && !this.laneNaviZoomIn);
        }
    }

    public AMapNaviViewOptions getViewOptions() {
        return this.viewOptions;
    }

    public void setViewOptions(AMapNaviViewOptions viewOptions) {
        // A null argument is ignored, leaving the previous options in place.
        if (viewOptions != null) {
            this.viewOptions = viewOptions;
            this.applyCameraOptions();
        }
    }

    public void setLandscapeScreen(boolean enabled) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setIsLandscapeScreen(enabled);
        }
    }

    public boolean isLandscape() {
        try {
            // Landscape if the activity requested exactly SCREEN_ORIENTATION_LANDSCAPE, or if the
            // activity's or context's configuration says landscape. Any exception counts as
            // portrait.
            if (this.activity != null && (this.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                return true;
            }

            if (this.context != null && this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setRouteArrow3d(boolean is3d, float width) {
        if (this.eyrieViewManager != null) {
            // The same style object is reused for every call, so the wall and surface colours set
            // elsewhere are sent again along with the new 3D flag and width. The width is
            // truncated to an int.
            this.routeArrowStyle.is3d = is3d;
            this.routeArrowStyle.width = (int) width;
            this.eyrieViewManager.setRouteArrowStyle(this.routeArrowStyle);
        }
    }

    public void setDefaultWidgetSize(int leftWidth, int width) {
        // Widget 4 gets the two arguments as its first two frame values and two 60 dp values as
        // the last two.
        int leftWeight = NaviViewUtil.dp2px(this.context, 60);
        int widgetRightValue = NaviViewUtil.dp2px(this.context, 60);
        this.setWidgetFrame(4, leftWidth, width, leftWeight, widgetRightValue);
    }

    public void setLaneNaviZoomIn(boolean laneNavi) {
        if (this.laneNaviZoomIn != laneNavi) {
            this.laneNaviZoomIn = laneNavi;
            // Entering lane-navigation zoom collapses widget 3 to an empty frame at the origin.
            if (laneNavi) {
                this.setWidgetFrame(3, 0, 0, 0, 0);
            }

            this.updateCrossWidget();
            // Leaving lane-navigation zoom posts a relayout only for an active view with the cross
            // widget enabled.
            if (!laneNavi && this.widgetCrossEnabled && this.activated) {
                this.post(new LayoutRunnable(this));
            }

            logCarPos("laneNaviZoomInStateChanged isLanenavi="
                    + laneNavi
                    + ", travelLaneNaviEnabled=false"
                    + ", activated="
                    + this.activated
                    + ", "
                    + describeView("eyrieView", this));
        }
    }

    public boolean isLaneNaviZoomIn() {
        return this.laneNaviZoomIn;
    }


    public void setZoom(int zoom) {
        // The camera is re-applied only when the zoom actually changes.
        if (zoom != this.viewOptions.getZoom()) {
            this.viewOptions.setZoom(zoom);
            this.applyCameraOptions();
        }

    }

    private String describePadding(CoreMapViewPadding padding) {
        return padding == null ? "null" : "padding{left="
                + padding.paddingLeft
                + ", top="
                + padding.paddingTop
                + ", right="
                + padding.paddingRight
                + ", bottom="
                + padding.paddingBottom
                + ", ratio="
                + padding.widthProjectRatio
                + ","
                + padding.heightProjectRatio
                + ", screen="
                + padding.screenWidth
                + "x"
                + padding.screenHeight
                + "}";
    }

    private String describeContext(Context context) {
        if (context == null) {
            return "null";
        }
        return context.getClass().getName();
    }

    /**
     * Used only for diagnostics. It records attachment, display, size, position and on-screen
     * location, transform, visibility and whether a window token exists.
     */
    private String describeView(String name, View view) {
        if (view == null) {
            return name + "=null";
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Display display = view.getDisplay();
        boolean attached = view.isAttachedToWindow();
        StringBuilder builder = new StringBuilder();
        builder.append(name)
                .append("{class=")
                .append(view.getClass().getName())
                .append(", attached=")
                .append(attached)
                .append(", displayId=")
                .append(display != null ? display.getDisplayId() : -1)
                .append(", size=")
                .append(view.getWidth())
                .append("x")
                .append(view.getHeight())
                .append(", pos=")
                .append(view.getLeft())
                .append(",")
                .append(view.getTop())
                .append(", screen=")
                .append(location[0])
                .append(",")
                .append(location[1])
                .append(", translation=")
                .append(view.getTranslationX())
                .append(",")
                .append(view.getTranslationY())
                .append(", scale=")
                .append(view.getScaleX())
                .append(",")
                .append(view.getScaleY())
                .append(", visibility=")
                .append(view.getVisibility())
                .append(", windowToken=")
                .append(view.getWindowToken() != null)
                .append("}");
        return builder.toString();
    }

    private void logCarPos(String message) {
        FullLinkLogger.logWithModule("EyrieView", "CarPosDiag " + message);
    }

    public void setTilt(int tiltAngle) {
        // As with setZoom, an unchanged tilt does nothing.
        if (tiltAngle != this.viewOptions.getTilt()) {
            this.viewOptions.setTilt(tiltAngle);
            this.applyCameraOptions();
        }

    }


    public int getZoom() {
        // Falls back to 18 when the options are null.
        return this.viewOptions != null ? this.viewOptions.getZoom() : 18;
    }


    public boolean isAutoChangeZoom() {
        return this.viewOptions == null ? false : this.viewOptions.isAutoChangeZoom();
    }

    private void applyCameraOptions() {
        try {
            // During lane-navigation zoom, camera changes are logged and skipped. lastZoom and
            // lastTilt stay unchanged, so a later call after leaving that zoom applies them.
            if (this.laneNaviZoomIn) {
                logCarPos("changeLockCamera_skip_lane_zoom_in, zoom="
                        + this.viewOptions.getZoom()
                        + ", tilt="
                        + this.viewOptions.getTilt()
                        + ", showMode="
                        + showMode
                        + ", activated="
                        + activated);
                return;
            }
            // lastZoom starts at Integer.MAX_VALUE, so the first call with auto-zoom off always
            // records the zoom. It is recorded even when the mode isn't 1, so a later call with
            // the same zoom moves nothing, even in mode 1.
            if (this.viewOptions.getZoom() != this.lastZoom && !this.viewOptions.isAutoChangeZoom()) {
                this.lastZoom = this.viewOptions.getZoom();
                if (this.showMode == MAP_SHOW_WHOLE_MODE) {
                    this.aMap.moveCamera(CameraUpdateFactory.zoomTo((float) this.lastZoom));
                }
            }

            // Tilt works the same way as zoom but ignores the auto-zoom option. The camera tilts
            // only in mode 1.
            if (this.viewOptions.getTilt() != this.lastTilt) {
                this.lastTilt = this.viewOptions.getTilt();
                if (this.showMode == 1) {
                    this.aMap.moveCamera(CameraUpdateFactory.changeTilt((float) this.lastTilt));
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "EyrieView", "changeCamera");
        }
    }

    public void onMapLongPress(float x, float y) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.onLongPress(x, y);
        }
    }

    public void setLockCenter(double x, double y) {
        // The anchor is a fraction of the view size. For example, 0.5 and 0.75 on a 1080x1920 view
        // put it at 540,1440 px. Padding sent earlier keeps its old ratios until setMapViewPadding
        // is called again.
        this.anchorX = (float) x;
        this.anchorY = (float) y;
        logCarPos("setCustomizedLockCenter "
                + describeThread()
                + ", anchor="
                + this.anchorX
                + ","
                + this.anchorY
                + ", size="
                + this.getWidth()
                + "x"
                + this.getHeight()
                + ", showMode="
                + showMode
                + ", naviMode=0"
                + ", " + describeView("eyrieView", this)
                + ", " + describeView("mapView", mapView));
        float updateX = this.anchorX;
        float updateY = this.anchorY;
        if (this.eyrieViewManager != null) {
            logCarPos("updateMapViewScreenAnchor_to_native "
                    + describeThread()
                    + ", anchor="
                    + updateX
                    + ","
                    + updateY
                    + ", anchorPx="
                    + (int) ((float) this.getWidth() * updateX)
                    + ","
                    + (int) ((float) this.getHeight() * updateY)
                    + ", currentSize="
                    + this.getWidth()
                    + "x"
                    + this.getHeight()
                    + ", showMode="
                    + showMode
                    + ", " + describeView("eyrieView", this));
            this.eyrieViewManager.updateMapViewScreenAnchor(updateX, updateY);
        }
    }

    /**
     * Takes effect on the next show-mode change, which schedules or cancels the delayed reset
     * (1001).
     */
    public void setAutoResetConfig(boolean enabled, long delayMillis) {
        this.autoResetEnabled = enabled;
        this.autoResetDelay = delayMillis;
    }


    /**
     * Animation tasks reach the native view only while it is active. requestBeginAnimation and
     * requestEndAnimation route here through the main-thread handler.
     */
    static void beginAnimationTask(NaviMapView target) {
        if (target.activated && target.eyrieViewManager != null) {
            target.eyrieViewManager.beginAnimationTask();
        }
    }

    static void endAnimationTask(NaviMapView target) {
        if (target.activated && target.eyrieViewManager != null) {
            target.eyrieViewManager.endAnimationTask();
        }
    }

    public void requestBeginAnimation() {
        this.handler.sendEmptyMessage(1002);
    }

    public void requestEndAnimation() {
        this.handler.sendEmptyMessage(1003);
    }

    public void notifyRouteHighlight(long focusPathId, int pathRenderState) {
        if (this.listener != null) {
            this.listener.onNaviRouteHighlightChange(focusPathId, pathRenderState);
        }

    }

    public void showOrHideIntervalSegment(boolean show, float value) {
        if (this.listener != null) {
            this.listener.speedViewShowOrHideIntervalSegment(show, value);
        }
    }

    private void idleHook() {
    }

    public void addViewListener(AMapNaviViewListener viewListener) {
        if (viewListener != null) {
            // Null and duplicate listeners are ignored, so each registered listener gets every
            // show-mode callback once.
            if (!this.naviViewListeners.contains(viewListener)) {
                this.naviViewListeners.add(viewListener);
            }
        }
    }

    public int getShowMode() {
        return this.showMode;
    }

    public boolean isSpecialTravelType() {
        if (this.aMapNavi != null && this.aMapNavi.getTravelInfo() != null) {
            int travelType = this.aMapNavi.getTravelInfo().getTravelType();
            // Only travel types 2, 3 and 4 count as special. If navigation or its travel info is
            // missing, the result is false.
            return travelType == 2 || travelType == 3 || travelType == 4;
        }

        return false;
    }

    public float getRecoverZoom(float currentZoom) {
        // The largest of the current zoom, the configured zoom (18 when options are null) and 18.
        // For example, 15.5 with a configured 16 gives 18, and 19 gives 19.
        float recoverZoom = Math.max(Math.max(currentZoom, this.viewOptions != null ? this.viewOptions.getZoom() : 18), 18.0F);
        logCarPos("travelLaneOverviewRecoverZoom_consume, currentZoom=" + currentZoom + ", recoverZoom=" + recoverZoom);
        this.idleHook();
        return recoverZoom;
    }

    private static void releaseMapView(NaviMapView target, long nativeMapEngineId) {
        // The map is released once, and only when the engine id matches the live map's id. A
        // request for another engine id leaves this map alone.
        if (!target.mapViewReleased && target.aMap != null && target.mapView != null
                && target.aMap.getNativeMapEngineID() == nativeMapEngineId) {
            target.mapViewReleased = true;
            target.mapView.onDestroy();
            target.mapView = null;
            target.aMap = null;
        }
    }

    public void destroyMapView(long nativeMapEngineId) {
        if (this.handler != null) {
            // Teardown runs on the main looper. Native destroy comes first, then pending messages
            // are cleared so no queued frame or reset message reaches a destroyed view, then
            // listeners and child views are removed before the map is released.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        NaviMapView.this.destroy();
                        if (NaviMapView.this.handler != null) {
                            NaviMapView.this.handler.removeCallbacksAndMessages((Object) null);
                        }

                        if (NaviMapView.this.aMap != null) {
                            NaviMapView.this.aMap.removeOnMapLoadedListener(NaviMapView.this);
                            NaviMapView.this.aMap.removeOnCameraChangeListener(NaviMapView.this);
                            NaviMapView.this.aMap.removeOnMapTouchListener(NaviMapView.this);
                            NaviMapView.this.aMap.removeOnMarkerClickListener(NaviMapView.this);
                            NaviMapView.this.aMap.removeOnPolylineClickListener(NaviMapView.this);
                            NaviMapView.this.aMap.removeAMapAppResourceListener(NaviMapView.this);
                            NaviMapView.this.aMap.removeSignleClickInterceptorListener(NaviMapView.this);
                        }

                        NaviMapView.this.removeAllViews();
                        NaviMapView.releaseMapView(NaviMapView.this, nativeMapEngineId);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        ErrorReporter.report(e, "EyrieView", "onDestroyMapView");
                    }

                }
            });
        }
    }

    private void init(Context context) {
        try {
            // An SDK context wrapper is unwrapped to its base context, which is then used for
            // resources, the activity lookup and the map.
            if (context instanceof NaviContextWrapper) {
                this.context = ((NaviContextWrapper) context).getBaseContext();
            } else {
                this.context = context;
            }
            logCarPos("init_begin "
                    + describeThread()
                    + ", inputContext="
                    + describeContext(context)
                    + ", baseContext="
                    + describeContext(this.context)
                    + ", "
                    + describeView("eyrieView", this));
            this.resources = ResourceProvider.getResources(this.context);
            this.activity = NaviViewUtil.getActivity(this.context);
            this.aMapNavi = AMapNavi.getInstance(this.context);
            this.handler = new MessageHandler(this);
            // The map view uses the application context. Every map listener is registered right
            // after the map is created.
            this.mapView = new TextureMapView(this.context.getApplicationContext());
            this.addView(this.mapView);
            this.mapView.setVisibility(VISIBLE);
            this.aMap = this.mapView.getMap();
            logCarPos("init_mapView_created "
                    + describeThread()
                    + ", activity="
                    + describeContext(this.activity)
                    + ", appContext="
                    + describeContext(this.context.getApplicationContext())
                    + ", nativeMapEngineId="
                    + (this.aMap != null ? this.aMap.getNativeMapEngineID() : -1)
                    + ", "
                    + describeView("eyrieView", this)
                    + ", "
                    + describeView("mapView", mapView));
            this.aMap.addOnMapLoadedListener(this);
            this.aMap.addOnCameraChangeListener(this);
            this.aMap.addOnMapTouchListener(this);
            this.aMap.addOnMarkerClickListener(this);
            this.aMap.addOnPolylineClickListener(this);
            this.aMap.addAMapAppResourceListener(this);
            this.aMap.addSignleClickInterceptorListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The native managers are created even if the map setup above failed.
        this.eyrieViewManager = new AMapNaviCoreEyrieViewManager();
        this.naviCoreCallback = new AMapEyrieViewObserver(this.context, this);

        try {
            this.eyrieManager = new AMapNaviCoreEyrieManager();
            // The resource-id tables are filled only on the first load in the process. Keys are
            // parsed as ints and values lowercased. The horus assets are copied to the files
            // directory in the same step.
            if (resourceIdImageNames.size() == 0) {
                JSONObject resourceIdImages = new JSONObject(this.eyrieManager.getResourceIdImageJson());
                Iterator<String> it = resourceIdImages.keys();

                while (it.hasNext()) {
                    String key = it.next();
                    String value = resourceIdImages.getString(key);
                    resourceIdImageNames.put(Integer.parseInt(key), value.toLowerCase());
                }

                JSONArray i18nImages = new JSONArray(this.eyrieManager.getI18NResourceIdImageJson());

                for (int i18nIndex = 0; i18nIndex < i18nImages.length(); ++i18nIndex) {
                    String i18nImage = i18nImages.getString(i18nIndex);
                    i18nImageNames.add(i18nImage);
                }

                // The copy goes to "/horusAssets" under the files directory, which is the same
                // path that nativeInit receives below.
                this.copyAssets(this.context, "horusAssets", "/horusAssets");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The detector is given a main-looper handler, so its delayed tap and long-press callbacks
        // run on the main thread.
        this.gestureDetector = new GestureDetector(this.context, new NaviMapView.GestureListener(),
                new Handler(Looper.getMainLooper()));
        this.aMap.setCustomRenderer(this);
        this.aMap.getUiSettings().setZoomControlsEnabled(false);
        boolean alternateStyle = StyleConfig.isAlternateStyle();
        float screenScale = this.context.getResources().getDisplayMetrics().density;
        int nativeMapEngineId = this.aMap.getNativeMapEngineID();
        if (this.eyrieViewManager != null) {
            // The native view is initialised before any other native setter. It receives the
            // callback observer, the display density, the map engine id, the style choice and the
            // copied asset directory.
            String path = this.context.getFilesDir().getAbsolutePath() + File.separator + "horusAssets" + File.separator;
            this.eyrieViewManager.nativeInit(this.naviCoreCallback, screenScale, nativeMapEngineId, alternateStyle, path);
        }
        screenScale = this.context.getResources().getDisplayMetrics().density;
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setScreenScale(screenScale);
        }

        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setCarCompassRadius(48);
        }

        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setVectorlineWidth(2);
        }

        // Default TMC colours are sent unsigned as longs, as setTmcStatusColors also does. Only
        // the sixth colour depends on the alternate style.
        applyTmcStatusColors(4278227455L, 4278237727L, 4294949376L, 4294122784L, 4289202443L,
                !alternateStyle ? 4278237727L : 4278291561L);
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setTMCStyle(4291940817L, 3, 35, 35, 3, 31, 19);
        }

        if (this.eyrieViewManager != null) {
            // The local annotation flags are kept in step with the all-true annotation setting
            // sent to the native view.
            this.showFootMarkers = true;
            this.showRouteAnnotations = true;
            this.eyrieViewManager.setShowRouteAnnotation(true, true, true, true, true);
        }

        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowGreyAfterPass(true);
        }

        // Foot and ferry bitmaps come from the navigation resources. Route-facility icons come
        // from ResourceProvider and are wrapped once as descriptors for reuse.
        this.footTurnpointBitmap = BitmapFactory.decodeResource(this.resources,
                R.drawable.amap_navi_foot_turnpoint);
        this.ferryBubbleBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.amap_navi_bubble_car_ferry);
        Resources res = ResourceProvider.getResources(this.context);
        this.limitIcon81 = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(res, R.drawable.default_path_map_roadfacility_81));
        this.limitIcon82 = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(res, R.drawable.default_path_map_roadfacility_82));
        this.forbiddenIcon4 = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(res, R.drawable.default_path_map_forbidden_4));
        this.forbiddenIcon0 = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(res, R.drawable.default_path_map_forbidden_0));
        this.forbiddenIcon1 = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(res, R.drawable.default_path_map_forbidden_1));
        this.forbiddenIcon2 = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(res, R.drawable.default_path_map_forbidden_2));
        this.forbiddenIcon3 = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(res, R.drawable.default_path_map_forbidden_3));
        this.roadCloseIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(res, R.drawable.default_layer_texture_roadclose_normal));
    }

    public void updateCrossLayout(boolean isLandscape, int width, int height) {
        // Widget 3 is placed only when the options enable the native cross display.
        // Lane-navigation zoom collapses it to an empty frame.
        if (this.viewOptions.isEyrieCrossDisplay()) {
            if (this.laneNaviZoomIn) {
                this.setWidgetFrame(3, 0, 0, 0, 0);
            } else {
                Rect rect = null;
                if (isLandscape) {
                    rect = this.viewOptions.getEyrieCrossLandscape();
                } else {
                    rect = this.viewOptions.getEyrieCrossVertical();
                }

                // A rect from the options, chosen by orientation, is used as given. Only without
                // one is the frame computed from the view size and insets.
                if (rect != null) {
                    this.setWidgetFrame(3
                            , rect.left
                            , rect.top
                            , rect.right
                            , rect.bottom);
                } else {
                    int statusBarHeight = NaviViewUtil.getTopInset(this.context, this, isLandscape);
                    int usableWidth = width - NaviViewUtil.getLeftInset() - NaviViewUtil.getRightInset();
                    int usableHeight = height - (SystemBarHelper.hasBottomBar() ? SystemBarHelper.getBottomBarHeight(this.context, this) : 0) - NaviViewUtil.getBottomInset(this.context, this);
                    if (isLandscape) {
                        int widgetLeft = NaviViewUtil.dp2px(this.context, 4) + NaviViewUtil.getLeftInset();
                        // The landscape cross takes half the usable width plus 2 dp. In RTL it is
                        // mirrored: with width 2400, left 12 and widget width 1206, the left edge
                        // becomes 2400 - 12 - 1206 = 1182.
                        int widgetWidth = usableWidth / 2 + NaviViewUtil.dp2px(this.context, 2);
                        int widgetTop = NaviViewUtil.dp2px(this.context, 61) + statusBarHeight;
                        int widgetHeight = usableHeight - NaviViewUtil.dp2px(this.context, 62) - NaviViewUtil.getBottomOffset(this.context, true);
                        if (NaviViewUtil.isRtl()) {
                            this.setWidgetFrame(3, width - widgetLeft - widgetWidth, widgetTop, widgetWidth, widgetHeight);
                        } else {
                            this.setWidgetFrame(3, widgetLeft, widgetTop, widgetWidth, widgetHeight);
                        }
                    } else {
                        // In portrait the cross spans the usable width less 10 dp and 40% of the
                        // usable height less 1 dp. For example, a usable height of 1800 gives 720
                        // minus 1 dp.
                        this.setWidgetFrame(3, NaviViewUtil.dp2px(this.context, 5), NaviViewUtil.dp2px(this.context, 30) + NaviViewUtil.getTopInset(this.context, this, false), usableWidth - NaviViewUtil.dp2px(this.context, 10), (int) (usableHeight * 0.4) - NaviViewUtil.dp2px(this.context, 1));
                    }

                }
            }
        }
    }

    public void updateWidgetLayout(boolean isLandscape, int width, int height) {
        // Widget 1 is a narrow 13 dp column with a 15 dp margin. In LTR its left edge is the width
        // minus column, margin and right inset; for example, 1080 - 39 - 45 - 0 = 996 px when 1 dp
        // is 3 px.
        int widgetNorthWidth = NaviViewUtil.dp2px(this.context, 13);
        int widgetMargin = NaviViewUtil.dp2px(this.context, 15);
        int left = widgetMargin;
        if (!NaviViewUtil.isRtl()) {
            left = width - widgetNorthWidth - widgetMargin - NaviViewUtil.getRightInset();
        }

        // The usable height excludes a bottom bar, if any, and the bottom inset. The column's
        // height then drops a larger reserve in portrait (350 dp) than in landscape (154 dp).
        int usableHeight = height - (SystemBarHelper.hasBottomBar() ? SystemBarHelper.getBottomBarHeight(this.context, this) : 0) - NaviViewUtil.getBottomInset(this.context, this);
        int top;
        int bottomReserve;
        if (isLandscape) {
            top = NaviViewUtil.dp2px(this.context, 13) + NaviViewUtil.getTopInset(this.context, this, true);
            bottomReserve = NaviViewUtil.dp2px(this.context, 154);
        } else {
            top = NaviViewUtil.dp2px(this.context, 120) + NaviViewUtil.getTopInset(this.context, this, false);
            bottomReserve = NaviViewUtil.dp2px(this.context, 350);
        }

        this.setWidgetFrame(1, left, top, widgetNorthWidth, usableHeight - bottomReserve);
    }

    public void setCustomWidgetFrame(int left, int top, int right, int bottom) {
        // Stored so onLayout can re-send this frame after size changes instead of recomputing the
        // default.
        this.widgetLeft = left;
        this.widgetTop = top;
        this.widgetRight = right;
        this.widgetBottom = bottom;
        this.setWidgetFrame(1, left, top, right, bottom);
    }

    private void setWidgetFrame(int widgetIndex, int left, int top, int width, int height) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setWidgetFrame(widgetIndex, left, top, width, height);
        }

    }

    public void setMapStylePath(String customBlueStyleSDCardDataPath) {
        // A null or empty path is ignored. Any other path enables the custom style from that data
        // path.
        if (!TextUtils.isEmpty(customBlueStyleSDCardDataPath)) {
            aMap.setCustomMapStyle(new CustomMapStyleOptions().setEnable(true)
                    .setStyleDataPath(customBlueStyleSDCardDataPath));
        }
    }

    public void setTrafficLineEnabled(boolean enabled) {
        try {
            // The option and the map's traffic layer are set together, so the view options report
            // what the map shows.
            this.viewOptions.setTrafficLine(enabled);
            this.aMap.setTrafficEnabled(enabled);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "EyrieView", "setTrafficLine");
        }

    }

    public void setScaleControlsEnabled(boolean enabled) {
        if (this.aMap != null && this.aMap.getUiSettings() != null) {
            this.aMap.getUiSettings().setScaleControlsEnabled(enabled);
            this.aMap.getUiSettings().setLayoutDirectionRtl(NaviViewUtil.isRtl());
            // Any call cancels the pending hide (1005). Enabling shows the controls and schedules
            // a hide one second later, so repeated zoom presses keep them visible.
            this.handler.removeMessages(1005);
            if (enabled) {
                this.handler.sendEmptyMessageDelayed(1005, 1000L);
            }

        }
    }

    public void setLogoSizeScale(float eyrieHeight) {
        if (this.aMap != null) {
            // A map or UI settings object that is null is skipped.
            UiSettings uiSettings = this.aMap.getUiSettings();
            if (uiSettings != null) {
                uiSettings.setLogoSizeScale(eyrieHeight);
            }
        }
    }

    public void setLogoMargins(int left, int bottom) {
        this.aMap.getUiSettings().setLogoLeftMargin(left);
        this.aMap.getUiSettings().setLogoBottomMargin(bottom);
    }

    /**
     * Two names share each of the values 1 and 3: ShowMode_Normal and MAP_SHOW_WHOLE_MODE are both
     * 1, and ShowMode_NotCarTrackingMode and MAP_SHOW_CAR_MODE are both 3.
     */
    private static final int ShowMode_Normal = 1;
    private static final int MAP_SHOW_WHOLE_MODE = 1;
    private static final int MAP_SHOW_USER_MODE = 2;
    private static final int MAP_SHOW_CAR_MODE = 3;
    private static final int ShowMode_NotCarTrackingMode = 3;

    public void setShowMode(int showMode) {
        // Unlike notifyShowMode, this never calls NaviMapListener.onMapModeChanged, but registered
        // view listeners still hear about a change.
        this.applyShowMode(showMode, true, false);
    }

    private void notifyShowMode(int showMode) {
        // The map listener hears only about real changes. A request for the current mode returns
        // false and is not reported.
        if (this.applyShowMode(showMode, true, false)) {
            if (this.listener != null) {
                this.listener.onMapModeChanged(showMode);
            }
        }

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Runs for each rendered frame and posts message 1004, so performFrameTasks runs on the
        // main thread.
        this.handler.sendEmptyMessage(1004);
    }

    public void performFrameTasks() {
        if (this.activated) {
            if (this.eyrieViewManager != null) {
                this.eyrieViewManager.performTasksBeforeFrameRendering();
            }

        }
    }

    private boolean applyShowMode(int showMode, boolean needCallBack, boolean isForce) {
        // Outside the normal mode the view falls back to it after autoResetDelay.
        if (showMode == MAP_SHOW_WHOLE_MODE || !this.autoResetEnabled) {
            // Turning auto reset off cancels any queued reset. Asking for mode 1 with auto reset
            // on leaves a queued reset in place, and when it fires the same-mode check ignores it.
            if (!this.autoResetEnabled && this.handler.hasMessages(1001)) {
                this.handler.removeMessages(1001);
            }
        } else {
            // Each request for a non-normal mode restarts the timer. With the 7000 ms default, a
            // touch 5 s into the wait pushes the reset to 7 s after that touch. No reset is
            // scheduled when the navi type is -1.
            this.handler.removeMessages(1001);
            if (this.aMapNavi.getNaviType() != -1) {
                this.handler.sendEmptyMessageDelayed(1001, this.autoResetDelay);
            }
        }

        // Scale controls appear only for mode 3, and setScaleControlsEnabled hides them again one
        // second later.
        this.setScaleControlsEnabled(showMode == ShowMode_NotCarTrackingMode);
        // Every caller here passes isForce false, so a request for the current mode always stops
        // here, after the timer and scale-control work above.
        if (this.showMode == showMode && !isForce) {
            logCarPos("updateMapShowMode_ignore_same showMode="
                    + showMode
                    + ", currentShowMode="
                    + this.showMode
                    + ", needCallBack="
                    + needCallBack
                    + ", isForce="
                    + isForce);
            return false;
        }
        logCarPos("updateMapShowMode "
                + describeThread()
                + ", oldMode="
                + this.showMode
                + ", newMode="
                + showMode
                + ", needCallBack="
                + needCallBack
                + ", isForce="
                + isForce
                + ", naviType="
                + aMapNavi.getNaviType()
                + ", engineType="
                + aMapNavi.getEngineType()
                + ", "
                + describeView("eyrieView", this));
        this.isSpecialTravelType();
        this.idleHook();
        // The new mode is stored and sent to the native view even when the engine type is -1. Only
        // the camera update and the view listener callbacks depend on the engine type.
        this.showMode = showMode;
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.switchShowMode(showMode);
        }
        if (-1 != this.aMapNavi.getEngineType()) {
            this.applyCameraOptions();

            if (needCallBack) {
                for (AMapNaviViewListener viewListener : this.naviViewListeners) {
                    viewListener.onNaviViewShowMode(showMode);
                }
            }
        }
        return true;
    }

    public void setMapViewPadding(Rect rect, int inputWidth, int inputHeight) {
        if (rect == null) {
            logCarPos("setMapViewPadding_skip_null_rect "
                    + describeThread()
                    + ", inputSize="
                    + inputWidth
                    + "x"
                    + inputHeight
                    + ", currentSize="
                    + getWidth()
                    + "x"
                    + getHeight()
                    + ", showMode="
                    + showMode
                    + ", "
                    + describeView("eyrieView", this)
                    + ", "
                    + describeView("mapView", mapView));
            return;
        }

        // A non-positive input size falls back to the view's current size, and the padding is sent
        // only when both sides are positive.
        int width = inputWidth > 0 ? inputWidth : getWidth();
        int height = inputHeight > 0 ? inputHeight : getHeight();
        if (width > 0 && height > 0) {
            pendingPadding = null;
            CoreMapViewPadding padding = new CoreMapViewPadding();
            // In RTL the left and right paddings swap and the horizontal anchor is mirrored. For
            // example, anchorX 0.3 becomes 0.7.
            if (NaviViewUtil.isRtl()) {
                padding.paddingLeft = rect.right;
                padding.paddingRight = rect.left;
                padding.widthProjectRatio = 1.0f - anchorX;
            } else {
                padding.paddingLeft = rect.left;
                padding.paddingRight = rect.right;
                padding.widthProjectRatio = anchorX;
            }

            padding.paddingTop = rect.top;
            padding.paddingBottom = rect.bottom;
            padding.heightProjectRatio = anchorY;
            padding.screenWidth = width;
            padding.screenHeight = height;
            // Each call passes through allowEventRate twice, once per log, so the five-call
            // allowance is used up after three padding updates.
            if (allowEventRate()) {
                logCarPos("setMapViewPadding "
                        + describeThread()
                        + ", "
                        + describePadding(padding)
                        + ", currentSize="
                        + getWidth()
                        + "x"
                        + getHeight()
                        + ", anchor="
                        + anchorX
                        + ","
                        + anchorY
                        + ", showMode="
                        + showMode
                        + ", "
                        + describeView("eyrieView", this)
                        + ", "
                        + describeView("mapView", mapView));
            }

            if (eyrieViewManager != null) {
                if (allowEventRate()) {
                    logCarPos("updateMapViewPadding_to_native "
                            + describeThread()
                            + ", "
                            + describePadding(padding)
                            + ", currentSize="
                            + getWidth()
                            + "x"
                            + getHeight()
                            + ", showMode="
                            + showMode
                            + ", "
                            + describeView("eyrieView", this));
                }
                eyrieViewManager.updateMapViewPadding(padding);
            }
            return;
        }

        // The view has no size yet: keep the rect and retry once it has been laid out.
        pendingPadding = new Rect(rect);
        logCarPos("setMapViewPadding_delay_invalid_size "
                + describeThread()
                + ", inputSize="
                + inputWidth
                + "x"
                + inputHeight
                + ", currentSize="
                + getWidth()
                + "x"
                + getHeight()
                + ", rect="
                + pendingPadding
                + ", showMode="
                + showMode
                + ", "
                + describeView("eyrieView", this)
                + ", "
                + describeView("mapView", mapView));
        post(new Runnable() {
            @Override
            public void run() {
                retryMapViewPadding("post");
            }
        });
    }

    private void retryMapViewPadding(String reason) {
        // Without pending padding this returns at once, so onAttachedToWindow and onLayout can
        // call it freely.
        if (pendingPadding == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            logCarPos("setMapViewPadding_retry_pending "
                    + describeThread()
                    + ", reason="
                    + reason
                    + ", currentSize="
                    + width
                    + "x"
                    + height
                    + ", rect="
                    + pendingPadding
                    + ", showMode="
                    + showMode
                    + ", "
                    + describeView("eyrieView", this)
                    + ", "
                    + describeView("mapView", mapView));
            // On success, setMapViewPadding clears pendingPadding. With still no size, the rect
            // stays pending and the next size change tries again.
            setMapViewPadding(pendingPadding, width, height);
            return;
        }

        logCarPos("setMapViewPadding_skip_invalid_size "
                + describeThread()
                + ", reason="
                + reason
                + ", currentSize="
                + width
                + "x"
                + height
                + ", rect="
                + pendingPadding
                + ", showMode="
                + showMode
                + ", "
                + describeView("eyrieView", this)
                + ", "
                + describeView("mapView", mapView));
    }

    private boolean handleEagleClick(float x, float y) {
        boolean eagleClicked = false;
        if (this.eagleMapEnabled) {
            if (this.eyrieViewManager != null) {
                eagleClicked = this.eyrieViewManager.isClickEagleMap(x, y);
            }

            // A tap on the eagle map toggles between mode 2 and mode 1 (any mode other than 2 goes
            // to 2). A tap elsewhere goes to mode 3, and with the eagle map off nothing changes.
            if (eagleClicked) {
                if (this.showMode != 2) {
                    this.notifyShowMode(2);
                } else {
                    this.notifyShowMode(1);
                }
            } else {
                this.notifyShowMode(3);
            }
        }
        return eagleClicked;
    }

    public boolean isEagleMapClicked(float x, float y) {
        return this.eyrieViewManager != null ? this.eyrieViewManager.isClickEagleMap(x, y) : false;
    }

    private Marker addRouteMarker(BitmapDescriptor icon, LatLng position, boolean visible) {
        // The marker is centered on its point and tracked in markers, so clearMarkers can remove
        // it later.
        Marker marker = this.aMap.addMarker(new MarkerOptions().position(position)
                .anchor(0.5F, 0.5F)
                .icon(icon));
        marker.setVisible(visible);
        this.markers.add(marker);
        return marker;
    }


    public void clearMarkers() {
        try {
            // A failure partway through is swallowed and leaves the list uncleared, so the
            // remaining markers are tried again on the next call.
            for (Marker marker : this.markers) {
                marker.remove();
            }

            this.markers.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void updateRouteOverlays(AMapNaviPath path) {
        // Markers are only added here, never removed, so calling this twice without clearMarkers
        // doubles every marker. All annotation markers are created visible.
        if (path.getLimitInfos() != null) {
            List<AMapNaviLimitInfo> limitInfos = path.getLimitInfos();

            for (int index = 0; index < limitInfos.size(); index++) {
                AMapNaviLimitInfo limitInfo = limitInfos.get(index);
                BitmapDescriptor icon = null;
                // Only limit types 81 and 82 have icons; other types add no marker.
                switch (limitInfo.type) {
                    case 81:
                        icon = this.limitIcon81;
                        break;
                    case 82:
                        icon = this.limitIcon82;
                        break;
                }

                if (icon != null && this.showRouteAnnotations) {
                    Marker marker = this.addRouteMarker(icon, new LatLng(limitInfo.latitude, limitInfo.longitude), true);
                    marker.setObject(limitInfo);
                }
            }
        }

        if (path.getForbiddenInfos() != null) {
            List<AMapNaviForbiddenInfo> forbiddenInfos = path.getForbiddenInfos();

            for (int index = 0; index < forbiddenInfos.size(); index++) {
                AMapNaviForbiddenInfo forbiddenInfo = forbiddenInfos.get(index);
                BitmapDescriptor forbiddenIcon = null;
                // Forbidden types 0 to 4 each map to their own icon, and any other type is
                // skipped.
                switch (forbiddenInfo.forbiddenType) {
                    case 0:
                        forbiddenIcon = this.forbiddenIcon0;
                        break;
                    case 1:
                        forbiddenIcon = this.forbiddenIcon1;
                        break;
                    case 2:
                        forbiddenIcon = this.forbiddenIcon2;
                        break;
                    case 3:
                        forbiddenIcon = this.forbiddenIcon3;
                        break;
                    case 4:
                        forbiddenIcon = this.forbiddenIcon4;
                        break;
                }

                if (forbiddenIcon != null && this.showRouteAnnotations) {
                    Marker marker = this.addRouteMarker(forbiddenIcon, new LatLng(forbiddenInfo.latitude, forbiddenInfo.longitude), true);
                    marker.setObject(forbiddenInfo);
                }
            }
        }

        if (path.getTrafficIncidentInfo() != null) {
            for (AMapTrafficIncidentInfo trafficIncidentInfo : path.getTrafficIncidentInfo()) {
                BitmapDescriptor trafficIncidentIcon = null;
                // Incident types 0 to 3 all share the road-closed icon, and every other type adds
                // no marker.
                switch (trafficIncidentInfo.getType()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        trafficIncidentIcon = this.roadCloseIcon;
                        break;
                    default:
                }

                if (trafficIncidentIcon != null && this.showRouteAnnotations) {
                    Marker marker = this.addRouteMarker(trafficIncidentIcon, new LatLng(
                            trafficIncidentInfo.getLatitude(), trafficIncidentInfo.getLongitude()), true);
                    marker.setObject(trafficIncidentInfo);
                }
            }
        }

        NaviLatLng footPoint = path.getCarToFootPoint();
        // The foot and ferry markers follow showFootMarkers, not the annotation flag. Each call
        // wraps the cached bitmap in a new descriptor.
        if (footPoint != null && this.footTurnpointBitmap != null && this.showFootMarkers) {
            this.addRouteMarker(
                    BitmapDescriptorFactory.fromBitmap(this.footTurnpointBitmap),
                    NaviViewUtil.toLatLng(footPoint, true),
                    true);
        }

        List<NaviLatLng> bubblePointList = path.getCarToFairwayPointList();
        if (bubblePointList != null && this.ferryBubbleBitmap != null && this.showFootMarkers) {
            for (NaviLatLng bubblePoint : bubblePointList) {
                this.addRouteMarker(
                        BitmapDescriptorFactory.fromBitmap(this.ferryBubbleBitmap),
                        NaviViewUtil.toLatLng(bubblePoint, true), true);
            }
        }

    }

    public void setRouteStatusColors(List<CoreRouteTrafficStatusColor> trafficStatusColors) {
        // An empty list is ignored, so the native view keeps its previous colours.
        if (this.eyrieViewManager != null && !trafficStatusColors.isEmpty()) {
            this.eyrieViewManager.setRouteStatusColor(trafficStatusColors);
        }

    }

    /**
     * Outside the alternate style the sixth color is ignored and the second is sent in its place.
     * The ints go out unsigned, as init sends its colours (0xFFxxxxxx stays positive).
     */
    public void setTmcStatusColors(int a, int b, int c, int d, int e, int g) {
        // Masking keeps the 32 bits as a positive long. For example, the int -16776961
        // (0xFF0000FF) becomes 4278190335.
        long la = a & 0xFFFFFFFFL, lb = b & 0xFFFFFFFFL, lc = c & 0xFFFFFFFFL, ld = d & 0xFFFFFFFFL, le = e & 0xFFFFFFFFL;
        if (StyleConfig.isAlternateStyle()) {
            applyTmcStatusColors(la, lb, lc, ld, le, g & 0xFFFFFFFFL);
        } else {
            applyTmcStatusColors(la, lb, lc, ld, le, lb);
        }

    }


    private void applyTmcStatusColors(long a, long b, long c, long d, long e, long g) {
        if (eyrieViewManager != null) {
            eyrieViewManager.setTMCRouteStatusColor(a, b, c, d, e, g);
        }
    }

    public void setRouteWallColor(int wallColor) {
        if (this.eyrieViewManager != null) {
            // The wall colour is stored in the shared arrow style, so the 3D flag, width and
            // surface colour are re-sent with it.
            this.routeArrowStyle.wallColor = wallColor;
            this.eyrieViewManager.setRouteArrowStyle(this.routeArrowStyle);
        }

    }

    public void setRouteSurfaceColor(int surfaceColor) {
        if (this.eyrieViewManager != null) {
            this.routeArrowStyle.surfaceColor = surfaceColor;
            this.eyrieViewManager.setRouteArrowStyle(this.routeArrowStyle);
        }

    }

    public void setDashedLineColor(CoreRouteDashedLineColor color) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setDashedLineColor(color);
        }

    }

    public void setRouteGreyColor(CoreRoutePassLineColor color) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setRouteGreyColor(color);
        }

    }

    /**
     * Only the map listener is told; the native view is not involved.
     */
    public void setCrossImageVisible(boolean isShow) {
        if (this.listener != null) {
            this.listener.showOrHideCrossImage(isShow);
        }
    }

    public void setLineWidth(float width) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setLineWidth(width);
        }
    }

    public void setVectorlineColor(int color) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setVectorlineColor(color);
        }

    }

    public void setCameraImage(int imageType, byte[] data, int size, float width, float height) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setCustomCameraImage(imageType, data, size, width, height);
        }

    }

    public void setStartMarkerImage(Bitmap image) {
        if (image != null) {
            // The bitmap is sent as PNG bytes with its pixel size. Start, end, car, four-corner
            // and traffic-arrow images use image types 0, 1, 3, 4 and 5, and a null bitmap is
            // ignored.
            byte[] data = this.toPngBytes(image);
            this.setCustomRouteImage(0, data, data.length, (float) image.getWidth(), (float) image.getHeight());
        }

    }

    public void setEndMarkerImage(Bitmap image) {
        if (image != null) {
            byte[] data = this.toPngBytes(image);
            this.setCustomRouteImage(1, data, data.length, (float) image.getWidth(), (float) image.getHeight());
        }

    }

    public void setCarImage(Bitmap image) {
        if (image != null) {
            byte[] data = this.toPngBytes(image);
            this.setCustomRouteImage(3, data, data.length, (float) image.getWidth(), (float) image.getHeight());
        }

    }

    public void setFourCornersImage(Bitmap image) {
        if (image != null) {
            byte[] data = this.toPngBytes(image);
            this.setCustomRouteImage(4, data, data.length, (float) image.getWidth(), (float) image.getHeight());
        }

    }

    public void setTrafficArrowImage(Bitmap image) {
        if (image != null) {
            byte[] data = this.toPngBytes(image);
            this.setCustomRouteImage(5, data, data.length, (float) image.getWidth(), (float) image.getHeight());
        }

    }

    private byte[] toPngBytes(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public void setCustomRouteImage(int imageType, byte[] data, int size, float width, float height) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setCustomRouteImage(imageType, data, size, width, height);
        }

    }


    // Recursively copies an assets directory into the app's files directory.
    private void copyAssets(Context context, String assetsDir, String toDir) {
        System.currentTimeMillis();

        try {
            // A non-empty listing is treated as a directory and recursed into. An empty listing is
            // treated as a file and copied to the mirrored path, so "horusAssets/a/b.png" ends up
            // at the files directory plus "/horusAssets/a/b.png".
            String[] fileNames = context.getAssets().list(assetsDir);
            if (fileNames.length > 0) {
                File file = new File(context.getFilesDir(), toDir);
                if (!file.exists()) {
                    file.mkdirs();
                }

                String[] fileNameList = fileNames;
                int fnLength = fileNames.length;

                for (int i = 0; i < fnLength; ++i) {
                    String fileName = fileNameList[i];
                    if (!assetsDir.equals("")) {
                        this.copyAssets(context, assetsDir + File.separator + fileName, toDir + File.separator + fileName);
                    } else {
                        this.copyAssets(context, fileName, toDir + File.separator + fileName);
                    }
                }
            } else {
                File file = new File(context.getFilesDir(), toDir);
                // An existing destination file is overwritten. Both streams close even when the
                // copy fails, and the failure is printed and skips only this entry.
                try (InputStream is = context.getAssets().open(assetsDir);
                     FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];

                    int byteCount;
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }

                    fos.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void zoomIn() {
        try {
            // Zooming keeps mode 2 when it is current and otherwise switches to mode 3. It then
            // shows the scale controls, which hide one second later, before animating one zoom
            // step.
            this.notifyShowMode(this.showMode != MAP_SHOW_USER_MODE ? MAP_SHOW_CAR_MODE : MAP_SHOW_USER_MODE);
            this.setScaleControlsEnabled(true);
            this.aMap.animateCamera(CameraUpdateFactory.zoomIn());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void zoomOut() {
        try {
            // Same mode and scale-control handling as zoomIn, animating one step out instead.
            this.notifyShowMode(this.showMode != MAP_SHOW_USER_MODE ? MAP_SHOW_CAR_MODE : MAP_SHOW_USER_MODE);
            this.setScaleControlsEnabled(true);
            this.aMap.animateCamera(CameraUpdateFactory.zoomOut());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    /**
     * Never intercepts, whatever the arguments.
     */
    public boolean shouldInterceptClick(boolean interceptValue, float x, float y) {
        return false;
    }

}
