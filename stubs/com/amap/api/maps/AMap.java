// Map renderer stand-in: the map behind a TextureMapView. It fetches no tiles and has no native
// engine: it keeps its type, camera, markers, circles, polygons, style and settings as state, moves
// the camera at once (an animation ends at once too), tells camera listeners of each move, and lets
// its view draw a plain background with the markers. The view calls onMapLoaded once it is laid out.
package com.amap.api.maps;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;
import com.autonavi.base.ae.gmap.AMapAppRequestParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AMap {
    private static final AtomicInteger ENGINE_IDS = new AtomicInteger();

    private final View view;
    private final int engineId = ENGINE_IDS.incrementAndGet();
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Circle> circles = new CopyOnWriteArrayList<>();
    private final List<Polygon> polygons = new CopyOnWriteArrayList<>();
    private final List<OnMapLoadedListener> mapLoadedListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraChangeListener> cameraChangeListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapTouchListener> mapTouchListeners = new CopyOnWriteArrayList<>();
    private final List<OnMarkerClickListener> markerClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnPolylineClickListener> polylineClickListeners = new CopyOnWriteArrayList<>();
    private final List<AMapAppResourceRequestListener> resourceListeners = new CopyOnWriteArrayList<>();
    private final List<SignleClickInterceptorListener> clickInterceptors = new CopyOnWriteArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.9087, 116.3975), 10, 0, 0);
    int mapType = 1;
    CustomRenderer customRenderer;
    boolean disableRender;
    private CustomMapStyleOptions customMapStyle;
    private boolean trafficEnabled;
    private boolean useForNavi;
    private int renderFps;
    private int centerX = -1;
    private int centerY = -1;

    AMap(View view) {
        this.view = view;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.postInvalidate();
    }

    public int getNativeMapEngineID() {
        return engineId;
    }

    public long getNativeMapController() {
        return engineId;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.change.apply(camera, view.getWidth(), view.getHeight());
        camera = new CameraPosition(next.target, Math.max(3f, Math.min(20f, next.zoom)),
                Math.max(0f, Math.min(60f, next.tilt)), next.bearing);
        for (OnCameraChangeListener listener : cameraChangeListeners) {
            listener.onCameraChange(camera);
            listener.onCameraChangeFinish(camera);
        }
        view.postInvalidate();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * durationMs is ignored and onFinish runs before this returns. AMap itself animates over the
     * duration and calls onCancel when an animation is interrupted, which never happens here.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** The screen point (pixels in the view) where the camera target is shown. */
    public void setPointToCenter(int x, int y) {
        this.centerX = x;
        this.centerY = y;
        view.postInvalidate();
    }

    /** Where a point of the map is in the view, in pixels. */
    PointF toScreen(LatLng point) {
        IPoint p = new IPoint();
        IPoint t = new IPoint();
        MapProjection.lonlat2Geo(point.longitude, point.latitude, p);
        MapProjection.lonlat2Geo(camera.target.longitude, camera.target.latitude, t);
        double scale = Math.pow(2, camera.zoom - 20);
        float cx = centerX >= 0 ? centerX : view.getWidth() / 2f;
        float cy = centerY >= 0 ? centerY : view.getHeight() / 2f;
        return new PointF((float) (cx + (p.x - t.x) * scale), (float) (cy + (p.y - t.y) * scale));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(circles, options);
        circles.add(circle);
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(polygons, options);
        polygons.add(polygon);
        return polygon;
    }

    /** The markers on the map, visible or not. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void setCustomMapStyle(CustomMapStyleOptions options) {
        this.customMapStyle = options;
    }

    public CustomMapStyleOptions getCustomMapStyle() {
        return customMapStyle;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setUseForNavi(boolean useForNavi) {
        this.useForNavi = useForNavi;
    }

    public void setRenderFps(int fps) {
        this.renderFps = fps;
    }

    /** Stops drawing the map (and calling the custom renderer); the map keeps its state. */
    public void setDisableRender(boolean disable) {
        this.disableRender = disable;
        view.postInvalidate();
    }

    public boolean isDisableRender() {
        return disableRender;
    }

    public void setCustomRenderer(CustomRenderer renderer) {
        this.customRenderer = renderer;
    }

    void mapLoaded() {
        for (OnMapLoadedListener listener : mapLoadedListeners) {
            listener.onMapLoaded();
        }
    }

    /** A touch on the view; a tap goes to the topmost marker under it unless an interceptor takes it. */
    void touch(MotionEvent event, boolean tap) {
        for (OnMapTouchListener listener : mapTouchListeners) {
            listener.onTouch(event);
        }
        if (!tap) {
            return;
        }
        for (SignleClickInterceptorListener interceptor : clickInterceptors) {
            if (interceptor.isInterceptorSignleClick(event)) {
                return;
            }
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            PointF at = toScreen(marker.getPosition());
            if (marker.bounds(at.x, at.y).contains(event.getX(), event.getY())) {
                for (OnMarkerClickListener listener : markerClickListeners) {
                    if (listener.onMarkerClick(marker)) {
                        break;
                    }
                }
                return;
            }
        }
    }

    public void addOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListeners.add(listener);
    }

    public void removeOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListeners.remove(listener);
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListeners.add(listener);
    }

    public void removeOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListeners.remove(listener);
    }

    public void addOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListeners.add(listener);
    }

    public void removeOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListeners.remove(listener);
    }

    public void addOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.add(listener);
    }

    public void removeOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.remove(listener);
    }

    /**
     * These listeners are only kept: touch sends taps to markers and never to polylines, whereas
     * AMap calls onPolylineClick for a tapped polyline.
     */
    public void addOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListeners.add(listener);
    }

    public void removeOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListeners.remove(listener);
    }

    /** The stand-in map loads no resources, so it sends these listeners no requests. */
    public void addAMapAppResourceListener(AMapAppResourceRequestListener listener) {
        resourceListeners.add(listener);
    }

    public void removeAMapAppResourceListener(AMapAppResourceRequestListener listener) {
        resourceListeners.remove(listener);
    }

    public void addSignleClickInterceptorListener(SignleClickInterceptorListener listener) {
        clickInterceptors.add(listener);
    }

    public void removeSignleClickInterceptorListener(SignleClickInterceptorListener listener) {
        clickInterceptors.remove(listener);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface AMapAppResourceRequestListener {
        void onRequest(AMapAppRequestParam param);
    }

    public interface SignleClickInterceptorListener {
        boolean isInterceptorSignleClick(MotionEvent event);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
