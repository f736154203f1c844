// Native engine stand-in: the navigation overlay ("Eyrie") drawn on a map. The stand-in draws
// nothing: it takes every setting and switch and does nothing with it, except what it answers:
// the eagle map (overview widget, when made effective) is a square of 96 dp whose bottom-right
// corner is at its position; overlay data is taken when it is JSON; it holds no custom images.
// It keeps, for whoever looks at the overlay of a map engine (forEngine), its observer, whether it
// is active and destroyed, night, show mode, guide-only and the TMC colours it was last sent.
package com.autonavi.amap.navicore.eyrie;

import com.autonavi.ae.maps.CoreMapViewPadding;
import com.autonavi.ae.maps.CoreRouteArrowStyle;
import com.autonavi.ae.maps.CoreRouteDashedLineColor;
import com.autonavi.ae.maps.CoreRoutePassLineColor;
import com.autonavi.ae.maps.CoreRouteTrafficStatusColor;
import com.autonavi.ae.maps.CoreTexture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AMapNaviCoreEyrieViewManager {
    private static final Map<Integer, AMapNaviCoreEyrieViewManager> BY_ENGINE = new ConcurrentHashMap<>();
    private AMapNaviCoreEyrieObserver observer;
    private int mapEngineId;
    private long activeController;
    private boolean destroyed;
    private boolean night;
    private int showMode;
    private boolean onlyForGuide;
    private long[] tmcColors;
    private float screenScale = 1f;
    private boolean eagleMapEffective;
    private float eagleRight;
    private float eagleBottom;

    public void nativeInit(AMapNaviCoreEyrieObserver observer, float screenScale, int mapEngineId, boolean alternateStyle,
            String resourceDir) {
        this.observer = observer;
        this.screenScale = screenScale;
        this.mapEngineId = mapEngineId;
        BY_ENGINE.put(mapEngineId, this);
    }

    /** The overlay initialised on that map engine and not destroyed yet, or null. */
    public static AMapNaviCoreEyrieViewManager forEngine(int mapEngineId) {
        return BY_ENGINE.get(mapEngineId);
    }

    public AMapNaviCoreEyrieObserver getObserver() {
        return observer;
    }

    /** The map controller it is drawn on, 0 while inactive. */
    public long getActiveController() {
        return activeController;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isNight() {
        return night;
    }

    public int getShowMode() {
        return showMode;
    }

    public boolean isOnlyForGuide() {
        return onlyForGuide;
    }

    /** Unknown, smooth, slow, jam, blocked and free, as last sent. */
    public long[] getTmcColors() {
        return tmcColors;
    }

    public void setScreenScale(float screenScale) {
        this.screenScale = screenScale;
    }

    public void setWidgetEagleMapffective(boolean effective) {
        this.eagleMapEffective = effective;
    }

    public void setEaglePosition(float right, float bottom) {
        this.eagleRight = right;
        this.eagleBottom = bottom;
    }

    public boolean isClickEagleMap(float x, float y) {
        float side = 96 * screenScale;
        return eagleMapEffective && x <= eagleRight && x >= eagleRight - side && y <= eagleBottom && y >= eagleBottom - side;
    }

    public boolean setCommonOverlayData(String data) {
        try {
            Object value = data == null ? null : new JSONTokener(data).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (JSONException e) {
            return false;
        }
    }

    public CoreTexture getCustomImage(String url) {
        return null;
    }

    public void nativeDestroy() {
        destroyed = true;
        BY_ENGINE.remove(mapEngineId, this);
    }

    public void activate(long mapController) {
        activeController = mapController;
    }

    public void deactivate() {
        activeController = 0;
    }

    public void setCarCompassRadius(int radius) {
    }

    public void setVectorlineWidth(int width) {
    }

    public void setTMCRouteStatusColor(long unknown, long smooth, long slow, long jam, long blocked, long free) {
        tmcColors = new long[] {unknown, smooth, slow, jam, blocked, free};
    }

    public void setTMCStyle(long borderColor, int borderWidth, int width, int height, int radius, int marginRight, int marginBottom) {
    }

    public void setShowRouteAnnotation(boolean cross, boolean foot, boolean traffic, boolean toll, boolean forbidden) {
    }

    public void setShowGreyAfterPass(boolean show) {
    }

    public void onClick(float x, float y) {
    }

    public void onLongPress(float x, float y) {
    }

    public void onTouchEvent(float x, float y, int action) {
    }

    public void updateMapViewIsNight(boolean isNight) {
        night = isNight;
    }

    public void switchTrackingMode(int trackingMode) {
    }

    public void switchShowMode(int showMode) {
        this.showMode = showMode;
    }

    public void switchTravelLaneNavi(boolean laneNavi) {
    }

    public void switchTMCBarShowWholeTravel(boolean wholeTravel) {
    }

    public void switchAutoZoomMapLevel(boolean autoZoom) {
    }

    public void switchShowBackupRoute(boolean show) {
    }

    public void setWidgetTMCEffective(boolean effective) {
    }

    public void setWidgetOverSpeedPulseEffective(boolean effective) {
    }

    public void setWidgetSpeedEffective(boolean effective) {
    }

    public void setWidgetCrossEffective(boolean effective) {
    }

    public void setWidgetFrame(int widgetIndex, int left, int top, int width, int height) {
    }

    public void setPagePadding(CoreMapViewPadding padding) {
    }

    public void updateMapViewPadding(CoreMapViewPadding padding) {
    }

    public void updateMapViewScreenAnchor(float x, float y) {
    }

    public void setShowMultiplePathBubbles(boolean show) {
    }

    public void setShowOnlyForGuide(boolean show) {
        onlyForGuide = show;
    }

    public void setShowTrafficLightView(boolean show) {
    }

    public void setShowRoute(boolean show) {
    }

    public void setShowTurnArrow(boolean show) {
    }

    public void setDriveGuideNaviAnimation(boolean enabled) {
    }

    public void setShowCameraDistance(boolean show) {
    }

    public void setShowCamera(boolean show) {
    }

    public void setShowCar(boolean show) {
    }

    public void setShowVectorline(boolean show) {
    }

    public void setShowTrafficLights(boolean show) {
    }

    public void setShowDriveCongestion(boolean show) {
    }

    public void setIsLandscapeScreen(boolean landscape) {
    }

    public void updateNaviPath() {
    }

    public void setRouteArrowStyle(CoreRouteArrowStyle style) {
    }

    public void setRouteStatusColor(List<CoreRouteTrafficStatusColor> colors) {
    }

    public void setDashedLineColor(CoreRouteDashedLineColor color) {
    }

    public void setRouteGreyColor(CoreRoutePassLineColor color) {
    }

    public void setLineWidth(float width) {
    }

    public void setVectorlineColor(int color) {
    }

    public void setCustomCameraImage(int imageType, byte[] data, int size, float width, float height) {
    }

    public void setCustomRouteImage(int imageType, byte[] data, int size, float width, float height) {
    }

    public void beginAnimationTask() {
    }

    public void endAnimationTask() {
    }

    public void performTasksBeforeFrameRendering() {
    }
}
