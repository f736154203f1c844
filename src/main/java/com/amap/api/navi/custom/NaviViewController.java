/*
 * Drives a navigation screen inside a host FrameLayout. The map view sits at child index 0 and one
 * page (navigation, route selection or POI search) sits at index 1, tracked by a small page stack
 * that pushPage, popPage and handleBackPressed maintain. Engine callbacks such as route results,
 * locations, lanes and cross images arrive as listener methods and are passed on to the active
 * page, the host-supplied widgets and the host's AMapNaviViewListener. The host is expected to
 * call the constructor, then onCreate, then resumeView, with layoutViews and
 * handleConfigurationChanged during use and destroyView last. Orientation changes are staged in
 * pending fields and committed only by layoutViews once the measured size has the target shape.
 */
package com.amap.api.navi.custom;

import com.amap.api.col._3nsl.NaviMapController;
import com.amap.api.navi.core.DynamicStringManager;
import com.amap.api.navi.core.FullLinkLogger;
import com.amap.api.col.navi.StatisticsReporter;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.amap.api.col._3nsl.UiHelper;
import com.amap.api.col.navi.NaviContextWrapper;
import com.amap.api.col.navi.ResourceProvider;
import com.amap.api.col._3nsl.dd;
import com.amap.api.col._3nsl.FullScreenInsets;
import com.amap.api.col._3nsl.CloudSwitches;
import com.amap.api.col._3nsl.DayNight;
import com.amap.api.col.internal.ErrorReporter;
import com.amap.api.col.navi.NaviViewUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviRestrictAreaInfoListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.R;
import com.amap.api.navi.SimpleNaviListener;
import com.amap.api.navi.core.AMapNaviSupport;
import com.amap.api.navi.core.inner.AMapNaviSupportLink;
import com.amap.api.navi.enums.AMapNaviMpidRestoreType;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.enums.InvokerType;
import com.amap.api.navi.enums.MapStyle;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCalRouteOptions;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviMpidRestoreOption;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.DirectionView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.TrafficProgressBar;
import com.amap.api.navi.view.ZoomButtonView;
import com.amap.api.navi.view.statusbar.TimeChangeBroadcastReceiver;
import com.autonavi.ae.maps.CoreRouteDashedLineColor;
import com.autonavi.ae.maps.CoreRoutePassLineColor;
import com.autonavi.ae.maps.CoreRouteTrafficStatusColor;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with AMapNavi in the constructor as a navigation listener and a parallel-road
 * listener, and removed from both in destroyView. It also receives fixes from its own
 * AMapLocationClient, time-change ticks between onCreate and destroyView, and map events through
 * NaviMapListener.
 */
public class NaviViewController extends SimpleNaviListener implements NaviMapListener, AMapLocationListener, TimeChangeBroadcastReceiver.OnTimeChangeCallBack, ParallelRoadListener {
    /**
     * Name given to the NaviPoi built from each successful location fix. switchPage and
     * calculateRoute compare the start point's name with it to tell a start at the current
     * position from a chosen place, so a chosen POI carrying exactly this name is treated the same
     * way.
     */
    public static final String myLocationName = DynamicStringManager.getString(R.string.O105487_27);
    /**
     * Static, so it is shared by every controller in the process. The constructor seeds it from
     * the preference key_city_code, and onLocationChanged overwrites both the field and the
     * preference only when a non-empty code differs from the cached one.
     */
    public static String cachedCityCode;
    /**
     * Fractions of the map view's width and height used as the lock centre when no option or
     * cross-image case applies: 0.5 and 0.75 place the car halfway across and three quarters of
     * the way down. The fields are static and mutable, so a change affects later anchor updates of
     * every controller.
     */
    public static double defaultAnchorX = 0.5;
    public static double defaultAnchorY = 0.75;
    /**
     * Counts controllers that are between onCreate and destroyView, across all instances. onCreate
     * increments it and occupies the shared location manager; destroyView decrements it and
     * releases the manager once the count falls back to zero.
     */
    private static volatile int naviReferenceCount = 0;
    /**
     * Options from the host. setViewOptions replaces the object only with a non-null argument, and
     * getViewOptions and isAutoChangeZoomEnabled rebuild a default object if the field is ever
     * null.
     */
    AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    /**
     * The host's layout. After onCreate the map view is child 0 and the shown page, if any, is
     * child 1; every removeViewAt(1) call in this class depends on that ordering.
     */
    private FrameLayout rootContainer;
    /**
     * Created on demand by switchPage. Showing any other page destroys naviPageView and clears the
     * field, so each return to navigation builds a new instance, while the route and search pages
     * are kept across page changes.
     */
    private NaviView naviPageView;
    private RouteSelectView routePageView;
    private PoiSearchPage searchPageView;
    /**
     * The location marker and its two accuracy circles are created together in
     * updateLocationMarker, hidden while the navi page is shown, shown again on the other pages
     * and removed in destroyView.
     */
    private Marker locationMarker;
    private Circle accuracyFillCircle;
    private Circle accuracyStrokeCircle;
    /**
     * First entry of the last non-empty service-area array that arrived while the navi page was
     * shown.
     */
    private AMapServiceAreaInfo lastServiceAreaInfo;
    /**
     * Optional host listeners. Each is called after the controller's own handling of the same
     * event, from onMapLoaded, from onCameraChange and onCameraChangeFinish, and from onTouch.
     */
    private AMap.OnMapLoadedListener mapLoadedListener;
    private AMap.OnCameraChangeListener cameraChangeListener;
    private AMap.OnMapTouchListener mapTouchListener;
    /**
     * Vehicle used for drive planning, taken from the onCreate bundle's car_info. calculateRoute
     * hands it to the engine, and motorcycle mode creates it if needed and forces car type 11.
     */
    AMapCarInfo carInfo;
    private AMapNaviViewListener viewListener;
    /**
     * Set once by destroyView. Later configuration changes, layout passes and posted cross-image
     * work check it and stop, and destroyView returns at once on a second call.
     */
    private volatile boolean destroyed;
    /**
     * Fixed-size stack of shown pages; pageStackDepth counts the slots in use and the top page is
     * pageStack[pageStackDepth - 1]. pushPage and showInitialPage write the slot at the old depth,
     * popPage only lowers the depth, and checkViewOptions empties the stack by setting the depth
     * to 0.
     */
    PageEntry[] pageStack;
    int pageStackDepth;
    /**
     * Start, end and up to three way points used for planning. loadRoutePoints fills it from the
     * onCreate bundle, and onLocationChanged stores the current position in it as the my-location
     * POI.
     */
    private NaviMapController routePoints;
    private boolean arrived;
    /**
     * UI state shared with the pages and the host widgets through applyOptions and setOptions.
     * syncDisplayState rebuilds it from viewOptions and the engine, and the change handlers below
     * (traffic, strategy, broadcast, zoom, voice, eagle map) update single fields as the user
     * acts.
     */
    NaviViewOptions displayState;
    /**
     * Page type now shown: 1 navigation, 2 route selection, 3 search, 0 before the first page.
     * Many engine callbacks act only when it is 1, and checkDayAndNight and applyPageState branch
     * on it.
     */
    private int currentViewType;
    NaviViewDelegate pageEventListener;
    /**
     * Requested orientation saved in onCreate and reapplied whenever the navi page is shown, while
     * other pages force portrait. It stays 0 when no activity could be resolved, and switchPage
     * skips the restore when it equals Integer.MAX_VALUE.
     */
    private int defaultOrientation;
    private boolean landscape;
    /**
     * Built-in lane view that updateDriveWayView creates and adds to the root container when the
     * host has not supplied its own through setDriveWayView.
     */
    private DriveWayView driveWayView;
    /**
     * Set by resumeView and cleared by pauseView. checkViewOptions does nothing until it is true,
     * so option changes made before a resume take effect on the next resume.
     */
    private volatile boolean resumed;
    /**
     * Show mode chosen through setShowMode, starting at 1. applyPageState puts it back on the map
     * when the navi page returns, since other pages force mode 2; recoverLockMode, displayOverview
     * and onOverviewCheckChanged change the map's mode without touching this field.
     */
    int showMode;
    /**
     * Car visibility wanted by the host. It reaches the map only while navigating:
     * setCarOverlayVisible, onStartNavi and applyPageState each combine it with the navigation
     * state.
     */
    private boolean carOverlayVisible;
    /**
     * Holder for host-supplied widgets: lane, direction, next-turn, traffic button and bar, zoom
     * and overview views. Created in onCreate and released in destroyView, so every use checks it
     * for null.
     */
    private LazyWidgetController lazyViews;
    /**
     * Limits showInitialPage to one push per layout lifetime. checkViewOptions clears it when the
     * layout is hidden, so making the layout visible again pushes a fresh first page.
     */
    private boolean initialPageShown;
    private boolean compassEnabled;
    /**
     * Whether the cross image counts as shown, as decided by the runnable that
     * showOrHideCrossImage posts. updateMapAnchor uses it to pick a different X anchor in
     * landscape and a different Y anchor in portrait navi mode 1.
     */
    private boolean crossImageVisible;
    /**
     * Current lock-centre fractions, computed by updateMapAnchor and sent to
     * mapView.setLockCenter; they start at the static defaults.
     */
    private double anchorY;
    private AMap.OnMarkerClickListener markerClickListener;
    private AMap.OnPolylineClickListener polylineClickListener;
    private double anchorX;
    /**
     * Routing strategy, 10 until setViewOptions reads it from the options or onStrategyChanged
     * sets it. calculateRoute passes it to the drive planner, and syncDisplayState copies it into
     * displayState.
     */
    private int routeStrategy;
    /**
     * Holds 0 or 1, because setNaviMode rejects anything else. Showing the route page sets it to 1
     * directly in applyPageState; the mode chosen for navigation survives in
     * displayState.naviMode.
     */
    private int naviMode;
    /**
     * Set once the map has loaded; until then onCalculateRouteSuccess defers drawing the path.
     */
    protected boolean mapLoaded;
    private AmapPageType pageType;
    /**
     * Restricted-area polygons drawn for the selected route. showRoutes creates the list lazily,
     * and clearRestrictAreaPolygons empties it, which also happens when the navi page is shown.
     */
    private List<Polygon> restrictAreaPolygons;
    private NaviMapView mapView;
    private Activity activity;
    /**
     * Map view size accepted by the last accepted layout pass, 0 before the first.
     * updateMapAnchor, updateMapViewPadding and the widget layout read these cached values instead
     * of measuring again.
     */
    private int viewWidth;
    private int viewHeight;
    private Context context;
    /**
     * Orientation staging. orientationPending marks a change not yet matched by a layout of the
     * right shape, and pendingLandscape is its target; while it is pending, updateMapAnchor and
     * updateMapViewPadding wait unless a layout pass or travel preload is running.
     */
    private boolean orientationPending;
    private boolean pendingLandscape;
    /**
     * Increments whenever a new orientation target is staged. layoutViews saves it before running
     * the anchor and padding updates and commits only if it is unchanged afterwards, so a target
     * staged during those calls is not committed with the old size.
     */
    private int layoutGeneration;
    /**
     * Orientation last sent to mapView.setLandscapeScreen by layoutViews. hasCommittedOrientation
     * stays false until the first commit, so the first layout pass always stages a target.
     */
    private boolean hasCommittedOrientation;
    private boolean committedLandscape;
    /**
     * True only inside a layoutViews pass that is handling a pending orientation; the finally
     * block there resets it.
     */
    private boolean layoutInProgress;
    /**
     * True only while preloadTravelView runs, letting updateMapViewPadding pass its
     * pending-orientation check.
     */
    private boolean preloadingTravel;
    /**
     * Throttle for the onLocationChange diagnostics: the time of the last logged update and the
     * count of all updates so far.
     */
    private long lastLocationLogTime;
    private int locationUpdateCount;
    /**
     * Engine type read once in the constructor. calculateRoute plans a drive route for 0, a ride
     * route for 2 and a walk route for 1.
     */
    private int engineType;
    /**
     * Main-looper handler for posted cross-image, highlight and map-style work; destroyView
     * removes everything still queued on it.
     */
    private Handler mainHandler;
    /**
     * Set when a route result could not be drawn because auto drawing was off or the map had not
     * loaded; onMapLoaded draws the path if this is set and auto drawing is on.
     */
    private boolean needUpdateNaviPath;
    /**
     * Location client for the non-navigation pages: configured by initLocationClient, started by
     * switchPage off the navi page, stopped when the navi page is shown and destroyed in
     * destroyView.
     */
    private AMapLocationClient locationClient;
    /**
     * Bitmap decoded for the location marker and recycled in destroyView.
     */
    private Bitmap locationIcon;
    /**
     * Last successful location-client fix; showMyLocation recentres the map on it.
     */
    private AMapLocation lastLocation;
    /**
     * Link under the car on the navi page, looked up in onLocationChange from the path's steps
     * with the location's step and link indices.
     */
    private AMapNaviSupportLink currentNaviLink;
    /**
     * Last non-null engine location, printed by describeState.
     */
    private AMapNaviLocation lastNaviLocation;
    /**
     * Bundle from onCreate, kept so a first page shown later by checkViewOptions still receives
     * the start state.
     */
    private Bundle initialBundle;
    private ConcurrentHashMap<String, Marker> namedMarkers;

    /**
     * Unwraps a NaviContextWrapper context to its base context. Setup failures are logged, not thrown.
     */
    public NaviViewController(FrameLayout frameLayout) {

        this.viewOptions = new AMapNaviViewOptions();
        // Strategy 10 applies until options or the user pick another.
        this.routeStrategy = 10;
        this.currentViewType = 0;
        this.anchorX = defaultAnchorX;
        this.anchorY = defaultAnchorY;
        this.compassEnabled = true;
        this.pageType = AmapPageType.NAVI;
        this.currentViewType = 0;
        this.resumed = false;
        this.routePoints = new NaviMapController();
        this.locationUpdateCount = 0;
        this.destroyed = false;
        // Capacity 8: pushPage and showInitialPage store at index pageStackDepth, so at most eight
        // pages can be stacked.
        this.pageStack = new PageEntry[8];
        this.displayState = new NaviViewOptions();
        this.currentNaviLink = null;
        this.naviMode = 0;
        this.arrived = false;
        // Bound to the main looper whatever thread runs the constructor, so posted work runs on
        // the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.namedMarkers = new ConcurrentHashMap<>();
        this.mapLoaded = false;
        this.pageStackDepth = 0;
        this.showMode = 1;
        this.carInfo = null;
        this.initialPageShown = false;
        this.landscape = false;
        this.orientationPending = false;
        this.pendingLandscape = false;
        this.layoutGeneration = 0;
        this.hasCommittedOrientation = false;
        this.committedLandscape = false;
        this.layoutInProgress = false;
        this.preloadingTravel = false;
        this.mapLoadedListener = null;
        this.carOverlayVisible = true;
        this.restrictAreaPolygons = null;
        try {
            if (frameLayout.getContext() instanceof NaviContextWrapper) {
                this.context = ((NaviContextWrapper) frameLayout.getContext()).getBaseContext();
            } else {
                this.context = frameLayout.getContext();
            }

            this.rootContainer = frameLayout;
            ResourceProvider.getResources(this.context);
            logCarPos("constructor " + describeThread() + ", rootContext=" + describeContext(frameLayout.getContext()) + ", baseContext=" + describeContext(this.context) + ", " + describeView("mainView", this.rootContainer));
            // Cached here; calculateRoute uses this value and does not read the engine type again.
            this.engineType = getAMapNavi().getEngineType();
            // Seeds the shared city code from preferences, null when none was saved.
            cachedCityCode = UiHelper.getPreference(this.context, "key_city_code", null);
            this.pageEventListener = new NaviViewDelegate(this);
            // The location client exists before any page is shown, but only switchPage starts it.
            initLocationClient();
            // Both registrations are undone in destroyView.
            getAMapNavi().addAMapNaviListener(this);
            getAMapNavi().addParallelRoadListener(this);
            // The map view is created now but added to the root container only in onCreate, at
            // index 0.
            this.mapView = new NaviMapView(this.context, this);
            this.mapView.getAMap().setUseForNavi(true);
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "<init>");
        }
    }

    /**
     * Shows the page for pageEntry at child index 1 and runs the side effects of entering or
     * leaving navigation. It does not touch pageStack, so pushPage, popPage and showInitialPage
     * remove the old child and update the stack themselves. Entering navigation stops the location
     * client, hides the location overlays and restores the orientation saved in onCreate.
     */
    private void switchPage(PageEntry pageEntry) {
        // Going from the navi page straight to route selection tells the host that speech stopped,
        // since the else branch below stops it.
        if (this.currentViewType == 1 && pageEntry.pageType == 2) {
            if (this.viewListener != null) {
                this.viewListener.onStopSpeaking();
            }
        }
        // Updated before the page is built because updateMapStyle, through checkDayAndNight, reads
        // currentViewType.
        this.currentViewType = pageEntry.pageType;
        NaviCustomView activePage = null;
        if (pageEntry.pageType == 1) {
            // Restricted areas belong to route selection, so they are removed before navigation is
            // shown.
            clearRestrictAreaPolygons();
            if (this.locationClient != null) {
                FullLinkLogger.logWithModule("AMapNaviViewController", "action:stopLocation ## \u505c\u6b62\u5b9a\u4f4d");
                this.locationClient.stopLocation();
            }
            // Speech restarts unless displayState.broadcastMode is 3, the value stopNaviSpeaking stores.
            if (3 != this.displayState.broadcastMode) {
                getAMapNavi().startSpeak();
            } else {
                if (this.viewListener != null) {
                    this.viewListener.onStopSpeaking();
                }
            }
            if (this.locationMarker != null) {
                this.locationMarker.setVisible(false);
            }
            if (this.accuracyStrokeCircle != null) {
                this.accuracyStrokeCircle.setVisible(false);
            }
            if (this.accuracyFillCircle != null) {
                this.accuracyFillCircle.setVisible(false);
            }
            if (this.activity != null && this.defaultOrientation != Integer.MAX_VALUE) {
                this.activity.setRequestedOrientation(this.defaultOrientation);
            }
        } else {
            // Any other page stops navigation and speech, restarts location and forces portrait.
            if (this.locationClient != null) {
                this.locationClient.startLocation();
            }
            // Showing a non-navi page ends any navigation running in the engine.
            getAMapNavi().stopNavi();
            NaviPoi naviPoi = this.routePoints != null ? this.routePoints.getStart() : null;
            // With no start, or a start named myLocationName, planning begins at the current
            // position, so a one-shot location fix is requested for it.
            if (naviPoi == null || myLocationName.equals(naviPoi.getName())) {
                boolean started = AMapNaviSupport.getInstance(this.context).startLocationOnceForRoutePlan();
                FullLinkLogger.logWithModule("AMapNaviViewController", "action:startInternalLocationOnceForNoStartRoute ## started=" + started + " , startNull=" + (naviPoi == null));
            }
            getAMapNavi().stopSpeak();
            if (this.locationMarker != null) {
                this.locationMarker.setVisible(true);
            }
            if (this.accuracyStrokeCircle != null) {
                this.accuracyStrokeCircle.setVisible(true);
            }
            if (this.accuracyFillCircle != null) {
                this.accuracyFillCircle.setVisible(true);
            }
            if (this.activity != null) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // The navi page is destroyed rather than kept; the next entry into navigation creates
            // a new one.
            if (this.naviPageView != null) {
                this.naviPageView.onDestroyView();
                this.naviPageView = null;
            }
        }
        if (pageEntry.pageType == 1) {
            if (this.naviPageView == null) {
                this.naviPageView = new NaviView(this.context);
                this.naviPageView.setListener(this.pageEventListener);
                FullScreenInsets.attach(this.naviPageView);
            }
            this.pageType = AmapPageType.NAVI;
            // Orientation is read again so the new navi page lays out for the current screen.
            this.landscape = isOrientationLandscape();
            this.naviPageView.setLandscape(this.landscape);
            this.naviPageView.onCreateView();
            // Index 1 keeps the page above the map view at index 0.
            this.rootContainer.addView(this.naviPageView, 1);
            this.naviPageView.applyViewOptions(this.viewOptions);
            activePage = this.naviPageView;
            if (this.viewListener != null) {
                this.viewListener.onViewTypeChanged(this.pageType);
                this.mapView.clearMarkers();
            }
        } else if (pageEntry.pageType == 2) {
            if (this.routePageView == null) {
                this.routePageView = new RouteSelectView(this.context);
                this.routePageView.setCallback(this.pageEventListener);
            }
            this.pageType = AmapPageType.ROUTE;
            Bundle bundle = pageEntry.pageBundle;
            if (bundle == null) {
                bundle = new Bundle();
            }
            // The current strategy is written into the bundle, overriding any strategy the caller
            // put there; a bundle passed in through popPage is changed in place.
            bundle.putInt("strategy", this.displayState.routeStrategy);
            this.routePageView.restoreState(bundle);
            this.rootContainer.addView(this.routePageView, 1);
            if (this.viewListener != null) {
                this.viewListener.onViewTypeChanged(this.pageType);
            }
            activePage = this.routePageView;
        } else if (pageEntry.pageType == 3) {
            if (this.searchPageView == null) {
                this.searchPageView = new PoiSearchPage(this.context);
                this.searchPageView.setCallback(this.pageEventListener);
            }
            this.rootContainer.addView(this.searchPageView, 1);
            // The search page's state comes straight from the entry's bundle, which may be null.
            this.searchPageView.restoreState(pageEntry.pageBundle);
            // Focuses the search input 200 ms later, on the calling thread's looper.
            new Handler().postDelayed(this.searchPageView::focusInput, 200L);
            activePage = this.searchPageView;
        }
        // Map widgets are set for the new page, then the style and options, all after the page
        // view is attached.
        applyPageState(this.currentViewType);
        updateMapStyle();
        // The page and the host widgets receive the same displayState so both show the same
        // settings.
        if (activePage != null) {
            activePage.applyOptions(this.displayState);
        }
        if (this.lazyViews != null) {
            this.lazyViews.setOptions(this.displayState);
        }
    }

    /**
     * Applies the custom style path only when it is non-empty; onMapLoaded posts this 300 ms after
     * loading.
     */
    public void applyCustomMapStyle() {
        String customMapStylePath = this.viewOptions.getCustomMapStylePath();
        if (!TextUtils.isEmpty(customMapStylePath)) {
            this.mapView.setMapStylePath(customMapStylePath);
        }
    }

    /**
     * Reconciles the screen with viewOptions after a resume or an option change. With the layout
     * hidden, the page view is removed, the stack emptied and the map set up as navigation with no
     * page; with it visible, showInitialPage pushes the first page unless it already did. Widget
     * layout, the active page and the map style are refreshed in both cases.
     */
    private void checkViewOptions() {
        if (!this.resumed) {
            logCarPos("checkViewOptions_skip_not_resume " + describeThread() + ", " + describeOptions());
            return;
        }
        logCarPos("checkViewOptions_begin " + describeThread() + ", currentViewType=" + this.currentViewType + ", childCount=" + this.rootContainer.getChildCount() + ", " + describeOptions() + ", " + describeView("mainView", this.rootContainer) + ", " + describeView("eyrieView", this.mapView));
        updateMapAnchor();
        if (!this.viewOptions.isLayoutVisible()) {
            // Child 0 is the map view, so only a page view at index 1 is removed.
            if (this.rootContainer.getChildCount() > 1) {
                this.rootContainer.removeViewAt(1);
            }
            this.initialPageShown = false;
            this.pageStackDepth = 0;
            updateLogoPosition(10, 8);
            // With no pages the controller still runs as page type 1, so navi-only callbacks keep
            // working, while getActivePage returns null because the depth is 0.
            this.currentViewType = 1;
            if (this.viewOptions.isAutoDrawRoute() && this.mapView != null) {
                this.mapView.updateNaviPath();
                // null lets updateMapViewPadding use the route overlay rect from the options or
                // its built-in default.
                updateMapViewPadding(null);
            }
            applyPageState(this.currentViewType);
        } else {
            showInitialPage(this.initialBundle);
        }
        if (this.mapView != null) {
            this.mapView.updateWidgetLayout(isOrientationLandscape(), this.viewWidth, this.viewHeight);
        }
        if (getActivePage() != null) {
            getActivePage().onResume();
        }
        updateMapStyle();
        logCarPos("checkViewOptions_end " + describeThread() + ", currentViewType=" + this.currentViewType + ", childCount=" + this.rootContainer.getChildCount() + ", anchor=" + this.anchorX + "," + this.anchorY + ", viewSize=" + this.viewWidth + "x" + this.viewHeight);
    }

    /**
     * Shared by onArriveDestination and onEndEmulatorNavi: marks arrival and turns off turn
     * arrows, cameras, camera distance and the overspeed pulse before telling the page and the
     * progress widget. onStartNavi clears the flag again.
     */
    private void handleArrival() {
        try {
            arrived = true;
            if (mapView != null) {
                mapView.setTurnArrowVisible(false);
                mapView.setCameraVisible(false);
                mapView.setCameraDistanceVisible(false);
                mapView.setOverSpeedPulseEnabled(false);
            }
            if (getActivePage() != null) {
                getActivePage().onArrived();
            }
            if (lazyViews != null) {
                lazyViews.updateProgress(true);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onArriveEnd");
        }
    }

    /**
     * During a pending orientation change on the navi page, reapplies padding at once for an
     * active navigation whose map view reports isSpecialTravelType(), instead of waiting for the
     * layout pass; navigation type -1 is left alone.
     */
    private void preloadTravelView() {
        if (orientationPending && currentViewType == 1 && mapView != null) {
            AMapNavi navi = getAMapNavi();
            if (navi != null && navi.getNaviType() != -1 && mapView.isSpecialTravelType()) {
                AMapNaviPath naviPath = navi.getNaviPath();
                if (naviPath != null) {
                    int routeType = naviPath.getRouteType();
                    // A known path must have route type 2, 3 or 4; with no path at all the preload
                    // still goes ahead.
                    if (routeType != 2 && routeType != 3 && routeType != 4) {
                        return;
                    }
                }
                // The flag lets updateMapViewPadding pass its pending-orientation check, and the
                // finally block clears it even if the page's onResume throws.
                preloadingTravel = true;
                try {
                    NaviCustomView activePage = getActivePage();
                    if (activePage != null) {
                        activePage.onResume();
                    } else {
                        updateMapViewPadding(null);
                    }
                    logCarPos("controller_preload_travel_orientation_padding " + describeThread() + ", generation=" + layoutGeneration + ", targetLandscape=" + pendingLandscape + ", cachedSize=" + viewWidth + "x" + viewHeight + ", layoutVisible=" + viewOptions.isLayoutVisible() + ", " + describeView("eyrieView", mapView));
                } finally {
                    preloadingTravel = false;
                }
            }
        }
    }

    /**
     * Sends the drawing options from viewOptions to the map view. A null image option is not sent,
     * so an image set by an earlier call is not cleared here; setViewOptions calls this after
     * syncDisplayState.
     */
    private void applyOverlayOptions() {
        if (this.mapView != null) {
            this.mapView.setRouteVisible(this.viewOptions.isAutoDrawRoute());
            Bitmap startMarker = this.viewOptions.getStartMarker();
            if (startMarker != null) {
                this.mapView.setStartMarkerImage(startMarker);
            }
            Bitmap endMarker = this.viewOptions.getEndMarker();
            if (endMarker != null) {
                this.mapView.setEndMarkerImage(endMarker);
            }
            Bitmap wayMarker = this.viewOptions.getWayMarker();
            if (wayMarker != null) {
                // The way-point image goes as raw pixel bytes copied in the bitmap's own pixel
                // format, sized by getByteCount, with width and height alongside.
                int byteCount = wayMarker.getByteCount();
                ByteBuffer buffer = ByteBuffer.allocate(byteCount);
                wayMarker.copyPixelsToBuffer(buffer);
                this.mapView.setCustomRouteImage(2, buffer.array(), byteCount, wayMarker.getWidth(), wayMarker.getHeight());
            }
            Bitmap carBitmap = this.viewOptions.getCarBitmap();
            if (carBitmap != null) {
                this.mapView.setCarImage(carBitmap);
            }
            Bitmap fourCornersBitmap = this.viewOptions.getFourCornersBitmap();
            if (fourCornersBitmap != null) {
                this.mapView.setFourCornersImage(fourCornersBitmap);
            }
            Bitmap monitorMarker = this.viewOptions.getMonitorMarker();
            if (monitorMarker != null) {
                // One copy of the monitor image's pixels is registered under each of the ids
                // below.
                int byteCount = monitorMarker.getByteCount();
                ByteBuffer buffer = ByteBuffer.allocate(byteCount);
                monitorMarker.copyPixelsToBuffer(buffer);
                byte[] pixels = buffer.array();
                int width = monitorMarker.getWidth();
                int height = monitorMarker.getHeight();
                this.mapView.setCameraImage(110986, pixels, byteCount, width, height);
                this.mapView.setCameraImage(110987, pixels, byteCount, width, height);
                this.mapView.setCameraImage(110988, pixels, byteCount, width, height);
                this.mapView.setCameraImage(110989, pixels, byteCount, width, height);
                this.mapView.setCameraImage(110990, pixels, byteCount, width, height);
                this.mapView.setCameraImage(110991, pixels, byteCount, width, height);
                this.mapView.setCameraImage(110992, pixels, byteCount, width, height);
                this.mapView.setCameraImage(110993, pixels, byteCount, width, height);
                this.mapView.setCameraImage(110994, pixels, byteCount, width, height);
                this.mapView.setCameraImage(110995, pixels, byteCount, width, height);
                this.mapView.setCameraImage(110996, pixels, byteCount, width, height);
            }
            // Grey-after-pass follows the option on every call, unlike the images above.
            this.mapView.setGreyAfterPass(this.viewOptions.isAfterRouteAutoGray());
            RouteOverlayOptions routeOverlayOptions = this.viewOptions.getRouteOverlayOptions();
            if (routeOverlayOptions != null) {
                // A width of zero or less is not sent.
                if (routeOverlayOptions.getLineWidth() > 0.0F) {
                    this.mapView.setLineWidth(this.viewOptions.getRouteOverlayOptions().getLineWidth());
                }
                Bitmap arrowOnTrafficRoute = routeOverlayOptions.getArrowOnTrafficRoute();
                if (arrowOnTrafficRoute != null) {
                    this.mapView.setTrafficArrowImage(arrowOnTrafficRoute);
                }
                // Arrow colours and the 3D arrow flag are sent whenever route overlay options
                // exist, even at their default values.
                this.mapView.setRouteSurfaceColor(routeOverlayOptions.getArrowColor());
                this.mapView.setRouteWallColor(routeOverlayOptions.getArrowSideColor());
                this.mapView.setRouteArrow3d(routeOverlayOptions.isTurnArrowIs3D(), 0.0F);
                CoreRouteDashedLineColor dashedLineColor = routeOverlayOptions.getDashedLineColor();
                if (dashedLineColor != null) {
                    this.mapView.setDashedLineColor(dashedLineColor);
                }
                CoreRoutePassLineColor routeGreyColor = routeOverlayOptions.getRouteGreyColor();
                if (routeGreyColor != null) {
                    this.mapView.setRouteGreyColor(routeGreyColor);
                }
                List<CoreRouteTrafficStatusColor> routeStatusColor = routeOverlayOptions.getRouteStatusColor();
                if (routeStatusColor != null && !routeStatusColor.isEmpty()) {
                    this.mapView.setRouteStatusColors(routeStatusColor);
                }
                // Leader line colour and the traffic line are applied only when route overlay
                // options exist.
                this.mapView.setVectorlineColor(this.viewOptions.getLeaderLineColor());
                this.mapView.setTrafficLineEnabled(this.viewOptions.isTrafficLine());
            }
        }
    }

    /**
     * Keeps the built-in lane view in step with the options: it is used only when the layout is
     * hidden, lane info is on and the navi type is DRIVER, and hidden in every other case. It does
     * nothing until onCreate has created lazyViews.
     */
    private void updateDriveWayView() {
        if (this.rootContainer == null || this.lazyViews == null) {
            return;
        }
        if (this.viewOptions == null || this.viewOptions.isLayoutVisible() || !this.viewOptions.isLaneInfoShow() || this.displayState == null || this.displayState.viewNaviType != AmapNaviType.DRIVER) {
            hideDriveWayView();
            return;
        }
        DriveWayView lazyDriveWayView = this.lazyViews.getDriveWayView();
        // A host lane view set through setDriveWayView takes precedence; the built-in view is then
        // neither created nor registered again.
        if (lazyDriveWayView != null && lazyDriveWayView != this.driveWayView) {
            return;
        }
        if (this.driveWayView == null) {
            this.driveWayView = new DriveWayView(this.context);
            this.driveWayView.setVisibility(View.GONE);
        }
        // Added once, centred at the top and dp2px(16) down; a view that already has a parent is
        // not added again.
        if (this.driveWayView.getParent() == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = NaviViewUtil.dp2px(this.context, 16);
            this.rootContainer.addView(this.driveWayView, layoutParams);
        }
        // Registers the built-in view with lazyViews; showLaneInfo compares against this
        // registration to decide whether to hide it.
        this.lazyViews.setDriveWayView(this.driveWayView);
    }

    private void hideDriveWayView() {
        if (this.driveWayView != null) {
            this.driveWayView.setVisibility(View.GONE);
        }
    }

    /**
     * Looked up on every call. An AMapException is reported and gives null, which some callers
     * such as stopNaviSpeaking check, while others use the result inside their own try blocks.
     */
    private AMapNavi getAMapNavi() {
        try {
            return AMapNavi.getInstance(this.context);
        } catch (AMapException th) {
            ErrorReporter.report(th, "AMapNaviViewController", "getAMapNavi");
            return null;
        }
    }

    /**
     * Gives the page for currentViewType only while the layout is visible and the stack is not
     * empty; otherwise null, so page callbacks are skipped when the host hides the built-in layout
     * or before the first page.
     */
    private NaviCustomView getActivePage() {
        if (this.viewOptions.isLayoutVisible() && this.pageStackDepth > 0) {
            int viewType = this.currentViewType;
            if (viewType == 1) {
                if (this.naviPageView != null) {
                    return this.naviPageView;
                }
                return null;
            } else if (viewType == 2) {
                if (this.routePageView != null) {
                    return this.routePageView;
                }
                return null;
            } else if (viewType == 3 && this.searchPageView != null) {
                return this.searchPageView;
            }
        }
        return null;
    }

    public boolean isArrived() {
        return arrived;
    }

    public boolean isAutoChangeZoomEnabled() {
        if (viewOptions == null) {
            viewOptions = new AMapNaviViewOptions();
        }
        return viewOptions.isAutoChangeZoom();
    }

    /**
     * Landscape if the activity requested SCREEN_ORIENTATION_LANDSCAPE or the current
     * configuration is landscape; other landscape constants, such as reverse or sensor landscape,
     * count only through the configuration. Errors give false.
     */
    public boolean isOrientationLandscape() {
        try {
            return (activity != null && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "isOrientationLandscape");
            return false;
        }
    }

    /**
     * Show mode 2 is what displayOverview and onOverviewCheckChanged(true) set; false without a
     * map view.
     */
    public boolean isRouteOverviewNow() {
        try {
            if (this.mapView == null) {
                return false;
            }
            return this.mapView.getShowMode() == 2;
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "isRouteOverviewNow");
            return false;
        }
    }

    public boolean isCrossImageVisible() {
        return this.crossImageVisible;
    }

    public void notifyScanViewButtonClick() {
        if (this.viewListener != null) {
            this.viewListener.onScanViewButtonClick();
        }
    }

    /**
     * Returns true when the host was told to exit: with an empty stack, or when the top page asks
     * to close and nothing lies below it; an error also returns true. Returns false when the page
     * handled back itself or the page below was shown. The search page handles back but never
     * causes a pop here.
     */
    public boolean handleBackPressed() {
        try {
            if (this.pageStackDepth <= 0) {
                if (this.viewListener != null) {
                    this.viewListener.onAMapNaviViewExit();
                }
                return true;
            }
            boolean popRequested = false;
            int depth = this.pageStackDepth;
            switch (this.pageStack[this.pageStackDepth - 1].pageType) {
                case 1:
                    if (this.naviPageView != null) {
                        popRequested = this.naviPageView.handleBackPressed();
                        break;
                    }
                    break;
                case 2:
                    if (this.routePageView != null) {
                        popRequested = this.routePageView.handleBackPressed();
                        break;
                    }
                    break;
                case 3:
                    if (this.searchPageView != null) {
                        this.searchPageView.handleBackPressed();
                    }
                    popRequested = false;
                    break;
            }
            // A page that already closed itself (the navi page exiting) is not popped again.
            if (popRequested && this.pageStackDepth == depth) {
                if (!popPage(null)) {
                    if (this.viewListener != null) {
                        this.viewListener.onAMapNaviViewExit();
                    }
                    return true;
                }
            }
            return false;
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onBackPressed");
            return true;
        }
    }

    /**
     * Only stages the new orientation; layoutViews commits it once the view has the right shape.
     * Example: committed portrait, device turned to landscape: nothing is pending and the value
     * differs, so the generation goes up and the landscape target is staged; turning back before
     * layout flips the target and raises the generation again.
     */
    public void handleConfigurationChanged() {
        try {
            if (destroyed) {
                return;
            }
            boolean isOrientationLandscape = isOrientationLandscape();
            boolean changedFromCommitted = true;
            boolean pendingFlipped = orientationPending && pendingLandscape != isOrientationLandscape;
            if (hasCommittedOrientation && committedLandscape == isOrientationLandscape) {
                changedFromCommitted = false;
            }
            if (pendingFlipped || (!orientationPending && changedFromCommitted)) {
                layoutGeneration++;
                pendingLandscape = isOrientationLandscape;
                orientationPending = true;
            }
            // landscape follows the configuration at once for the navi page, while the map's own
            // landscape flag waits for the commit in layoutViews.
            landscape = isOrientationLandscape;
            if (naviPageView != null) {
                naviPageView.setLandscape(isOrientationLandscape);
            }
            // May reapply padding early for special travel types, as described at
            // preloadTravelView.
            preloadTravelView();
            logCarPos("controller_onConfigurationChanged_wait_layout " + describeThread() + ", cachedSize=" + viewWidth + "x" + viewHeight + ", generation=" + layoutGeneration + ", pending=" + orientationPending + ", pendingLandscape=" + pendingLandscape + ", hasCommittedOrientation=" + hasCommittedOrientation + ", committedLandscape=" + committedLandscape + ", isLandscape=" + landscape + ", " + describeView("eyrieView", mapView));
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onConfigurationChanged");
        }
    }

    /**
     * Tears down inside a single try, so a failing step skips every later one. Order: reference
     * count, queued main-thread work, location client and overlays, host views, time callbacks,
     * map view, pages, host widgets, then engine listener registration and the screen-on flag.
     */
    public void destroyView() {
        try {
            if (destroyed) {
                return;
            }
            destroyed = true;
            // Example: with two controllers the first destroy leaves 1 and keeps the location
            // manager; the second reaches 0 and releases it.
            naviReferenceCount -= 1;
            if (naviReferenceCount == 0) {
                AMapNavi.releaseLocManager();
            }
            FullLinkLogger.logMessage("AMapNavi-AMapNaviViewOnDestroy mAMapNaviReference : " + naviReferenceCount);
            if (mainHandler != null) {
                // Removes pending cross-image, highlight and style runnables so none of them run
                // after teardown.
                this.mainHandler.removeCallbacksAndMessages(null);
            }
            if (this.locationClient != null) {
                this.locationClient.unRegisterLocationListener(this);
                this.locationClient.onDestroy();
                this.locationClient = null;
            }
            if (this.locationIcon != null) {
                this.locationIcon.recycle();
                this.locationIcon = null;
            }
            if (this.accuracyStrokeCircle != null) {
                this.accuracyStrokeCircle.remove();
            }
            if (this.accuracyFillCircle != null) {
                this.accuracyFillCircle.remove();
            }
            if (this.locationMarker != null) {
                this.locationMarker.remove();
            }
            // Detaches the map view and page from the host before the map view is deactivated.
            this.rootContainer.removeAllViews();
            TimeChangeBroadcastReceiver.getInstance().removeOnTimeChangeCallBack(this.context, this);
            if (this.mapView != null) {
                this.mapView.deactivate();
                this.mapView = null;
            }
            if (this.naviPageView != null) {
                this.naviPageView.setListener((NaviViewDelegate) null);
                this.naviPageView.onDestroyView();
                this.naviPageView = null;
            }
            if (this.routePageView != null) {
                this.routePageView.setCallback((NaviViewDelegate) null);
                this.routePageView.destroy();
                this.routePageView = null;
            }
            if (this.lazyViews != null) {
                this.lazyViews.release();
                this.lazyViews = null;
            }
            if (this.activity != null) {
                this.activity = null;
            }
            getAMapNavi().removeAMapNaviListener(this);
            getAMapNavi().removeParallelRoadListener(this);
            this.rootContainer.setKeepScreenOn(false);
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onDestroy");
        }
    }

    /**
     * Returns the host's answer; false without a listener or when the listener throws.
     */
    public boolean dispatchNaviBackClick() {
        try {
            if (this.viewListener != null) {
                return this.viewListener.onNaviBackClick();
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onNaviBackClick");
        }
        return false;
    }

    /**
     * Forwarded only while pageType is NAVI.
     */
    public void dispatchNaviCancel() {
        try {
            if (this.viewListener != null && this.pageType == AmapPageType.NAVI) {
                this.viewListener.onNaviCancel();
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onNaviCancel");
        }
    }

    public void dispatchNaviSetting() {
        try {
            if (this.viewListener != null) {
                this.viewListener.onNaviSetting();
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onNaviSetting");
        }
    }

    /**
     * Clears resumed so a checkViewOptions triggered by setViewOptions while paused is skipped
     * until the next resume.
     */
    public final void pauseView() {
        try {
            this.resumed = false;
            if (this.mapView != null) {
                this.mapView.pause();
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onPause");
        }
    }

    /**
     * resumed is set before checkViewOptions, which returns early otherwise; option changes made
     * while paused are reconciled here.
     */
    public void resumeView() {
        try {
            this.resumed = true;
            if (this.mapView != null) {
                this.mapView.resume();
            }
            logCarPos("controller_onResume " + describeThread() + ", currentViewType=" + currentViewType + ", " + describeOptions() + ", " + describeView("mainView", rootContainer) + ", " + describeView("eyrieView", mapView));
            checkViewOptions();
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onResume");
        }
    }

    /**
     * Mode 3 stays in displayState until onBroadcastModeChanged or syncDisplayState overwrites it,
     * so switchPage keeps speech off on the next return to navigation.
     */
    public void stopNaviSpeaking() {
        try {
            this.displayState.broadcastMode = 3;
            if (getAMapNavi() != null) {
                getAMapNavi().stopSpeak();
            }
            if (this.viewListener != null) {
                this.viewListener.onStopSpeaking();
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onStopSpeaking");
        }
    }

    /**
     * Sets show mode 1 on the map only; unlike setShowMode it leaves showMode and the navi page's
     * mode unchanged.
     */
    public void recoverLockMode() {
        try {
            logCarPos("recoverLockMode_begin " + describeState("controller.recoverLockMode", 1));
            if (this.mapView != null) {
                this.mapView.setShowMode(1);
            }
            logCarPos("recoverLockMode_end " + describeState("controller.recoverLockMode", 1));
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "recoverLockMode");
        }
    }

    /**
     * Asks the map view to redraw the navigation path, the same call onCalculateRouteSuccess makes
     * after a new route.
     */
    public void refreshRoutePaths() {
        try {
            if (this.mapView != null) {
                this.mapView.updateNaviPath();
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "refreshRoutePaths");
        }
    }

    /**
     * Always returns false, after the active page and the host listener have both seen the click.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            if (getActivePage() != null) {
                getActivePage().onMarkerClick(marker);
            }
            if (this.markerClickListener != null) {
                this.markerClickListener.onMarkerClick(marker);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onMarkerClick");
        }
        return false;
    }

    /**
     * Acts only on a successful last fix with non-zero latitude and longitude; moves or creates
     * the marker and animates the camera to it at zoom 15.
     */
    public void showMyLocation() {
        try {
            if (this.lastLocation != null && this.lastLocation.getErrorCode() == 0 && this.lastLocation.getLatitude() != 0.0d && this.lastLocation.getLongitude() != 0.0d) {
                if (getMap() != null) {
                    updateLocationMarker(this.lastLocation);
                    getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude()), 15.0f));
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "showMyLocation");
        }
    }

    /**
     * Computes the lock-centre fractions and sends them to the map view. An explicit mapCenter
     * option above 0 wins on its axis. Otherwise X is 0.5 except in landscape with the cross
     * image, and Y comes from NaviViewUtil.getAnchorY with default 0.75 in navi mode 0; in mode 1
     * it is 0.5 without the cross image or in landscape, else getAnchorY with default 0.7. Returns
     * early while an orientation is pending outside a layout pass, because the cached size belongs
     * to the old orientation.
     */
    public void updateMapAnchor() {
        try {
            if (this.orientationPending && !this.layoutInProgress) {
                logCarPos("updateMapAnchor_wait_layout " + describeThread() + ", generation=" + this.layoutGeneration + ", pendingLandscape=" + this.pendingLandscape + ", cachedSize=" + this.viewWidth + "x" + this.viewHeight + ", " + describeView("eyrieView", this.mapView));
                return;
            }
            if (this.viewOptions.getMapCenter_X() > 0.0d) {
                this.anchorX = this.viewOptions.getMapCenter_X();
            } else if (this.landscape) {
                if (!this.crossImageVisible) {
                    this.anchorX = 0.5d;
                } else {
                    int width = this.viewWidth;
                    boolean isSpecialAndAsp = FullScreenInsets.j();
                    double assumedForeportCenterX = 0.75d;
                    double rightInset;
                    // Landscape with the cross image shown: x defaults to 0.75. When the width is
                    // known and FullScreenInsets.j() holds, NaviViewUtil.getRightInset() is subtracted from three quarters of the
                    // width. Example: width 2000 and NaviViewUtil.getRightInset() of 100 give (1500 - 100) / 2000 = 0.7.
                    if (width > 0 && isSpecialAndAsp) {
                        assumedForeportCenterX = (double) width;
                        rightInset = NaviViewUtil.getRightInset();
                        assumedForeportCenterX = (assumedForeportCenterX * 0.75d - rightInset) / assumedForeportCenterX;
                    }
                    this.anchorX = assumedForeportCenterX;
                }
            } else {
                this.anchorX = defaultAnchorX;
            }
            if (this.viewOptions.getMapCenter_Y() > 0.0d) {
                this.anchorY = this.viewOptions.getMapCenter_Y();
            } else if (this.naviMode == 0) {
                this.anchorY = NaviViewUtil.getAnchorY(this.context, this.mapView, this.viewHeight, defaultAnchorY);
            } else if (!this.crossImageVisible || this.landscape) {
                this.anchorY = 0.5d;
            } else {
                this.anchorY = NaviViewUtil.getAnchorY(this.context, this.mapView, this.viewHeight, 0.7d);
            }
            this.mapView.setLockCenter(this.anchorX, this.anchorY);
            logCarPos("updateMapAnchor " + describeThread() + ", anchor=" + this.anchorX + "," + this.anchorY + ", currentNaviMode=" + this.naviMode + ", isLandscape=" + this.landscape + ", isCrossShowing=" + this.crossImageVisible + ", mapCenterOption=" + this.viewOptions.getMapCenter_X() + "," + this.viewOptions.getMapCenter_Y() + ", " + describeView("mainView", this.rootContainer) + ", " + describeView("eyrieView", this.mapView));
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "updateMapAnchor");
        }
    }

    /**
     * A custom style path wins; otherwise checkDayAndNight picks the day or night map type for the
     * current page.
     */
    public void updateMapStyle() {
        try {
            String customMapStylePath = this.viewOptions.getCustomMapStylePath();
            if (TextUtils.isEmpty(customMapStylePath)) {
                checkDayAndNight();
            } else {
                this.mapView.setMapStylePath(customMapStylePath);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "updateMapStyle");
        }
    }

    public void zoomIn() {
        try {
            if (this.mapView != null) {
                this.mapView.zoomIn();
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "zoomIn");
        }
    }

    public void zoomOut() {
        try {
            if (this.mapView != null) {
                this.mapView.zoomOut();
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "zoomOut");
        }
    }

    @Override
    public void hideCross() {
    }

    /**
     * Acts only on the navi page, hiding lanes in the page and in the host widgets.
     */
    @Override
    public void hideLaneInfo() {
        try {
            if (this.currentViewType == 1) {
                if (this.naviPageView != null) {
                    this.naviPageView.hideLaneInfo();
                }
                if (this.lazyViews != null) {
                    this.lazyViews.hideLaneInfo();
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "hideLaneInfo");
        }
    }

    /**
     * Passes the zoom straight to the map view; viewOptions is not changed, so getZoom still
     * reports the option's value.
     */
    public void setLockZoom(int zoom) {
        try {
            if (this.mapView != null) {
                this.mapView.setZoom(zoom);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setLockZoom");
        }
    }

    public double getAnchorX() {
        return this.anchorX;
    }

    public double getAnchorY() {
        return this.anchorY;
    }

    public int getCurrentViewType() {
        return this.currentViewType;
    }

    /**
     * Only the navi page shows parallel-road state; updates arriving on other pages are dropped.
     */
    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus status) {
        try {
            if (this.currentViewType == 1 && this.naviPageView != null) {
                this.naviPageView.updateParallelRoad(status);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "notifyParallelRoad");
        }
    }

    @Override
    public void onArriveDestination() {
        handleArrival();
    }

    /**
     * Logs the error code and detail, or null, and forwards the result to the active page only.
     */
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        try {
            FullLinkLogger.logWithModule("AMapNaviViewController", "onCalculateRouteFailure, routeResult=" + (aMapCalcRouteResult != null ? "errorCode=" + aMapCalcRouteResult.getErrorCode() + ", errorDetail=" + aMapCalcRouteResult.getErrorDetail() : "null") + ", currentViewType=" + this.currentViewType);
            if (getActivePage() != null) {
                getActivePage().onCalculateRouteFailure(aMapCalcRouteResult);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onCalculateRouteFailure");
        }
    }

    /**
     * Draws the path now when auto drawing is on and the map has loaded, otherwise defers it to
     * onMapLoaded. With an active page the page is notified and the method returns; only without
     * one is the camera padding refreshed.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        try {
            FullLinkLogger.logWithModule("AMapNaviViewController", "onCalculateRouteSuccess, isAutoDrawRoute=" + this.viewOptions.isAutoDrawRoute() + ", isMapLoaded=" + this.mapLoaded + ", routeResult=" + (aMapCalcRouteResult != null ? "errorCode=" + aMapCalcRouteResult.getErrorCode() : "null") + ", currentViewType=" + this.currentViewType);
            if (this.viewOptions.isAutoDrawRoute() && this.mapLoaded) {
                this.mapView.updateNaviPath();
                updateMapAnchor();
                // Cleared so onMapLoaded does not draw the same result again.
                this.needUpdateNaviPath = false;
            } else {
                this.needUpdateNaviPath = true;
            }
            if (getActivePage() != null) {
                getActivePage().onCalculateRouteSuccess(aMapCalcRouteResult);
                // On the route page, every calculated path is drawn after mapView.clearMarkers().
                if (this.currentViewType == 2) {
                    this.mapView.clearMarkers();
                    for (Map.Entry<Integer, AMapNaviPath> entry : getAMapNavi().getNaviPaths().entrySet()) {
                        AMapNaviPath value = entry.getValue();
                        this.mapView.updateRouteOverlays(value);
                    }
                    return;
                }
                return;
            }
            updateMapViewPadding(null);
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onCalculateRouteSuccess");
        }
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
    }

    /**
     * With an empty stack the requested margins are ignored and 10 and 8 are used; with pages each
     * margin is at least its default. Example: (5, 20) gives 10 and 20, to which the NaviViewUtil
     * left and bottom insets are added. Nothing is applied while the layout is hidden.
     */
    public void updateLogoPosition(int left, int bottom) {
        try {
            int depth = this.pageStackDepth;
            int bottomMargin = 8;
            int leftMargin = 10;
            if (depth > 0) {
                leftMargin = Math.max(left, 10);
                bottomMargin = Math.max(bottom, 8);
            }
            if (this.mapView != null) {
                int logoX = leftMargin + NaviViewUtil.getLeftInset();
                int logoY = bottomMargin + NaviViewUtil.getBottomInset(this.context, this.mapView);
                if (this.viewOptions.isLayoutVisible()) {
                    this.mapView.setLogoMargins(logoX, logoY);
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "updateLogoPosition");
        }
    }

    /**
     * Passes the move to the active page, the host widgets and the host listener, in that order;
     * the finish event below skips the widgets.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        try {
            if (getActivePage() != null) {
                getActivePage().onCameraMove(cameraPosition);
            }
            if (this.lazyViews != null) {
                this.lazyViews.onCameraPositionChanged(cameraPosition);
            }
            if (this.cameraChangeListener != null) {
                this.cameraChangeListener.onCameraChange(cameraPosition);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onCameraChange");
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        try {
            if (getActivePage() != null) {
                getActivePage().onCameraChangeFinished(cameraPosition);
            }
            if (this.cameraChangeListener != null) {
                this.cameraChangeListener.onCameraChangeFinish(cameraPosition);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onCameraChangeFinish");
        }
    }

    @Override
    public void onEndEmulatorNavi() {
        handleArrival();
    }

    /**
     * Not gated on currentViewType; naviPageView is null after switchPage has shown another page,
     * because it destroys the navi page there.
     */
    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo innerNaviInfo) {
        try {
            if (this.naviPageView != null) {
                this.naviPageView.updateNaviInfo(innerNaviInfo);
            }
            if (this.lazyViews != null) {
                this.lazyViews.updateNaviInfo(innerNaviInfo);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onInnerNaviInfoUpdate");
        }
    }

    /**
     * Stores the latest engine location, logs with throttling and, on the navi page, resolves the
     * link under the car. Exceptions are reported rather than thrown.
     */
    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        AMapNaviPath aMapNaviPath;
        try {
            if (aMapNaviLocation != null) {
                this.lastNaviLocation = aMapNaviLocation;
            }
            this.locationUpdateCount++;
            long currentTimeMillis = System.currentTimeMillis();
            // The first five updates always log; after that a log needs more than 3000 ms since
            // the last one. Example: fifth update logged at t=0, then updates at 1000 and 3500 ms:
            // only the one at 3500 logs.
            if (this.locationUpdateCount <= 5 || currentTimeMillis - this.lastLocationLogTime > 3000L) {
                this.lastLocationLogTime = currentTimeMillis;
                logCarPos("onLocationChange " + describeThread() + ", currentViewType=" + this.currentViewType + ", isMapLoaded=" + this.mapLoaded + ", currentNaviMode=" + this.naviMode + ", showMode=" + this.showMode + ", anchor=" + this.anchorX + "," + this.anchorY + ", viewSize=" + this.viewWidth + "x" + this.viewHeight + ", " + describeLocation(aMapNaviLocation) + ", " + describeView("mainView", this.rootContainer) + ", " + describeView("eyrieView", this.mapView));
            }
            if (this.currentViewType == 1) {
                try {
                    aMapNaviPath = getAMapNavi().getNaviPath();
                } catch (Throwable th) {
                    ErrorReporter.report(th, "AMapNaviViewController", "getNaviPath error");
                    aMapNaviPath = null;
                }
                this.currentNaviLink = (AMapNaviSupportLink) ((AMapNaviStep) aMapNaviPath.getSteps().get(aMapNaviLocation.getCurStepIndex())).getLinks().get(aMapNaviLocation.getCurLinkIndex());
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onLocationChange");
        }
    }

    /**
     * Handles location-client fixes. A failed fix is logged and dropped. A success updates
     * lastLocation, the shared city code and the my-location POI in routePoints, and creates the
     * location marker if none exists; later fixes here do not move the marker, only showMyLocation
     * does.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        double latitude;
        double longitude;
        try {
            if (aMapLocation.getErrorCode() != 0) {
                String message = "onLocationChanged \u5b9a\u4f4d\u5931\u8d25," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                FullLinkLogger.logWithModule("AMapNaviViewController", "action:onLocationChanged ## " + message);
                return;
            }
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            FullLinkLogger.logWithModule("AMapNaviViewController", "action:onLocationChanged ## latitude=" + latitude + " , longitude=" + longitude);
            // Without a start point, the route page receives the fix as a point picked on the map.
            if (this.routePoints.getStart() == null) {
                this.routePageView.setPoiFromMap(aMapLocation.getErrorCode(), new LatLng(latitude, longitude));
            }
            this.lastLocation = aMapLocation;
            String cityCode = aMapLocation.getCityCode();
            // Only a non-empty code that differs from the cached one is written to preferences.
            if (!TextUtils.isEmpty(cityCode) && !cityCode.equals(cachedCityCode)) {
                cachedCityCode = cityCode;
                UiHelper.putPreference(this.context, "key_city_code", cityCode);
            }
            this.routePoints.setMyLocation(new NaviPoi(myLocationName, new LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude()), ""));
            if (this.locationMarker == null) {
                updateLocationMarker(aMapLocation);
            }
        } catch (Throwable th) {
            FullLinkLogger.logMessage("action:onLocationChanged ## Throwable getError : " + dd.a(th));
            ErrorReporter.report(th, "AMapNaviViewController", "onLocationChanged");
        }
    }

    /**
     * Sets mapLoaded first so later route results draw at once, draws a deferred path, then
     * refreshes navi info, anchor, the active page and logo margins before notifying the host and
     * its loaded listener. The custom style is applied again 300 ms later on the main thread.
     */
    @Override
    public void onMapLoaded() {
        FullLinkLogger.logWithModule("AMapNaviViewController", "onMapLoaded, isAutoDrawRoute=" + this.viewOptions.isAutoDrawRoute() + ", isNeedUpdateNaviPath=" + this.needUpdateNaviPath + ", currentViewType=" + this.currentViewType);
        logCarPos("onMapLoaded " + describeThread() + ", isAutoDrawRoute=" + this.viewOptions.isAutoDrawRoute() + ", isNeedUpdateNaviPath=" + this.needUpdateNaviPath + ", currentViewType=" + this.currentViewType + ", currentNaviMode=" + this.naviMode + ", showMode=" + this.showMode + ", anchor=" + this.anchorX + "," + this.anchorY + ", viewSize=" + this.viewWidth + "x" + this.viewHeight + ", " + describeOptions() + ", " + describeView("mainView", this.rootContainer) + ", " + describeView("eyrieView", this.mapView));
        this.mapLoaded = true;
        if (this.viewOptions.isAutoDrawRoute() && this.mapView != null && this.needUpdateNaviPath) {
            this.mapView.updateNaviPath();
        }
        try {
            getAMapNavi().refreshNaviInfo();
            updateMapAnchor();
            if (getActivePage() != null) {
                getActivePage().onResume();
            }
            // Margins of dp2px(45) and dp2px(7); updateLogoPosition raises them to at least 10 and
            // 8 when pages exist and uses 10 and 8 when none do.
            updateLogoPosition(NaviViewUtil.dp2px(this.context, 45), NaviViewUtil.dp2px(this.context, 7));
            if (this.viewListener != null) {
                this.viewListener.onNaviViewLoaded();
            }
            if (this.mapLoadedListener != null) {
                this.mapLoadedListener.onMapLoaded();
            }
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NaviViewController.this.applyCustomMapStyle();
                }
            }, 300L);
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onMapLoaded");
        }
    }

    /**
     * Mode 1 is reported to the host as locked, any other mode as unlocked.
     */
    @Override
    public void onMapModeChanged(int showMode) {
        try {
            if (this.naviPageView != null) {
                this.naviPageView.setViewMode(showMode);
            }
            if (this.viewListener != null) {
                this.viewListener.onLockMap(showMode == 1);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onMapShowModeChanged");
        }
    }

    /**
     * Every diagnostic line in this class goes through here with the CarPosDiag prefix; the
     * describe helpers below only build strings and accept null inputs.
     */
    private void logCarPos(String message) {
        FullLinkLogger.logWithModule("AMapNaviViewController", "CarPosDiag " + message);
    }

    private String describeThread() {
        return "thread=" + Thread.currentThread().getName() + ", mainThread=" + (Looper.myLooper() == Looper.getMainLooper());
    }

    private String describeContext(Context context) {
        if (context == null) {
            return "null";
        }
        return context.getClass().getName();
    }

    /**
     * Reports size, layout and screen position, transform, visibility and attachment; a view with
     * no display reports displayId -1.
     */
    private String describeView(String name, View view) {
        if (view == null) {
            return name + "=null";
        }
        int[] screenPos = new int[2];
        view.getLocationOnScreen(screenPos);
        Display display = view.getDisplay();
        boolean isAttachedToWindow = view.isAttachedToWindow();
        return new StringBuilder().append(name).append("{class=").append(view.getClass().getName()).append(", attached=").append(isAttachedToWindow).append(", displayId=").append(display == null ? -1 : display.getDisplayId()).append(", size=").append(view.getWidth()).append("x").append(view.getHeight()).append(", pos=").append(view.getLeft()).append(",").append(view.getTop()).append(", screen=").append(screenPos[0]).append(",").append(screenPos[1]).append(", translation=").append(view.getTranslationX()).append(",").append(view.getTranslationY()).append(", scale=").append(view.getScaleX()).append(",").append(view.getScaleY()).append(", visibility=").append(view.getVisibility()).append(", windowToken=").append(view.getWindowToken() != null).append("}").toString();
    }

    private String describeRect(Rect rect) {
        if (rect == null) {
            return "null";
        }
        return rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom;
    }

    private String describeLocation(AMapNaviLocation aMapNaviLocation) {
        if (aMapNaviLocation == null) {
            return "location=null";
        }
        NaviLatLng coord = aMapNaviLocation.getCoord();
        return "location{lat=" + (coord == null ? "null" : Double.valueOf(coord.getLatitude())) + ", lon=" + (coord == null ? "null" : Double.valueOf(coord.getLongitude())) + ", match=" + aMapNaviLocation.isMatchNaviPath() + ", step=" + aMapNaviLocation.getCurStepIndex() + ", link=" + aMapNaviLocation.getCurLinkIndex() + ", point=" + aMapNaviLocation.getCurPointIndex() + ", speed=" + aMapNaviLocation.getSpeed() + ", bearing=" + aMapNaviLocation.getBearing() + ", roadBearing=" + aMapNaviLocation.getRoadBearing() + ", accuracy=" + aMapNaviLocation.getAccuracy() + ", locationType=" + aMapNaviLocation.getLocationType() + ", time=" + aMapNaviLocation.getTime() + "}";
    }

    private String describeBounds(LatLngBounds latLngBounds) {
        if (latLngBounds == null) {
            return "bounds=null";
        }
        return "bounds{sw=" + describeLatLng(latLngBounds.southwest) + ", ne=" + describeLatLng(latLngBounds.northeast) + "}";
    }

    private String describeLatLng(LatLng latLng) {
        if (latLng == null) {
            return "null";
        }
        return latLng.latitude + "," + latLng.longitude;
    }

    private String describePath(AMapNaviPath aMapNaviPath) {
        if (aMapNaviPath == null) {
            return "path=null";
        }
        NaviLatLng centerForPath = aMapNaviPath.getCenterForPath();
        return "path{id=" + aMapNaviPath.getPathid() + ", labelId=" + aMapNaviPath.getLabelId() + ", length=" + aMapNaviPath.getAllLength() + ", time=" + aMapNaviPath.getAllTime() + ", center=" + (centerForPath == null ? "null" : centerForPath.getLatitude() + "," + centerForPath.getLongitude()) + ", " + describeBounds(aMapNaviPath.getBoundsForPath()) + "}";
    }

    /**
     * Snapshot of show and navi modes, anchors, cached size, path, last engine location, camera
     * and both views, logged around show-mode changes.
     */
    private String describeState(String source, int targetShowMode) {
        AMapNavi aMapNavi = getAMapNavi();
        AMapNaviPath aMapNaviPath = aMapNavi == null ? null : aMapNavi.getNaviPath();
        return describeThread() + ", source=" + source + ", oldShowMode=" + this.showMode + ", targetShowMode=" + targetShowMode + ", currentViewType=" + this.currentViewType + ", naviType=" + (aMapNavi == null ? "null" : Integer.valueOf(aMapNavi.getNaviType())) + ", currentNaviMode=" + this.naviMode + ", isMapLoaded=" + this.mapLoaded + ", anchor=" + this.anchorX + "," + this.anchorY + ", viewSize=" + this.viewWidth + "x" + this.viewHeight + ", " + describePath(aMapNaviPath) + ", lastLocation=" + describeLocation(this.lastNaviLocation) + ", " + describeCamera() + ", " + describeView("mainView", this.rootContainer) + ", " + describeView("eyrieView", this.mapView);
    }

    private String describeOptions() {
        AMapNaviViewOptions options = this.viewOptions;
        if (options == null) {
            return "options=null";
        }
        RouteOverlayOptions routeOverlayOptions = options.getRouteOverlayOptions();
        Rect rect = routeOverlayOptions == null ? null : routeOverlayOptions.getRect();
        return "options{layoutVisible=" + this.viewOptions.isLayoutVisible() + ", autoDrawRoute=" + this.viewOptions.isAutoDrawRoute() + ", autoLockCar=" + this.viewOptions.isAutoLockCar() + ", autoChangeZoom=" + this.viewOptions.isAutoChangeZoom() + ", naviMode=" + this.viewOptions.getNaviMode() + ", zoom=" + this.viewOptions.getZoom() + ", tilt=" + this.viewOptions.getTilt() + ", mapCenter=" + this.viewOptions.getMapCenter_X() + "," + this.viewOptions.getMapCenter_Y() + ", autoZoomRange=" + this.viewOptions.getMinAutoZoom() + "," + this.viewOptions.getMaxAutoZoom() + ", paddingRect=" + describeRect(rect) + "}";
    }

    /**
     * Never throws: any error becomes camera=error followed by the exception's simple class name.
     */
    private String describeCamera() {
        try {
            CameraPosition position = null;
            AMap map;
            if (this.mapView == null) {
                map = null;
            } else {
                map = this.mapView.getAMap();
            }
            if (map != null) {
                position = map.getCameraPosition();
            }
            if (position == null) {
                return "camera=null";
            }
            return "camera{target=" + describeLatLng(position.target) + ", zoom=" + position.zoom + ", tilt=" + position.tilt + ", bearing=" + position.bearing + "}";
        } catch (Throwable th) {
            return "camera=error:" + th.getClass().getSimpleName();
        }
    }

    /**
     * Configures high-accuracy fixes every 2000 ms with a 4000 ms HTTP timeout and this controller
     * as listener; it does not start the client, which only switchPage does.
     */
    private void initLocationClient() {
        try {
            if (this.locationClient == null) {
                this.locationClient = new AMapLocationClient(this.context);
            }
            AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
            aMapLocationClientOption.setHttpTimeOut(4000);
            aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            aMapLocationClientOption.setInterval(2000);
            this.locationClient.setLocationOption(aMapLocationClientOption);
            this.locationClient.setLocationListener(this);
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "initLocationSDK");
        }
    }

    /**
     * The first call creates the marker and both circles and returns; later calls move all three
     * and set the circles' radius to the fix accuracy. Nothing happens without a map.
     */
    private void updateLocationMarker(AMapLocation aMapLocation) {
        try {
            AMap map = getMap();
            if (map == null) {
                return;
            }
            LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            float accuracy = aMapLocation.getAccuracy();
            if (this.locationMarker == null) {
                this.locationIcon = BitmapFactory.decodeResource(ResourceProvider.getResources(this.context), R.drawable.amap_navi_map_gps_locked);
                BitmapDescriptor fromBitmap = BitmapDescriptorFactory.fromBitmap(this.locationIcon);
                this.locationMarker = map.addMarker(new MarkerOptions().position(latLng).icon(fromBitmap).anchor(0.5f, 0.5f));
                // Two circles of the same radius: the outer one has a stroke of width 5 and fill
                // alpha 100, the inner one no stroke and fill alpha 70.
                this.accuracyStrokeCircle = map.addCircle(new CircleOptions().center(latLng).fillColor(Color.argb(100, 255, 218, 185)).radius(accuracy).strokeColor(Color.argb(255, 255, 228, 185)).strokeWidth(5.0f));
                this.accuracyFillCircle = map.addCircle(new CircleOptions().center(latLng).fillColor(Color.argb(70, 255, 218, 185)).radius(accuracy).strokeColor(Color.argb(255, 255, 228, 185)).strokeWidth(0.0f));
                return;
            }
            this.locationMarker.setPosition(latLng);
            this.accuracyStrokeCircle.setCenter(latLng);
            this.accuracyStrokeCircle.setRadius(accuracy);
            this.accuracyFillCircle.setCenter(latLng);
            this.accuracyFillCircle.setRadius(accuracy);
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "addMyLocationMarker");
        }
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    /**
     * The host is told on the main thread. Off the navi page, the route tab for the matching path
     * is selected on the main thread and the search stops at the first match. On the navi page
     * with navigation type -1, the engine selects the route whose path id matches.
     */
    @Override
    public void onNaviRouteHighlightChange(final long pathId, final int renderState) {
        try {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (NaviViewController.this.viewListener != null) {
                        NaviViewController.this.viewListener.onNaviRouteHighlightChange(pathId, renderState);
                    }
                }
            });
            if (this.currentViewType != 1) {
                for (final Map.Entry<Integer, AMapNaviPath> entry : getAMapNavi().getNaviPaths().entrySet()) {
                    if (pathId == entry.getValue().getPathid()) {
                        this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (NaviViewController.this.routePageView != null) {
                                    NaviViewController.this.routePageView.selectRouteTab(entry.getKey().intValue());
                                }
                            }
                        });
                        return;
                    }
                }
            } else if (getAMapNavi().getNaviType() == -1) {
                for (Map.Entry<Integer, AMapNaviPath> entry : getAMapNavi().getNaviPaths().entrySet()) {
                    if (pathId == entry.getValue().getPathid()) {
                        getAMapNavi().selectRouteId(entry.getKey().intValue());
                    }
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onNaviRouteHighlightChange");
        }
    }

    /**
     * Shown only on the navi page and only with the built-in layout visible.
     */
    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
        try {
            if (this.currentViewType == 1 && this.naviPageView != null && this.viewOptions.isLayoutVisible()) {
                this.naviPageView.updateRouteNotify(aMapNaviRouteNotifyData);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onNaviRouteNotify");
        }
    }

    @Override
    public void onPlayRing(int resId) {
        try {
            if (getActivePage() != null) {
                getActivePage().onPlayRing(resId);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onPlayRing");
        }
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        try {
            if (this.polylineClickListener != null) {
                this.polylineClickListener.onPolylineClick(polyline);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onPolylineClick");
        }
    }

    /**
     * On the route page, redraws restricted areas for the newly selected path.
     */
    @Override
    public void onSelectRouteId(int routeId) {
        try {
            if (this.currentViewType == 2) {
                showRoutes(getAMapNavi().getNaviPath());
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onSelectRouteId");
        }
    }

    /**
     * Only a non-empty array on the navi page is shown and remembered.
     */
    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfoArr) {
        if (this.currentViewType == 1 && this.naviPageView != null && aMapServiceAreaInfoArr != null && aMapServiceAreaInfoArr.length > 0) {
            this.naviPageView.showServiceAreas(aMapServiceAreaInfoArr);
            this.lastServiceAreaInfo = aMapServiceAreaInfoArr[0];
        }
    }

    /**
     * Clears arrived on every start. On the navi page only, it then re-applies view options and
     * car visibility to the map, sets up the map widgets, and gives the page its orientation,
     * options and show mode before the navigation type.
     */
    @Override
    public void onStartNavi(int naviType) {
        try {
            logCarPos("onStartNavi_begin " + describeThread() + ", type=" + naviType + ", currentViewType=" + this.currentViewType + ", currentNaviMode=" + this.naviMode + ", showMode=" + this.showMode + ", isMapLoaded=" + this.mapLoaded + ", " + describeOptions() + ", " + describeView("mainView", this.rootContainer) + ", " + describeView("eyrieView", this.mapView));
            AMapNaviMpidRestoreOption aMapNaviMpidRestoreOption = new AMapNaviMpidRestoreOption();
            aMapNaviMpidRestoreOption.setRestoreType(AMapNaviMpidRestoreType.FORCE);
            this.arrived = false;
            if (this.currentViewType != 1) {
                return;
            }
            this.mapView.setViewOptions(this.viewOptions);
            this.mapView.setCarVisible(this.carOverlayVisible);
            applyPageState(this.currentViewType);
            this.naviPageView.setLandscape(this.landscape);
            this.naviPageView.applyViewOptions(this.viewOptions);
            this.naviPageView.setViewMode(this.showMode);
            this.naviPageView.startNaviWithType(naviType);
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onStartNavi");
        }
    }

    @Override
    public void onStopNavi() {
    }

    /**
     * Traffic suggestions are shown only on the navi page.
     */
    @Override
    public void onSuggestChangePath(long routeId, long segmentId, int eventId, String eventDesc) {
        try {
            if (this.currentViewType == 1 && this.naviPageView != null) {
                this.naviPageView.updateTrafficInfo(routeId, segmentId, eventId, eventDesc);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onSuggestChangePath");
        }
    }

    /**
     * On the navi page, each time tick refreshes navi info and re-runs updateMapStyle, so a day or
     * night choice made through DayNight.isNight() is evaluated again.
     */
    @Override
    public void onTimeUpdate() {
        try {
            if (this.currentViewType != 1) {
                return;
            }
            if (this.naviPageView != null) {
                this.naviPageView.requestNaviInfo();
            }
            updateMapStyle();
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onUpdate");
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        try {
            if (this.mapTouchListener != null) {
                this.mapTouchListener.onTouch(motionEvent);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onTouch");
        }
    }

    @Override
    public void onUpdateGpsSignalStrength(int strength) {
        try {
            if (this.currentViewType == 1 && this.naviPageView != null) {
                this.naviPageView.setGpsStrength(strength);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onUpdateGpsSignalStrength");
        }
    }

    /**
     * This and the three getters below return the host widget held by lazyViews, or null before
     * onCreate, after destroyView, or on error.
     */
    public DirectionView getLazyDirectionView() {
        try {
            if (this.lazyViews == null) {
                return null;
            }
            return this.lazyViews.getDirectionView();
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "getLazyDirectionView");
            return null;
        }
    }

    public DriveWayView getLazyDriveWayView() {
        try {
            if (this.lazyViews == null) {
                return null;
            }
            return this.lazyViews.getDriveWayView();
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "getLazyDriveWayView");
            return null;
        }
    }

    public NextTurnTipView getLazyNextTurnTipView() {
        try {
            if (this.lazyViews == null) {
                return null;
            }
            return this.lazyViews.getNextTurnTipView();
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "getLazyNextTurnTipView");
            return null;
        }
    }

    public TrafficButtonView getLazyTrafficButtonView() {
        try {
            if (this.lazyViews == null) {
                return null;
            }
            return this.lazyViews.getTrafficButtonView();
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "getLazyTrafficButtonView");
            return null;
        }
    }

    /**
     * On the navi page, lanes go to the page, then updateDriveWayView attaches or hides the
     * built-in view, then lanes go to the host widgets.
     */
    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
        try {
            if (this.currentViewType == 1) {
                if (this.naviPageView != null) {
                    this.naviPageView.showLaneInfo(aMapLaneInfo);
                }
                updateDriveWayView();
                if (this.lazyViews != null) {
                    // Repeats updateDriveWayView's visibility rule: when the built-in view is the
                    // registered lane view but should not show, it is hidden and lazyViews gets no
                    // lanes.
                    if (this.lazyViews.getDriveWayView() == this.driveWayView && (this.viewOptions == null || this.viewOptions.isLayoutVisible() || !this.viewOptions.isLaneInfoShow() || this.displayState == null || this.displayState.viewNaviType != AmapNaviType.DRIVER)) {
                        hideDriveWayView();
                        return;
                    }
                    this.lazyViews.showLaneInfo(aMapLaneInfo);
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "showLaneInfo");
        }
    }

    /**
     * Posted to the main thread and skipped once destroyed. The cross image counts as visible only
     * when requested, when isEyrieCrossDisplay is on, and when mapView.isLaneNaviZoomIn() is false or there is no
     * map view.
     */
    @Override
    public void showOrHideCrossImage(final boolean show) {
        try {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!NaviViewController.this.destroyed) {
                        NaviViewController naviViewController = NaviViewController.this;
                        boolean visible = false;
                        if (show && NaviViewController.this.viewOptions.isEyrieCrossDisplay() && (NaviViewController.this.mapView == null || !NaviViewController.this.mapView.isLaneNaviZoomIn())) {
                            visible = true;
                        }
                        naviViewController.crossImageVisible = visible;
                        NaviViewController.this.updateMapAnchor();
                        if (NaviViewController.this.getActivePage() != null) {
                            NaviViewController.this.getActivePage().onResume();
                        }
                        if (NaviViewController.this.currentViewType == 1 && NaviViewController.this.naviPageView != null) {
                            NaviViewController.this.naviPageView.setCrossImageVisible(NaviViewController.this.crossImageVisible);
                        }
                    }
                }
            });
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "showOrHideCrossImage");
        }
    }

    @Override
    public void speedViewShowOrHideIntervalSegment(boolean show, float length) {
        try {
            if (this.currentViewType == 1 && this.naviPageView != null) {
                this.naviPageView.setLockedZoom(show, length);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "speedViewShowOrHideIntervalSegment");
        }
    }

    /**
     * These read viewOptions, not the map, so setLockTilt and setLockZoom do not change what they
     * return.
     */
    public int getTilt() {
        return this.viewOptions.getTilt();
    }

    public int getZoom() {
        return this.viewOptions.getZoom();
    }

    public AMap getMap() {
        if (this.mapView != null) {
            return this.mapView.getAMap();
        }
        return null;
    }

    public int getNaviMode() {
        return this.naviMode;
    }

    public AMapNaviPath getCurrentNaviPath() {
        try {
            return getAMapNavi().getNaviPath();
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "getNaviPath error");
            return null;
        }
    }

    public NaviMapController getRoutePoints() {
        return this.routePoints;
    }

    public AMapNaviViewOptions getViewOptions() {
        if (this.viewOptions == null) {
            this.viewOptions = new AMapNaviViewOptions();
        }
        return this.viewOptions;
    }

    /**
     * Pushes the first page once: navigation when pageType is NAVI, otherwise route selection.
     * Unlike pushPage it removes no existing child at index 1; checkViewOptions removes that child
     * whenever it clears initialPageShown.
     */
    private void showInitialPage(Bundle bundle) {
        if (this.initialPageShown) {
            return;
        }
        this.initialPageShown = true;
        PageEntry pageEntry = new PageEntry(1, bundle);
        if (this.pageType != AmapPageType.NAVI) {
            pageEntry = new PageEntry(2, bundle);
        }
        switchPage(pageEntry);
        // Post-increment: the old depth is the free slot, so from an empty stack the entry lands
        // at index 0 and the depth becomes 1.
        int depth = this.pageStackDepth++;
        this.pageStack[depth] = pageEntry;
    }

    /**
     * Points failing NaviViewUtil.isRoutable are dropped. At most three way points are kept separately, and unnamed
     * ones get default names. The full list is stored as well.
     */
    private void loadRoutePoints(Bundle bundle) {
        NaviPoi start = (NaviPoi) bundle.getParcelable("start_poi");
        NaviPoi end = (NaviPoi) bundle.getParcelable("end_poi");
        List ways = bundle.getParcelableArrayList("ways");
        NaviPoi way3 = null;
        if (!NaviViewUtil.isRoutable(start)) {
            start = null;
        }
        if (!NaviViewUtil.isRoutable(end)) {
            end = null;
        }
        NaviPoi way1;
        // Each way slot is tied to its list index: an unroutable first entry leaves way1 null even
        // when the second is routable, and way2 still takes index 1.
        if (ways != null && ways.size() > 0 && NaviViewUtil.isRoutable((NaviPoi) ways.get(0))) {
            way1 = (NaviPoi) ways.get(0);
            if (TextUtils.isEmpty(way1.getName())) {
                way1.setName(DynamicStringManager.getString(R.string.O105487_310));
            }
        } else {
            way1 = null;
        }
        NaviPoi way2;
        if (ways != null && ways.size() > 1 && NaviViewUtil.isRoutable((NaviPoi) ways.get(1))) {
            way2 = (NaviPoi) ways.get(1);
            if (TextUtils.isEmpty(way2.getName())) {
                way2.setName(DynamicStringManager.getString(R.string.O105487_311));
            }
        } else {
            way2 = null;
        }
        if (ways != null && ways.size() > 2 && NaviViewUtil.isRoutable((NaviPoi) ways.get(2))) {
            way3 = (NaviPoi) ways.get(2);
            if (TextUtils.isEmpty(way3.getName())) {
                way3.setName(DynamicStringManager.getString(R.string.O105487_312));
            }
        }
        if (start != null && TextUtils.isEmpty(start.getName())) {
            start.setName(DynamicStringManager.getString(R.string.O105487_173));
        }
        if (end != null && TextUtils.isEmpty(end.getName())) {
            end.setName(DynamicStringManager.getString(R.string.O105487_172));
        }
        this.routePoints.setEnd(end);
        this.routePoints.setStart(start);
        this.routePoints.setWay1(way1);
        this.routePoints.setWay2(way2);
        this.routePoints.setWay3(way3);
        this.routePoints.setWays(ways);
    }

    /**
     * Pops back to the page below, giving it bundle as its new state; at the bottom of the stack
     * the host is told to exit.
     */
    public void closeView(Bundle bundle) {
        try {
            if (!popPage(bundle)) {
                if (this.viewListener != null) {
                    this.viewListener.onAMapNaviViewExit();
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "closeView");
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        try {
            if (this.mapView != null) {
                this.mapView.saveState(bundle);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onSaveInstanceState");
        }
    }

    /**
     * The wish is always stored; it reaches the map now only when a navigation of a type other
     * than -1 is active, and onStartNavi and applyPageState apply it later otherwise.
     */
    public void setCarOverlayVisible(boolean visible) {
        try {
            this.carOverlayVisible = visible;
            if (this.mapView != null && getAMapNavi().getNaviType() != -1) {
                this.mapView.setCarVisible(visible);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setCarOverlayVisible");
        }
    }

    public void setLockTilt(int tilt) {
        try {
            if (this.mapView != null) {
                this.mapView.setTilt(tilt);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setLockTilt");
        }
    }

    /**
     * Updates the navi page, the map and the stored showMode, which applyPageState restores when
     * the navi page returns.
     */
    public void setShowMode(int mode) {
        try {
            logCarPos("setShowMode_begin " + describeState("controller.setShowMode", mode));
            if (this.naviPageView != null) {
                this.naviPageView.setViewMode(mode);
            }
            if (this.mapView != null) {
                this.mapView.setShowMode(mode);
            }
            this.showMode = mode;
            logCarPos("setShowMode_end " + describeState("controller.setShowMode", mode));
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setShowMode");
        }
    }

    public void switchParallelRoad(int type) {
        try {
            if (getAMapNavi() != null) {
                getAMapNavi().switchParallelRoad(type);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "switchParallelRoad");
        }
    }

    /**
     * Second step after the constructor: applies the theme, resolves the activity and saves its
     * orientation, reads car info and route points from the bundle, puts the map view at index 0,
     * registers for time ticks, creates the widget holder and the route page, and shows the first
     * page when the layout is visible.
     */
    public final void onCreate(Bundle bundle, Activity inputActivity, AmapPageType inputPageType) {
        try {
            logCarPos("controller_onCreate_begin " + describeThread() + ", inputActivity=" + describeContext(inputActivity) + ", pageType=" + inputPageType + ", " + describeOptions() + ", " + describeView("mainView", this.rootContainer));
            int defaultTheme = R.style.AMapNavTheme;
            // A missing bundle or a themeId of 0 selects AMapNavTheme.
            int themeId = bundle != null && bundle.getInt("themeId") != 0 ? bundle.getInt("themeId") : defaultTheme;
            int previousTheme = ResourceProvider.themeId;
            this.context.setTheme(themeId);
            ResourceProvider.themeId = -1;
            if (inputActivity != null) {
                this.activity = inputActivity;
            } else {
                // Without an explicit activity one is derived from the context; it may stay null,
                // and switchPage then skips every orientation change.
                this.activity = NaviViewUtil.getActivity(this.context);
            }
            if (this.activity != null) {
                this.defaultOrientation = this.activity.getRequestedOrientation();
            }
            if (inputPageType != null) {
                this.pageType = inputPageType;
            }
            logCarPos("controller_onCreate_context " + describeThread() + ", resolvedActivity=" + describeContext(this.activity) + ", defaultOrientation=" + this.defaultOrientation + ", baseContext=" + describeContext(this.context));
            if (bundle != null) {
                this.initialBundle = bundle;
                AMapCarInfo parcelable = (AMapCarInfo) bundle.getParcelable("car_info");
                if (parcelable != null) {
                    this.carInfo = parcelable;
                }
                // displayState.viewNaviType holds whatever an earlier setViewOptions put there;
                // MOTORCYCLE forces car type 11 onto the bundle's car info or a new one.
                if (this.displayState.viewNaviType == AmapNaviType.MOTORCYCLE) {
                    if (this.carInfo == null) {
                        this.carInfo = new AMapCarInfo();
                    }
                    this.carInfo.setCarType("11");
                }
                loadRoutePoints(bundle);
            }
            this.mapView.onCreate(bundle);
            logCarPos("controller_onCreate_after_eyrie " + describeThread() + ", " + describeView("mainView", this.rootContainer) + ", " + describeView("eyrieView", this.mapView));
            // Paired with the decrement in destroyView; see naviReferenceCount.
            naviReferenceCount++;
            AMapNavi.occupyLocManager();
            FullLinkLogger.logMessage("AMapNavi-AMapNaviViewOnCreate mAMapNaviReference : " + naviReferenceCount);
            setNaviMode(this.naviMode);
            // Index 0 keeps the map beneath any page view added at index 1.
            this.rootContainer.addView(this.mapView, 0);
            TimeChangeBroadcastReceiver.getInstance().addOnTimeChangeCallBack(this.context, this);
            if (this.lazyViews == null) {
                this.lazyViews = new LazyWidgetController();
                this.lazyViews.setNaviViewDelegate(this.pageEventListener);
            }
            // Runs after lazyViews exists, since updateDriveWayView returns early without it.
            updateDriveWayView();
            if (this.routePageView == null) {
                this.routePageView = new RouteSelectView(this.context);
                this.routePageView.setCallback(this.pageEventListener);
            }
            // With the layout hidden no page is pushed; checkViewOptions handles that case on
            // resume.
            if (this.viewOptions.isLayoutVisible()) {
                showInitialPage(this.initialBundle);
            }
            logCarPos("controller_onCreate_end " + describeThread() + ", childCount=" + this.rootContainer.getChildCount() + ", currentViewType=" + this.currentViewType + ", " + describeView("mainView", this.rootContainer) + ", " + describeView("eyrieView", this.mapView));
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onCreate");
        }
    }

    /**
     * The route page always uses map type 4. On the navi page, the ordinal of displayState.mapStyle
     * decides: 0 asks DayNight.isNight() for day or night, 1 uses 4, 2 uses 6, and any other leaves the map
     * and reports day. Reordering the MapStyle constants changes this mapping.
     */
    public void checkDayAndNight() {
        try {
            int viewType = this.currentViewType;
            int dayMapType = 4;
            if (viewType == 2) {
                this.mapView.setMapType(4);
                return;
            }
            boolean night = true;
            if (viewType == 1) {
                int ordinal = this.displayState.mapStyle.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            this.mapView.setMapType(6);
                            if (this.naviPageView != null) {
                                this.naviPageView.setMapType(6);
                            }
                        } else {
                            night = false;
                        }
                    } else {
                        this.mapView.setMapType(4);
                        if (this.naviPageView != null) {
                            this.naviPageView.setMapType(4);
                        }
                        night = false;
                    }
                } else if (DayNight.isNight()) {
                    this.mapView.setMapType(6);
                    if (this.naviPageView != null) {
                        this.naviPageView.setMapType(6);
                    }
                } else {
                    this.mapView.setMapType(4);
                    if (this.naviPageView != null) {
                        this.naviPageView.setMapType(4);
                    }
                    night = false;
                }
                if (this.viewListener != null) {
                    // The host gets 3 for night and 4 for day, while the map and page receive 6
                    // for night and 4 for day.
                    this.viewListener.onMapTypeChanged(night ? 3 : dayMapType);
                }
                if (this.lazyViews != null) {
                    // The traffic bar follows the same night flag.
                    this.lazyViews.setTmcBarDark(night);
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "checkDayAndNight");
        }
    }

    /**
     * Accepts only 0 and 1 and ignores a repeat of the current mode. Otherwise it records the
     * mode, updates page options, map tracking, anchor and the active page, then notifies the
     * host.
     */
    public void setNaviMode(int mode) {
        try {
            if (mode != 1 && mode != 0) {
                logCarPos("setNaviMode_ignore_invalid mode=" + mode + ", currentNaviMode=" + this.naviMode);
                return;
            }
            if (mode == this.naviMode) {
                logCarPos("setNaviMode_ignore_same mode=" + mode + ", currentNaviMode=" + this.naviMode + ", " + describeThread());
                return;
            }
            logCarPos("setNaviMode_begin mode=" + mode + ", oldMode=" + this.naviMode + ", " + describeThread() + ", " + describeView("eyrieView", this.mapView));
            this.naviMode = mode;
            if (this.displayState == null) {
                this.displayState = new NaviViewOptions();
            }
            // Kept in displayState.naviMode so applyPageState can restore it after a route or search page
            // forced mode 1.
            this.displayState.naviMode = mode;
            NaviCustomView activePage = getActivePage();
            if (activePage != null) {
                activePage.applyOptions(this.displayState);
            }
            if (this.mapView != null) {
                // Navi mode 0 selects tracking mode 1, and navi mode 1 selects tracking mode 0.
                if (mode == 0) {
                    this.mapView.switchTrackingMode(1);
                } else {
                    this.mapView.switchTrackingMode(0);
                }
            }
            // The anchor depends on the mode: mode 0 uses getAnchorY with 0.75, mode 1 uses 0.5 or
            // the cross-image value.
            updateMapAnchor();
            if (getActivePage() != null) {
                getActivePage().onResume();
            }
            if (this.viewListener != null) {
                this.viewListener.onNaviMapMode(this.naviMode);
            }
            logCarPos("setNaviMode_end mode=" + this.naviMode + ", anchor=" + this.anchorX + "," + this.anchorY + ", " + describeView("eyrieView", this.mapView));
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setNaviMode");
        }
    }

    /**
     * Sets show mode 2 on the map only; showMode keeps the earlier choice for the next return to
     * navigation.
     */
    public void displayOverview() {
        try {
            logCarPos("displayOverview_begin " + describeState("controller.displayOverview", 2));
            if (this.mapView != null) {
                this.mapView.setShowMode(2);
            }
            logCarPos("displayOverview_end " + describeState("controller.displayOverview", 2));
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "displayOverview");
        }
    }

    /**
     * Stores the flag in displayState, which applyPageState reapplies on each page change, and
     * sends it to the map now.
     */
    public void onTrafficCheckChanged(boolean enabled) {
        try {
            this.displayState.trafficEnabled = enabled;
            if (this.mapView != null) {
                this.mapView.setTrafficLineEnabled(enabled);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onTrafficCheckChanged");
        }
    }

    public void setShowTrafficLightView(boolean show) {
        try {
            if (this.mapView != null) {
                this.mapView.setTrafficLightViewVisible(show);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setShowTrafficLightView");
        }
    }

    /**
     * Pushes the search page, type 3, with bundle as its start state.
     */
    public void showSearchView(Bundle bundle) {
        try {
            pushPage(3, bundle);
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "showSearchView");
        }
    }

    public void setTMCRouteLayout(int left, int top, int right, int bottom) {
        try {
            if (this.mapView != null) {
                this.mapView.setCustomWidgetFrame(left, top, right, bottom);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setTMCRouteLayout");
        }
    }

    /**
     * Asks the engine to recalculate with the given strategy without storing it in routeStrategy
     * or displayState, unlike onStrategyChanged.
     */
    public void reCalculateRoute(int strategy) {
        if (getAMapNavi() != null) {
            getAMapNavi().reCalculateRoute(strategy);
        }
    }

    /**
     * Removes each polygon from the map and empties the list, which is kept for reuse.
     */
    private void clearRestrictAreaPolygons() {
        List<Polygon> polygons = this.restrictAreaPolygons;
        if (polygons != null && polygons.size() > 0) {
            for (Polygon polygon : this.restrictAreaPolygons) {
                if (polygon != null) {
                    polygon.remove();
                }
            }
            this.restrictAreaPolygons.clear();
        }
    }

    // Driving with the default engine, and the car is not a motorcycle (car type "11").
    private boolean isDriverCarMode() {
        if (getAMapNavi().getEngineType() == 0 && this.displayState.viewNaviType == AmapNaviType.DRIVER) {
            AMapCarInfo currentCarInfo = getAMapNavi().getCarInfo();
            return currentCarInfo == null || !"11".equals(currentCarInfo.getCarType());
        }
        return false;
    }

    /**
     * Ignored entirely while a custom style path is set. Mode 1 maps to DAY, 2 to NIGHT, and 0 or
     * any other value to AUTO; the host receives the raw mode.
     */
    public void onDayAndNightModeChanged(int mode) {
        try {
            if (TextUtils.isEmpty(this.viewOptions.getCustomMapStylePath())) {
                if (mode != 0) {
                    if (mode != 1) {
                        if (mode != 2) {
                            this.displayState.mapStyle = MapStyle.AUTO;
                        } else {
                            this.displayState.mapStyle = MapStyle.NIGHT;
                        }
                    } else {
                        this.displayState.mapStyle = MapStyle.DAY;
                    }
                } else {
                    this.displayState.mapStyle = MapStyle.AUTO;
                }
                updateMapStyle();
                if (this.viewListener != null) {
                    this.viewListener.onDayAndNightModeChanged(mode);
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onDayAndNightModeChanged");
        }
    }

    public void switchTMCBarShowWholeTravel(boolean showWhole) {
        try {
            if (this.mapView != null) {
                this.mapView.setTmcBarShowWholeTravel(showWhole);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "switchTMCBarShowWholeTravel");
        }
    }

    /**
     * Returns the map view's result; false without a map view or on error.
     */
    public boolean setCommonOverlayData(String data) {
        try {
            if (this.mapView != null) {
                return this.mapView.setCommonOverlay(data);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setCommonOverlayData");
        }
        return false;
    }

    public void setCompassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
    }

    /**
     * Switches the map between overview (2) and lock (1) without updating showMode, then notifies
     * the host the same way as the scan-view button.
     */
    public void onOverviewCheckChanged(boolean overview) {
        try {
            if (overview) {
                this.mapView.setShowMode(2);
            } else {
                this.mapView.setShowMode(1);
            }
            if (this.viewListener != null) {
                this.viewListener.onScanViewButtonClick();
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onOverviewCheckChanged");
        }
    }

    /**
     * Removes polygons from earlier routes. Restricted areas are drawn only on the route page, and
     * only when the option and CloudSwitches.isRestrictAreaEnabled() allow.
     */
    private void showRoutes(AMapNaviPath aMapNaviPath) {
        // Created on the first call so the callback below always has a list to add to.
        if (this.restrictAreaPolygons == null) {
            this.restrictAreaPolygons = new ArrayList<>();
        }
        clearRestrictAreaPolygons();
        if (this.currentViewType == 2 && this.viewOptions.isRestrictAreaInfoStatus() && CloudSwitches.isRestrictAreaEnabled()) {
            // StatisticsReporter.reportPending lets the report go out once and is cleared after the first send.
            if (StatisticsReporter.reportPending) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("DRAO", "DW");
                    StatisticsReporter.report(this.context, "O012", object);
                    StatisticsReporter.reportPending = false;
                } catch (Throwable th) {
                }
            }
            // The callback parses result JSON shaped as citys, each with rules, each rule with
            // areapoints: areas split by |, each area lon,lat pairs split by ;. Example:
            // 116.1,39.9;116.2,39.9;116.2,40.0 yields three points whose latitude is the second
            // number of each pair.
            getAMapNavi().getRestrictareaInfo(aMapNaviPath, new AMapNaviRestrictAreaInfoListener() {
                @Override
                public void onRestrictAreaInfoResult(boolean success, String result, String message) {
                    if (success && result != null) {
                        try {
                            try {
                                JSONArray cities = new JSONObject(result).getJSONArray("citys");
                                if (cities != null && cities.length() > 0) {
                                    for (int cityIndex = 0; cityIndex < cities.length(); cityIndex++) {
                                        JSONArray rules = cities.getJSONObject(cityIndex).getJSONArray("rules");
                                        if (rules != null && rules.length() > 0) {
                                            for (int ruleIndex = 0; ruleIndex < rules.length(); ruleIndex++) {
                                                String[] areas = rules.getJSONObject(ruleIndex).getString("areapoints").split("\\|");
                                                if (areas != null && areas.length > 0) {
                                                    for (String area : areas) {
                                                        ArrayList<LatLng> points = new ArrayList<>();
                                                        PolygonOptions options = new PolygonOptions();
                                                        String[] pairs = area.split(";");
                                                        for (String pair : pairs) {
                                                            String[] lonLat = pair.split(",");
                                                            // Pairs with fewer than two numbers are skipped; a
                                                            // non-numeric value throws and ends parsing for the
                                                            // whole result, which is then reported.
                                                            if (lonLat != null && lonLat.length >= 2) {
                                                                points.add(new LatLng(Double.valueOf(lonLat[1]).doubleValue(), Double.valueOf(lonLat[0]).doubleValue()));
                                                            }
                                                        }
                                                        // An area with no usable pairs, or a result arriving
                                                        // when there is no map, adds no polygon.
                                                        if (NaviViewController.this.getMap() != null && points.size() > 0) {
                                                            options.addAll(points).fillColor(Color.argb(26, 255, 136, 134)).strokeColor(Color.argb(255, 255, 171, 171)).strokeWidth(5.0F);
                                                            Polygon polygon = NaviViewController.this.getMap().addPolygon(options);
                                                            NaviViewController.this.restrictAreaPolygons.add(polygon);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (Throwable th) {
                            ErrorReporter.report(th, "AMapNaviViewController", "onRestrictAreaInfoResult");
                        }
                    }
                }
            });
        }
    }

    public void onBroadcastModeChanged(int mode) {
        try {
            // Stored in displayState.broadcastMode, which switchPage consults before restarting speech.
            this.displayState.broadcastMode = mode;
            if (getAMapNavi() != null) {
                getAMapNavi().setBroadcastMode(mode);
            }
            if (this.viewListener != null) {
                this.viewListener.onBroadcastModeChanged(mode);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onBroadcastModeChanged");
        }
    }

    /**
     * Starts navigation in the engine first, then pushes the navi page on top of the route page,
     * so popping it returns to route selection.
     */
    public void onRouteStartNaviClick(int naviType) {
        try {
            if (getAMapNavi() != null) {
                getAMapNavi().startNavi(naviType);
            }
            pushPage(1, null);
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onRouteStartNaviClick");
        }
    }

    /**
     * Builds way points from way1 to way3 in order, skipping nulls so gaps close. Engine 0 plans a
     * drive route with the strategy and way points, passing null as start when it is named
     * myLocationName. Engines 2 and 1 plan ride and walk routes from coordinates only, without way
     * points; any other engine plans nothing.
     */
    public void calculateRoute() {
        try {
            AMapNavi navi = getAMapNavi();
            if (navi != null) {
                NaviPoi start = this.routePoints.getStart();
                NaviPoi end = this.routePoints.getEnd();
                NaviPoi way1 = this.routePoints.getWay1();
                NaviPoi way2 = this.routePoints.getWay2();
                NaviPoi way3 = this.routePoints.getWay3();
                AMapCarInfo info = this.carInfo;
                // Known car info is pushed to the engine before each calculation.
                if (info != null) {
                    navi.setCarInfo(info);
                }
                ArrayList<NaviPoi> ways = new ArrayList<>();
                if (way1 != null) {
                    ways.add(way1);
                }
                if (way2 != null) {
                    ways.add(way2);
                }
                if (way3 != null) {
                    ways.add(way3);
                }
                FullLinkLogger.logWithModule("composite", "action:calculate");
                int engine = this.engineType;
                NaviLatLng endLatLng = null;
                if (engine == 0) {
                    navi.calculateDriveRoute(myLocationName.equals(start.getName()) ? null : start, end, ways, new AMapNaviCalRouteOptions(this.routeStrategy, InvokerType.PLAN));
                    return;
                }
                NaviLatLng startLatLng;
                if (start.getCoordinate() != null) {
                    startLatLng = new NaviLatLng(start.getCoordinate().latitude, start.getCoordinate().longitude);
                } else {
                    startLatLng = null;
                }
                if (end.getCoordinate() != null) {
                    endLatLng = new NaviLatLng(end.getCoordinate().latitude, end.getCoordinate().longitude);
                }
                int currentEngine = this.engineType;
                if (currentEngine == 2) {
                    navi.calculateRideRoute(startLatLng, endLatLng);
                    return;
                }
                if (currentEngine == 1) {
                    navi.calculateWalkRoute(startLatLng, endLatLng);
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "calculateRoute");
        }
    }

    /**
     * Keeps displayState, viewOptions and the map in agreement on automatic zoom before telling
     * the host.
     */
    public void onScaleAutoChanged(boolean autoChange) {
        try {
            this.displayState.autoChangeZoom = autoChange;
            this.viewOptions.setAutoChangeZoom(autoChange);
            this.mapView.setAutoZoomMapLevel(autoChange);
            if (this.viewListener != null) {
                this.viewListener.onScaleAutoChanged(autoChange);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onScaleAutoChanged");
        }
    }

    /**
     * Configures map widgets for a page type; the search page (3) leaves the map untouched.
     * navigating is true only for the navi page, and most widgets are enabled only then. With the
     * layout visible, eagle map and TMC widget exclude each other, the eagle map needing driver
     * car mode and displayState.eagleMapVisible; with it hidden, the TMC widget follows the
     * traffic-bar option alone.
     */
    private void applyPageState(int viewType) {
        if (this.mapView != null && viewType != 3) {
            boolean navigating = viewType == 1;
            if (this.viewOptions.isLayoutVisible()) {
                // Example: driver car mode with eagleMapVisible on the navi page gives the eagle
                // map on and the TMC widget off; on the route page both are off.
                boolean eagleVisible = isDriverCarMode() && this.displayState.eagleMapVisible;
                this.mapView.setEagleMapEnabled(eagleVisible && navigating);
                this.mapView.setTmcWidgetEnabled(!eagleVisible && this.viewOptions.isTrafficBarEnabled() && navigating);
                if (navigating) {
                    if (getActivePage() != null) {
                        getActivePage().onEagleMapChanged(eagleVisible);
                    }
                    this.mapView.setCrossWidgetEnabled(this.viewOptions.isEyrieCrossDisplay());
                } else {
                    this.mapView.setCrossWidgetEnabled(false);
                }
            } else {
                this.mapView.setCrossWidgetEnabled(false);
                this.mapView.setTmcWidgetEnabled(this.viewOptions.isTrafficBarEnabled());
            }
            this.mapView.setTrafficLineEnabled(this.displayState.trafficEnabled);
            this.mapView.setAutoZoomMapLevel(this.displayState.autoChangeZoom && navigating);
            this.mapView.setCameraVisible(this.viewOptions.getRouteOverlayOptions().isShowCameOnRoute() && navigating);
            this.mapView.setTurnArrowVisible(this.viewOptions.isNaviArrowVisible() && navigating);
            this.mapView.setVectorlineVisible(this.viewOptions.isLeaderLineEnabled() && navigating);
            this.mapView.setCameraDistanceVisible((this.viewOptions.isShowCameraDistance() || AMapNaviSupport.getInstance(this.context).isShowCameraDistance()) && navigating);
            this.mapView.setSpeedWidgetEnabled(1 == getAMapNavi().getNaviType() && navigating && this.viewOptions.isLayoutVisible());
            this.mapView.setAutoResetConfig(this.viewOptions.isAutoLockCar() && navigating, this.viewOptions.getLockMapDelayed());
            this.mapView.setCarVisible(this.carOverlayVisible && navigating);
            // Leaving navi forces show mode 2 and navi mode 1. naviMode is written directly rather
            // than through setNaviMode, so displayState.naviMode keeps the mode chosen for navigation and
            // no onNaviMapMode callback fires.
            if (!navigating) {
                this.mapView.setShowMode(2);
                this.naviMode = 1;
                this.mapView.switchTrackingMode(0);
                this.mapView.setDriveGuideAnimation(false);
                this.mapView.setOverSpeedPulseEnabled(false);
            } else {
                // Back on the navi page, restores the saved show mode and the navi mode held in
                // displayState.naviMode.
                this.mapView.setShowMode(this.showMode);
                setNaviMode(this.displayState.naviMode);
                this.mapView.setDriveGuideAnimation(true);
                if (CloudSwitches.isOverSpeedPulseEnabled()) {
                    this.mapView.setOverSpeedPulseEnabled(this.viewOptions.isWidgetOverSpeedPulseEffective());
                }
            }
            RouteOverlayOptions routeOverlayOptions = this.viewOptions.getRouteOverlayOptions();
            RouteOverlayOptions options = routeOverlayOptions == null ? new RouteOverlayOptions() : routeOverlayOptions;
            // These settings override earlier lines in this method: camera visibility tolerates
            // missing route overlay options, and the leader line now also needs the car overlay.
            this.mapView.setCameraVisible(options.isShowCameOnRoute() && navigating);
            this.mapView.setVectorlineVisible(navigating && this.viewOptions.isLeaderLineEnabled() && this.carOverlayVisible);
            // On the navi page backup routes need both auto drawing and the backup option;
            // elsewhere auto drawing alone.
            if (navigating) {
                this.mapView.setBackupRouteVisible(this.viewOptions.isAutoDrawRoute() && this.viewOptions.isDrawBackUpOverlay());
                return;
            }
            this.mapView.setBackupRouteVisible(this.viewOptions.isAutoDrawRoute());
        }
    }

    public void setShowDriveCongestion(boolean show) {
        try {
            if (this.mapView != null) {
                this.mapView.setDriveCongestionVisible(show);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setShowDriveCongestion");
        }
    }

    /**
     * Updates the map, displayState, the active page and the host widgets so all of them show the
     * same traffic state.
     */
    public void setTrafficLine(boolean trafficLine) {
        try {
            if (this.mapView != null) {
                this.mapView.setTrafficLineEnabled(trafficLine);
            }
            if (this.displayState == null) {
                this.displayState = new NaviViewOptions();
            }
            this.displayState.trafficEnabled = trafficLine;
            NaviCustomView activePage = getActivePage();
            if (activePage != null) {
                activePage.applyOptions(this.displayState);
            }
            if (this.lazyViews != null) {
                this.lazyViews.setOptions(this.displayState);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setTrafficLine");
        }
    }

    /**
     * Same pattern as the listen-during-call handler below: store in displayState, apply to the
     * engine, then tell the host.
     */
    public void onControlMusicVolumeModeChanged(int mode) {
        try {
            this.displayState.controlMusicVolumeMode = mode;
            getAMapNavi().setControlMusicVolumeMode(mode);
            if (this.viewListener != null) {
                this.viewListener.onControlMusicVolumeModeChanged(mode);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onControlMusicVolumeModeChanged");
        }
    }

    /**
     * Stores the strategy in both places; the route page then recalculates through its own call,
     * and the navi page asks the engine to recalculate with it.
     */
    public void onStrategyChanged(int strategy) {
        try {
            this.routeStrategy = strategy;
            this.displayState.routeStrategy = strategy;
            if (this.viewListener != null) {
                this.viewListener.onStrategyChanged(strategy);
            }
            if (this.currentViewType == 2 && this.routePageView != null) {
                this.routePageView.calculateRoute();
            }
            if (this.currentViewType == 1) {
                getAMapNavi().reCalculateRoute(strategy);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onStrategyChanged");
        }
    }

    public void onListenToVoiceDuringCallChanged(boolean listen) {
        try {
            this.displayState.listenToVoiceDuringCall = listen;
            getAMapNavi().setListenToVoiceDuringCall(listen);
            if (this.viewListener != null) {
                this.viewListener.onListenToVoiceDuringCallChanged(listen);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onListenToVoiceDuringCallChanged");
        }
    }

    /**
     * Sets the activity window's alpha through its layout parameters; nothing happens without an
     * activity.
     */
    public void setWindowAlpha(float alpha) {
        try {
            if (this.activity != null) {
                WindowManager.LayoutParams attributes = this.activity.getWindow().getAttributes();
                attributes.alpha = alpha;
                this.activity.getWindow().setAttributes(attributes);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setWindowAlphaPara");
        }
    }

    /**
     * Picks the padding: the route overlay rect from the options first, then rect, then built-in
     * defaults. Sends it with the cached view size to the map view and, when a path exists and the
     * navigation type is -1, animates the camera over 300 ms to fit the path's bounds inside it.
     * Waits while an orientation is pending unless a layout pass or travel preload is running.
     */
    public void updateMapViewPadding(Rect rect) {
        try {
            if (this.orientationPending && !this.layoutInProgress && !this.preloadingTravel) {
                logCarPos("updateMapViewPadding_wait_layout " + describeThread() + ", inputRect=" + describeRect(rect) + ", generation=" + this.layoutGeneration + ", pendingLandscape=" + this.pendingLandscape + ", cachedSize=" + this.viewWidth + "x" + this.viewHeight + ", isLandscape=" + this.landscape + ", " + describeView("eyrieView", this.mapView));
                return;
            }
            RouteOverlayOptions routeOverlayOptions = this.viewOptions.getRouteOverlayOptions();
            Rect paddingRect;
            if (routeOverlayOptions != null && routeOverlayOptions.getRect() != null) {
                paddingRect = routeOverlayOptions.getRect();
            } else {
                paddingRect = rect;
            }
            // The default padding reserves a wider left side in landscape and a taller top and
            // bottom in portrait. Both add the NaviViewUtil offsets.
            if (paddingRect == null) {
                if (isOrientationLandscape()) {
                    paddingRect = new Rect(NaviViewUtil.dp2px(this.context, 180) + NaviViewUtil.dp2px(this.context, 68) + NaviViewUtil.getLeftInset(), NaviViewUtil.dp2px(this.context, 38) + NaviViewUtil.getTopInset(this.context, this.mapView, true), NaviViewUtil.dp2px(this.context, 40) + NaviViewUtil.getRightInset(), NaviViewUtil.dp2px(this.context, 65) + NaviViewUtil.getBottomInset(this.context, this.mapView));
                } else {
                    // Portrait reserves dp2px(94) plus dp2px(68) at the top, 162 units before
                    // conversion, and dp2px(120) at the bottom, plus insets; landscape reserves
                    // 180 + 68 = 248 units on the left.
                    paddingRect = new Rect(NaviViewUtil.dp2px(this.context, 65) + NaviViewUtil.getLeftInset(), NaviViewUtil.dp2px(this.context, 94) + NaviViewUtil.getTopInset(this.context, this.mapView, false) + NaviViewUtil.dp2px(this.context, 68), NaviViewUtil.dp2px(this.context, 65) + NaviViewUtil.getRightInset(), NaviViewUtil.dp2px(this.context, 120) + NaviViewUtil.getBottomInset(this.context, this.mapView));
                }
            }
            if (this.mapView != null) {
                this.mapView.setMapViewPadding(paddingRect, this.viewWidth, this.viewHeight);
            }
            logCarPos("updateMapViewPadding " + describeThread() + ", inputRect=" + describeRect(rect) + ", finalRect=" + describeRect(paddingRect) + ", viewSize=" + this.viewWidth + "x" + this.viewHeight + ", anchor=" + this.anchorX + "," + this.anchorY + ", currentViewType=" + this.currentViewType + ", " + describeView("mainView", this.rootContainer) + ", " + describeView("eyrieView", this.mapView));
            AMapNaviPath naviPath = getAMapNavi().getNaviPath();
            if (naviPath != null && getAMapNavi().getNaviType() == -1) {
                LatLngBounds boundsForPath = naviPath.getBoundsForPath();
                logCarPos("updateMapViewPadding_before_overview_camera " + describeThread() + ", finalRect=" + describeRect(paddingRect) + ", viewSize=" + this.viewWidth + "x" + this.viewHeight + ", " + describePath(naviPath) + ", " + describeCamera());
                // newLatLngBoundsRect takes left, right, top and bottom in that order, which is
                // why right comes before top here.
                CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(boundsForPath, paddingRect.left, paddingRect.right, paddingRect.top, paddingRect.bottom);
                this.mapView.getAMap().animateCamera(update, 300L, null);
                logCarPos("updateMapViewPadding_after_overview_camera " + describeThread() + ", finalRect=" + describeRect(paddingRect) + ", " + describeBounds(boundsForPath) + ", " + describeCamera());
                return;
            }
            logCarPos("updateMapViewPadding_skip_overview_camera naviType=" + getAMapNavi().getNaviType() + ", " + describePath(naviPath) + ", " + describeCamera());
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "updateMapViewPadding");
        }
    }

    /**
     * Never pops the bottom page: at depth 1 or less it returns false so callers exit instead.
     * Otherwise it lowers the depth, stores bundle (even null) as the new top entry's state,
     * removes the view at index 1 and shows that entry. Example: stack route, navi at depth 2
     * becomes depth 1 showing the route page with bundle.
     */
    public boolean popPage(Bundle bundle) {
        try {
            if (this.pageStackDepth <= 1) {
                return false;
            }
            this.pageStackDepth--;
            PageEntry pageEntry = this.pageStack[this.pageStackDepth - 1];
            pageEntry.pageBundle = bundle;
            if (this.rootContainer.getChildCount() > 1) {
                this.rootContainer.removeViewAt(1);
            }
            switchPage(pageEntry);
            return true;
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "backView");
            return false;
        }
    }

    /**
     * Applies new options in order: strategy, map view and navi page, motorcycle car type,
     * displayState, overlay images, layout reconciliation, lane view, screen-on flag and
     * full-screen padding. A null argument keeps the current options for the steps that read the
     * field.
     */
    public void setViewOptions(AMapNaviViewOptions aMapNaviViewOptions) {
        try {
            if (aMapNaviViewOptions != null) {
                this.viewOptions = aMapNaviViewOptions;
            }
            logCarPos("setViewOptions " + describeThread() + ", " + describeOptions() + ", currentNaviMode=" + this.naviMode + ", showMode=" + this.showMode + ", " + describeView("mainView", this.rootContainer) + ", " + describeView("eyrieView", this.mapView));
            this.routeStrategy = this.viewOptions.getRouteStrategy();
            if (this.mapView != null) {
                this.mapView.setViewOptions(aMapNaviViewOptions);
            }
            NaviCustomView activePage = getActivePage();
            if (activePage instanceof NaviView) {
                ((NaviView) activePage).applyViewOptions(aMapNaviViewOptions);
            }
            if (this.viewOptions.getAMapNaviType() == AmapNaviType.MOTORCYCLE) {
                if (this.carInfo == null) {
                    this.carInfo = new AMapCarInfo();
                }
                this.carInfo.setCarType("11");
            }
            syncDisplayState();
            applyOverlayOptions();
            checkViewOptions();
            updateDriveWayView();
            // The screen stays on according to the engine's navi setting, not a view option.
            this.rootContainer.setKeepScreenOn(getAMapNavi().getNaviSetting().isScreenAlwaysBright());
            boolean isFullScreenMode = this.viewOptions.isFullScreenMode();
            FullScreenInsets.setFullScreen(isFullScreenMode);
            // Full screen removes the root padding and pads the navi page with the FullScreenInsets values
            // instead.
            if (isFullScreenMode) {
                this.rootContainer.setPadding(0, 0, 0, 0);
                if (this.naviPageView != null) {
                    this.naviPageView.setPadding(FullScreenInsets.getLeft(), FullScreenInsets.getTop(), FullScreenInsets.getRight(), FullScreenInsets.getBottom());
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setViewOptions");
        }
    }

    /**
     * Copies viewOptions and engine state into displayState and pushes it to the active page and
     * the host widgets. Voice settings reach the engine only when voice assist is enabled, and the
     * option's navi mode is applied through setNaviMode, replacing any mode chosen earlier.
     */
    private void syncDisplayState() {
        if (this.displayState == null) {
            this.displayState = new NaviViewOptions();
        }
        if (this.viewOptions != null) {
            this.displayState.strategyPanelVisible = this.viewOptions.isShowRouteStrategyPreferencePanel();
            this.displayState.settingMenuEnabled = this.viewOptions.isSettingMenuEnabled();
            this.displayState.settingsPanelVisible = this.viewOptions.isShowSettingsPanel();
            this.displayState.routeListButtonVisible = this.viewOptions.isRouteListButtonShow();
            this.displayState.trafficLayerEnabled = this.viewOptions.isTrafficLayerEnabled();
            int broadcastMode = getAMapNavi().getBroadcastMode();
            // Broadcast mode 3 sets broadcastMuted; a later different mode does not clear it here.
            if (broadcastMode == 3) {
                this.displayState.broadcastMuted = true;
            }
            this.displayState.broadcastMode = broadcastMode;
            AMapNaviViewOptions.VoiceAssistSettings voiceAssistSettings = this.viewOptions.getVoiceAssistSettings();
            if (voiceAssistSettings != null) {
                this.displayState.voiceAssistEnabled = voiceAssistSettings.isEnabled();
                this.displayState.listenToVoiceDuringCall = voiceAssistSettings.isListenToVoiceDuringCall();
                this.displayState.controlMusicVolumeMode = voiceAssistSettings.getControlMusicVolumeMode();
                if (voiceAssistSettings.isEnabled()) {
                    getAMapNavi().setListenToVoiceDuringCall(this.displayState.listenToVoiceDuringCall);
                    getAMapNavi().setControlMusicVolumeMode(this.displayState.controlMusicVolumeMode);
                }
            }
            MapStyle mapStyle = this.viewOptions.getMapStyle();
            // CUSTOM keeps the previous style in displayState.mapStyle.
            if (mapStyle != MapStyle.CUSTOM) {
                this.displayState.mapStyle = mapStyle;
            }
            this.displayState.trafficEnabled = this.viewOptions.isTrafficLine();
            this.displayState.driverCarMode = isDriverCarMode();
            // The eagle map is wanted only in driver car mode and when the option asks for it.
            this.displayState.eagleMapVisible = isDriverCarMode() && this.viewOptions.isEagleMapVisible();
            this.displayState.naviPopTipsVisible = this.viewOptions.isShowNaviPopTips();
            this.displayState.routeStrategy = this.routeStrategy;
            this.displayState.compassEnabled = this.viewOptions.isCompassEnabled();
            this.displayState.secondActionVisible = this.viewOptions.isSecondActionVisible();
            this.displayState.viewNaviType = this.viewOptions.getAMapNaviType();
            this.displayState.laneInfoVisible = this.viewOptions.isLaneInfoShow();
            this.displayState.naviMode = this.viewOptions.getNaviMode();
            this.displayState.autoChangeZoom = this.viewOptions.isAutoChangeZoom();
            setNaviMode(this.displayState.naviMode);
        }
        NaviCustomView activePage = getActivePage();
        if (activePage != null) {
            activePage.applyOptions(this.displayState);
        }
        if (this.lazyViews != null) {
            this.lazyViews.setOptions(this.displayState);
        }
    }

    /**
     * Replaces the view at index 1, shows the page, then records a new PageEntry with the same
     * type and bundle at the top. Does nothing if the stack array is missing or empty.
     */
    private void pushPage(int pageType, Bundle bundle) {
        if (this.pageStack == null || this.pageStack.length == 0) {
            return;
        }
        if (this.rootContainer.getChildCount() > 1) {
            this.rootContainer.removeViewAt(1);
        }
        PageEntry pageEntry = new PageEntry(pageType, bundle);
        switchPage(pageEntry);
        // Post-increment: the old depth is the free slot. Example: depth 1 stores at index 1 and
        // becomes 2.
        int depth = this.pageStackDepth++;
        this.currentViewType = pageType;
        this.pageStack[depth] = new PageEntry(pageType, bundle);
    }

    /**
     * A null listener is ignored, so the current one cannot be cleared here; the listener is also
     * registered with the map view.
     */
    public void setViewListener(AMapNaviViewListener aMapNaviViewListener) {
        if (aMapNaviViewListener != null) {
            try {
                this.viewListener = aMapNaviViewListener;
                if (this.mapView != null) {
                    this.mapView.addViewListener(aMapNaviViewListener);
                }
            } catch (Throwable th) {
                ErrorReporter.report(th, "AMapNaviViewController", "setAMapNaviViewListener");
            }
        }
    }

    /**
     * Called on each host layout pass; commits a staged orientation once the map view has a size
     * of the right shape. It stages a target as handleConfigurationChanged does, and when the size
     * changed or a target is pending it checks the size, stores it, sets landscape, recomputes
     * anchor and padding, and commits if no newer target appeared meanwhile.
     */
    public void layoutViews(int left, int top, int right, int bottom) {
        boolean landscapeNow = false;
        try {
            if (!destroyed) {
                if (this.mapView != null) {
                    int width = this.mapView.getWidth();
                    int height = this.mapView.getHeight();
                    boolean isOrientationLandscape = isOrientationLandscape();
                    if (this.orientationPending && this.pendingLandscape != isOrientationLandscape) {
                        this.layoutGeneration++;
                        this.pendingLandscape = isOrientationLandscape;
                    } else if (!this.orientationPending && (!this.hasCommittedOrientation || this.committedLandscape != isOrientationLandscape)) {
                        this.layoutGeneration++;
                        this.pendingLandscape = isOrientationLandscape;
                        this.orientationPending = true;
                    }
                    if (this.viewHeight != height || this.viewWidth != width || this.orientationPending) {
                        boolean targetLandscape = this.pendingLandscape;
                        // A zero width or height means the view is not measured yet, so the pass
                        // waits.
                        boolean sizeReady = width > 0 && height > 0;
                        if (sizeReady && this.orientationPending) {
                            int windowWidth = width;
                            int windowHeight = height;
                            // The root view's size is used for the shape check when known, else
                            // the map view's size.
                            if (this.rootContainer != null) {
                                View rootView = this.rootContainer.getRootView();
                                if (rootView != null && rootView.getWidth() > 0 && rootView.getHeight() > 0) {
                                    windowWidth = rootView.getWidth();
                                    windowHeight = rootView.getHeight();
                                }
                            }
                            // the window does not have the target orientation's shape yet
                            boolean wrongShape = windowWidth != windowHeight && (targetLandscape ? windowWidth <= windowHeight : windowHeight <= windowWidth);
                            // Example: a landscape target with a 1080x2340 window gives 1080 <=
                            // 2340, so the pass waits; a square window never counts as the wrong
                            // shape.
                            if (wrongShape) {
                                sizeReady = false;
                            }
                        }
                        if (!sizeReady) {
                            logCarPos("controller_onLayout_wait_target_size " + describeThread() + ", generation=" + this.layoutGeneration + ", targetLandscape=" + this.pendingLandscape + ", actualSize=" + width + "x" + height + ", layoutRect=" + left + "," + top + "," + right + "," + bottom + ", " + describeView("eyrieView", this.mapView));
                            return;
                        }
                        int oldWidth = this.viewWidth;
                        int oldHeight = this.viewHeight;
                        int generation = this.layoutGeneration;
                        this.viewHeight = height;
                        this.viewWidth = width;
                        if (this.orientationPending) {
                            landscapeNow = this.pendingLandscape;
                        } else {
                            landscapeNow = isOrientationLandscape;
                        }
                        this.landscape = landscapeNow;
                        // While set, updateMapAnchor and updateMapViewPadding run despite the
                        // pending orientation; the finally block resets it.
                        this.layoutInProgress = this.orientationPending;
                        logCarPos("controller_onLayout_size_change " + describeThread() + ", oldSize=" + oldWidth + "x" + oldHeight + ", newSize=" + this.viewWidth + "x" + this.viewHeight + ", layoutRect=" + left + "," + top + "," + right + "," + bottom + ", generation=" + generation + ", orientationLayoutPending=" + this.orientationPending + ", isLandscape=" + this.landscape + ", " + describeView("mainView", this.rootContainer) + ", " + describeView("eyrieView", this.mapView));
                        updateMapAnchor();
                        if (getActivePage() != null) {
                            getActivePage().onResume();
                        } else {
                            updateMapViewPadding(null);
                        }
                        // Commits only if the generation is unchanged and, when a target is
                        // pending, it matches the landscape value just laid out; otherwise the
                        // orientation stays pending for the next pass.
                        if (generation == this.layoutGeneration && (!this.orientationPending || this.pendingLandscape == this.landscape)) {
                            this.mapView.setLandscapeScreen(this.landscape);
                            this.committedLandscape = this.landscape;
                            this.hasCommittedOrientation = true;
                            if (this.orientationPending) {
                                this.orientationPending = false;
                            }
                            logCarPos("controller_onLayout_orientation_committed " + describeThread() + ", generation=" + generation + ", committedLandscape=" + this.committedLandscape + ", committedSize=" + this.viewWidth + "x" + this.viewHeight + ", anchor=" + this.anchorX + "," + this.anchorY + ", " + describeView("eyrieView", this.mapView));
                        }
                    }
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onLayout");
        } finally {
            this.layoutInProgress = false;
        }
    }

    /**
     * A host lane view other than the built-in one hides the built-in view before taking its place
     * in lazyViews; null is passed on as well.
     */
    public void setDriveWayView(DriveWayView driveWayView) {
        try {
            if (this.lazyViews != null) {
                if (!(driveWayView == null || driveWayView == this.driveWayView)) {
                    hideDriveWayView();
                }
                this.lazyViews.setDriveWayView(driveWayView);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setLazyDriveWayView");
        }
    }

    /**
     * This and the setters below only forward to lazyViews and do nothing before onCreate or after
     * destroyView.
     */
    public void setDirectionView(DirectionView directionView) {
        try {
            if (this.lazyViews != null) {
                this.lazyViews.setDirectionView(directionView);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setLazyDirectionView");
        }
    }

    public void setTrafficButtonView(TrafficButtonView trafficButtonView) {
        try {
            if (this.lazyViews != null) {
                this.lazyViews.setTrafficButtonView(trafficButtonView);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setLazyTrafficButtonView");
        }
    }

    public void setNextTurnTipView(NextTurnTipView nextTurnTipView) {
        try {
            if (this.lazyViews != null) {
                this.lazyViews.setNextTurnTipView(nextTurnTipView);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setLazyNextTurnTipView");
        }
    }

    public void setZoomButtonView(ZoomButtonView zoomButtonView) {
        try {
            if (this.lazyViews != null) {
                this.lazyViews.setZoomButtonView(zoomButtonView);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setLazyZoomButtonView");
        }
    }

    public void setOverviewButtonView(OverviewButtonView overviewButtonView) {
        try {
            if (this.lazyViews != null) {
                this.lazyViews.setOverviewButtonView(overviewButtonView);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setLazyOverviewButtonView");
        }
    }

    public void setTrafficProgressBar(TrafficProgressBar trafficProgressBar) {
        try {
            if (this.lazyViews != null) {
                this.lazyViews.setTrafficProgressBar(trafficProgressBar);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setLazyTrafficProgressBarView");
        }
    }

    public void setMapLoadedListener(AMap.OnMapLoadedListener onMapLoadedListener) {
        this.mapLoadedListener = onMapLoadedListener;
    }

    public void setCameraChangeListener(AMap.OnCameraChangeListener onCameraChangeListener) {
        this.cameraChangeListener = onCameraChangeListener;
    }

    public void setMapTouchListener(AMap.OnMapTouchListener onMapTouchListener) {
        this.mapTouchListener = onMapTouchListener;
    }

    public void setTrafficLightsVisible(boolean visible) {
        if (this.mapView != null) {
            this.mapView.setTrafficLightsVisible(visible);
        }
    }

    public void setRouteMarkerVisible(boolean cross, boolean foot, boolean traffic, boolean toll, boolean forbidden) {
        try {
            if (this.mapView != null) {
                this.mapView.setRouteAnnotation(cross, foot, traffic, toll, forbidden);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setRouteMarkerVisible");
        }
    }

    public void setMarkerClickListener(AMap.OnMarkerClickListener onMarkerClickListener) {
        try {
            this.markerClickListener = onMarkerClickListener;
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setOnMarkerClickListener");
        }
    }

    public void setPolylineClickListener(AMap.OnPolylineClickListener onPolylineClickListener) {
        try {
            this.polylineClickListener = onPolylineClickListener;
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setOnPolylineClickListener");
        }
    }

    public void setTMCRouteColor(int i, int i2, int i3, int i4, int i5, int i6) {
        try {
            if (this.mapView != null) {
                this.mapView.setTmcStatusColors(i, i2, i3, i4, i5, i6);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "setTMCRouteColor");
        }
    }

    public void setLogoSizeScale(float scale) {
        if (this.mapView != null) {
            this.mapView.setLogoSizeScale(scale);
        }
    }

    public void layoutSpeed(int left, int top) {
        try {
            this.mapView.setDefaultWidgetSize(left, top);
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "layoutSpeed");
        }
    }

    /**
     * Acts only on a change. Outside driver car mode the eagle map is forced off and the traffic
     * bar on, whatever enabled is; the listener still receives enabled.
     */
    public void applyEagleMode(boolean enabled) {
        try {
            if (this.displayState.eagleMapVisible != enabled) {
                this.displayState.eagleMapVisible = enabled;
                // displayState changes even without a map view, but the map, the navi page and the
                // host are updated only when the map view exists.
                if (this.mapView != null) {
                    if (isDriverCarMode()) {
                        this.mapView.setEagleMapEnabled(enabled);
                        this.mapView.setTmcWidgetEnabled(!enabled);
                        if (this.currentViewType == 1 && this.naviPageView != null) {
                            this.naviPageView.onEagleMapChanged(enabled);
                            this.naviPageView.setRouteOptions(true, enabled);
                        }
                    } else {
                        this.mapView.setEagleMapEnabled(false);
                        this.mapView.setTmcWidgetEnabled(true);
                        if (this.currentViewType == 1 && this.naviPageView != null) {
                            this.naviPageView.onEagleMapChanged(false);
                            this.naviPageView.setRouteOptions(false, false);
                        }
                    }
                    if (this.viewListener != null) {
                        this.viewListener.onEagleChanged(enabled);
                    }
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviViewController", "onEagleChanged");
        }
    }

    /**
     * One page-stack slot: the page type, 1 to 3, and the bundle given to the page when it is
     * shown; popPage replaces pageBundle on the entry it returns to.
     */
    private class PageEntry {
        public int pageType;

        public Bundle pageBundle;

        PageEntry(int pageType, Bundle bundle) {
            this.pageType = pageType;
            this.pageBundle = bundle;
        }
    }
}

