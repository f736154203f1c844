/*
 * Bridges callbacks from the navigation core's rendering engine to an Android map view. It serves
 * asset bytes, resource paths and decoded textures on request, and turns each map status update
 * into a camera move or animation on the view's AMap. The crossImageShown flag is shared by
 * laneNaviZoomInStateChanged and showOrHideCrossImage, which keeps the cross image hidden while
 * lane zoom-in is on. statusCount and lastLogTime throttle the diagnostic logging in setMapStatus.
 * Most callbacks that touch the view or assets catch Throwable and print it, so a failure returns
 * null or leaves the view unchanged instead of reaching the core.
 */
package com.amap.api.navi.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.amap.api.col._3nsl.AssetReader;
import com.amap.api.col._3nsl.LanguageHelper;
import com.amap.api.col.navi.ResourceProvider;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.custom.NaviMapView;
import com.autonavi.ae.eyrie.ResourceWrapper;
import com.autonavi.ae.eyrie.TextureWrapper;
import com.autonavi.ae.maps.CoreMapOperatorStatus;
import com.autonavi.ae.svg.SVG;
import com.autonavi.amap.navicore.eyrie.AMapNaviCoreEyrieObserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class AMapEyrieViewObserver implements AMapNaviCoreEyrieObserver {
    /**
     * Used to read assets, resolve drawables and read display metrics.
     */
    private Context context;
    /**
     * Target view for every callback; most callbacks check it for null before use, and the others
     * rely on their catch blocks.
     */
    private NaviMapView eyrieView;
    /**
     * Last cross image visibility pushed to the view; compared before each change so
     * setCrossImageVisible is called only on a transition, and cleared when lane zoom-in turns on.
     */
    private boolean crossImageShown = false;
    /**
     * Counts setMapStatus calls that get past the early returns; the first five are always logged.
     */
    private int statusCount;
    /**
     * Wall-clock time of the last diagnostic log; after the first five calls, logging resumes only
     * once more than 3000 ms have passed.
     */
    private long lastLogTime;

    public AMapEyrieViewObserver(Context context, NaviMapView view) {
        this.context = context;
        this.eyrieView = view;
    }

    /**
     * Forwards the lane zoom-in state to the view. When zoom-in turns on while the cross image is
     * showing, it hides the image and clears the flag, so later showOrHideCrossImage calls start
     * from the right state.
     */
    @Override
    public void laneNaviZoomInStateChanged(boolean isLaneNaviZoomIn) {
        try {
            FullLinkLogger.logWithModule("AMapEyrieViewObserverImpl", "laneNaviZoomInStateChanged isLanenavi=" + isLaneNaviZoomIn);
            if (eyrieView != null) {
                eyrieView.setLaneNaviZoomIn(isLaneNaviZoomIn);
                if (isLaneNaviZoomIn && crossImageShown) {
                    crossImageShown = false;
                    eyrieView.setCrossImageVisible(false);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads eyrie/cloudres/<name>.xml from assets into a new wrapper, so name "a" reads
     * eyrie/cloudres/a.xml. A read failure returns null rather than a wrapper with empty data.
     */
    @Override
    public ResourceWrapper loadAssetXmlData(String name) {
        try {
            ResourceWrapper resourceWrapper = new ResourceWrapper();
            resourceWrapper.data = AssetReader.readAsset(context, "eyrie/cloudres" + File.separator + name + ".xml");
            return resourceWrapper;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Picks an asset by resource id and returns its bytes. Four ids map to fixed zip files, two of
     * which sit under a language folder. Every other id is looked up in
     * NaviMapView.resourceIdImageNames and read as eyrie/<name>.dat.
     */
    @Override
    public ResourceWrapper loadResourceData(int dataType, int resId) {
        try {
            ResourceWrapper resourceWrapper = new ResourceWrapper();
            int type = LanguageHelper.getLanguageType();
            String lan = "zh-Hans";
            // Language types 0 and 1 select the zh-Hans folder and any other value selects en;
            // type 2 with id 220002 reads eyrie/en/lottie_navispeed.zip.
            if (type == 0 || type == 1) {
                lan = "zh-Hans";
            } else {
                lan = "en";
            }
            if (220001 == resId) {
                resourceWrapper.data = AssetReader.readAsset(context, "eyrie/lottie_overspeed_pulse.zip");
            } else if (220002 == resId) {
                String name = "eyrie/" + lan + File.separator + "lottie_navispeed.zip";
                resourceWrapper.data = AssetReader.readAsset(context, name);
            } else if (220008 == resId) {
                String name = "eyrie/" + lan + File.separator + "lottie_navispeed_night.zip";
                resourceWrapper.data = AssetReader.readAsset(context, name);
            } else if (171034 == resId) {
                resourceWrapper.data = AssetReader.readAsset(context, "eyrie/lottie_traffic_light_dy_con.zip");
            } else {
                // Fallback for all other ids. The name comes from the same id-to-name table that
                // loadResourceInfo and loadTextureData use.
                String name = "eyrie" + File.separator + NaviMapView.resourceIdImageNames.get(resId) + ".dat";
                resourceWrapper.data = AssetReader.readAsset(context, name);
            }
            return resourceWrapper;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the asset path rather than its contents: the bytes of the string eyrie/<name>.dat in
     * the platform default charset. Ids with a null or empty name fall through to null.
     */
    @Override
    public ResourceWrapper loadResourceInfo(int dataInfoType, int subType, int resId) {
        try {
            String resIdName = NaviMapView.resourceIdImageNames.get(resId);
            if (!TextUtils.isEmpty(resIdName)) {
                ResourceWrapper resourceWrapper = new ResourceWrapper();
                String name = "eyrie" + File.separator + resIdName + ".dat";
                resourceWrapper.data = name.getBytes();
                return resourceWrapper;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Produces a texture for a resource id by one of two routes. A drawable with the resolved name
     * is decoded and re-encoded as PNG (type 0, scaled by screen dpi over resource density).
     * Otherwise an SVG asset of the same name is rasterized to raw ARGB_8888 pixels (type 4, scale
     * 1). Returns null when no name resolves, when neither source exists, or on any error.
     */
    @Override
    public TextureWrapper loadTextureData(int dataType, int resId) {
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            String packageName = context.getPackageName();
            String resIdName = NaviMapView.resourceIdImageNames.get(resId);
            // When the app language is not 0 and the id is listed in i18nImageNames, the English
            // variant is used, so a name x becomes x_en.
            if (resIdName != null && AMapNavi.getAppLang() != 0) {
                if (NaviMapView.i18nImageNames.contains(String.valueOf(resId))) {
                    resIdName += "_en";
                }
            }
            if (TextUtils.isEmpty(resIdName)) {
                return null;
            }

            // getIdentifier returns 0 when no drawable of that name exists, which sends control to
            // the SVG branch.
            int identifier = ResourceProvider.getResources(context).getIdentifier(resIdName, "drawable", packageName);
            if (identifier > 0) {
                TypedValue value = new TypedValue();
                is = ResourceProvider.getResources(context).openRawResource(identifier, value);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument has no effect; the texture carries
                // encoded PNG bytes, not raw pixels.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                byte[] data = bos.toByteArray();
                int density = value.density;
                // DENSITY_DEFAULT marks a resource with no density qualifier and is treated as the
                // 160 dpi baseline. DENSITY_NONE gives 0, which leaves the scale at 1.
                if (density == TypedValue.DENSITY_DEFAULT) {
                    density = DisplayMetrics.DENSITY_DEFAULT;
                } else if (value.density == TypedValue.DENSITY_NONE) {
                    density = 0;
                }
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int densityDpi = 0;
                if (metrics != null) {
                    densityDpi = metrics.densityDpi;
                }
                float scale = 1.0f;
                // Scale is device dpi over resource dpi, so a 160 dpi resource on a 480 dpi screen
                // gives 3.0. It stays 1.0 if either value is 0.
                if (densityDpi > 0 && density > 0) {
                    scale = (float) densityDpi / density;
                }
                TextureWrapper textureWrapper = new TextureWrapper();
                textureWrapper.width = bitmap.getWidth();
                textureWrapper.height = bitmap.getHeight();
                textureWrapper.data = data;
                textureWrapper.scale = scale;
                textureWrapper.type = 0;
                // The pixels are already copied into the byte array, so the bitmap can be recycled
                // before returning.
                bitmap.recycle();
                return textureWrapper;
            } else {
                // Fallback source: assets/svg/<name>.svg.
                SVG svg = SVG.getFromAsset(context.getAssets(), "svg/" + resIdName + ".svg");
                Bitmap bitmap = null;
                if (svg != null) {
                    Picture picture = svg.renderToPicture(null);
                    PictureDrawable drawable = new PictureDrawable(picture);
                    // The bitmap takes the drawable's intrinsic size, which is the rendered
                    // picture's width and height.
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
                if (bitmap != null) {
                    // copyPixelsToBuffer copies the raw ARGB_8888 pixels at 4 bytes each, so a
                    // 20x10 image yields 800 bytes.
                    ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
                    bitmap.copyPixelsToBuffer(buffer);
                    byte[] array = buffer.array();
                    TextureWrapper textureWrapper = new TextureWrapper();
                    textureWrapper.width = bitmap.getWidth();
                    textureWrapper.height = bitmap.getHeight();
                    textureWrapper.data = array;
                    textureWrapper.scale = 1.0f;
                    textureWrapper.type = 4;
                    bitmap.recycle();
                    buffer.clear();
                    return textureWrapper;
                }

                return null;
            }

        } catch (Throwable e) {
            // loading failed, null is returned below
            e.printStackTrace();
        } finally {
            // The streams are closed in finally, so they are released on the success, null-return
            // and error paths alike.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Passes the highlighted link id and event type straight to the view.
     */
    @Override
    public void naviEventTypeHighlightChange(long linkId, int eventType) {
        try {
            eyrieView.notifyRouteHighlight(linkId, eventType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the core's map view handle for teardown. Unlike most callbacks, it has no catch
     * block, so exceptions reach the caller.
     */
    @Override
    public void onDestroyMapView(long i) {
        if (eyrieView != null) {
            eyrieView.destroyMapView(i);
        }
    }

    /**
     * Always reports no animations, independent of the animateCamera calls made by setMapStatus.
     */
    @Override
    public int getAnimCount() {
        return 0;
    }

    @Override
    public boolean isInAnimation() {
        return false;
    }

    @Override
    public void removeAllAnimations(boolean isClear) {
    }

    /**
     * Sets the map's render frame rate to the fps the core requests; nothing happens if the view
     * or its AMap is missing.
     */
    @Override
    public void requireMapRefresh(int fps) {
        if (eyrieView != null && eyrieView.getAMap() != null) {
            eyrieView.getAMap().setRenderFps(fps);
        }
    }

    /**
     * Applies a core camera status to the AMap. Each field whose valid flag is false keeps the
     * map's current value, and the zoom comes from one of three sources chosen by the view's
     * state. A positive duration animates the camera between requestBeginAnimation and
     * requestEndAnimation; otherwise the camera jumps.
     */
    @Override
    public void setMapStatus(CoreMapOperatorStatus status) {
        try {
            String msg = "JavaMethod------->setMapStatus " +
                    "mapCenterLon :" + status.mapCenterLon +
                    " mapCenterLat :" + status.mapCenterLat +
                    " screenAnchorX :" + status.screenAnchorX +
                    " screenAnchorY :" + status.screenAnchorY +
                    " mapAngle :" + status.mapAngle +
                    " cameraDegree :" + status.cameraDegree +
                    " mapLevel :" + status.mapLevel +
                    " duration :" + status.duration +
                    "\n isMapCenterValid :" + status.isMapCenterValid +
                    " isMapProjectValid :" + status.isMapProjectValid +
                    " isMapAngleValid :" + status.isMapAngleValid +
                    " isCameraDegreeValid :" + status.isCameraDegreeValid +
                    " isMapLevelValid :" + status.isMapLevelValid;
            if (eyrieView == null) return;
            // In show mode 3, the status is dropped and the camera is left as it is.
            if (3 == eyrieView.getShowMode()) return;
            AMap aMap = eyrieView.getAMap();
            // The screen anchor is a fraction of the view size: anchor 0.5, 0.75 on a 1080x1920
            // view puts the map center at pixel 540, 1440.
            if (status.isMapProjectValid) {
                aMap.setPointToCenter((int) (eyrieView.getWidth() * status.screenAnchorX), (int) (eyrieView.getHeight() * status.screenAnchorY));
            }
            // This camera is read after the anchor change. Its bearing, tilt and zoom fill in any
            // field the status marks invalid.
            CameraPosition position = aMap.getCameraPosition();
            statusCount++;
            long nowTime = System.currentTimeMillis();
            // Logs the first five calls unconditionally and then at most once per 3 s. A sixth
            // call 1 s after the last log is skipped, and a seventh at 3.5 s is logged.
            if (statusCount <= 5 || nowTime - lastLogTime > 3000L) {
                lastLogTime = nowTime;
                StringBuilder carPosDiag = new StringBuilder();
                carPosDiag.append("setMapStatus ");
                carPosDiag.append("thread=").append(Thread.currentThread().getName())
                        .append(", mainThread=").append(Looper.myLooper() == Looper.getMainLooper());
                carPosDiag.append(", showMode=").append(eyrieView.getShowMode());
                carPosDiag.append(", eyrieSize=").append(eyrieView.getWidth()).append("x").append(eyrieView.getHeight());
                carPosDiag.append(", mapCenter=").append(status.mapCenterLat).append(",").append(status.mapCenterLon)
                        .append(", mapCenterValid=").append(status.isMapCenterValid);
                carPosDiag.append(", screenAnchor=").append(status.screenAnchorX).append(",").append(status.screenAnchorY)
                        .append(", screenAnchorValid=").append(status.isMapProjectValid)
                        .append(", screenAnchorPx=").append((int) (eyrieView.getWidth() * status.screenAnchorX))
                        .append(",").append((int) (eyrieView.getHeight() * status.screenAnchorY));
                carPosDiag.append(", mapAngle=").append(status.mapAngle).append(", mapAngleValid=").append(status.isMapAngleValid);
                carPosDiag.append(", cameraDegree=").append(status.cameraDegree).append(", cameraDegreeValid=")
                        .append(status.isCameraDegreeValid);
                carPosDiag.append(", mapLevel=").append(status.mapLevel).append(", mapLevelValid=").append(status.isMapLevelValid);
                carPosDiag.append(", duration=").append(status.duration);
                carPosDiag.append(", oldCamera=");
                if (position == null) {
                    carPosDiag.append("null");
                } else {
                    carPosDiag.append(position.target).append(",").append(position.zoom).append(",")
                            .append(position.bearing).append(",").append(position.tilt);
                }
                carPosDiag.append(", ").append(describeView("eyrieView", eyrieView));
                FullLinkLogger.logWithModule("AMapEyrieViewObserverImpl", "CarPosDiag " + carPosDiag);
            }

            CameraPosition.Builder builder = CameraPosition.builder();
            if (status.isMapCenterValid) {
                builder.target(new LatLng(status.mapCenterLat, status.mapCenterLon));
            } else {
                // The camera is read again for the target; if it or its target is null, the
                // builder gets no target.
                CameraPosition aCameraPosition = aMap.getCameraPosition();
                if (aCameraPosition != null && aCameraPosition.target != null) {
                    builder.target(aCameraPosition.target);
                }
            }

            if (status.isMapAngleValid) {
                builder.bearing(status.mapAngle);
            } else {
                builder.bearing(position.bearing);
            }

            if (status.isCameraDegreeValid) {
                builder.tilt(status.cameraDegree);
            } else {
                builder.tilt(position.tilt);
            }

            float zoom = position.zoom;
            boolean isLaneNaviZoomIn = eyrieView.isLaneNaviZoomIn();
            // First branch: when the view intercepts, it supplies a recovery zoom derived from the
            // current zoom, and the swap is logged.
            if (eyrieView.shouldInterceptClick(status.isMapLevelValid, status.mapLevel, position.zoom)) {
                zoom = eyrieView.getRecoverZoom(zoom);
                String recoverMsg = "setMapStatus_recoverTravelLaneOverviewZoom, oldZoom=" + position.zoom + ", recoverZoom=" + zoom + ", mapLevel=" + status.mapLevel + ", mapLevelValid=" + status.isMapLevelValid + ", isLaneNaviZoomIn=" + isLaneNaviZoomIn;
                FullLinkLogger.logWithModule("AMapEyrieViewObserverImpl", "CarPosDiag " + recoverMsg);
            } else if (isLaneNaviZoomIn || eyrieView.isAutoChangeZoom() || eyrieView.getShowMode() != 1) {
                if (status.isMapLevelValid) {
                    zoom = status.mapLevel;
                    // With auto zoom on, lane zoom-in off, a special travel type and show mode 1,
                    // the level is clamped to the view options' auto zoom range; level 19 with a
                    // range of 14 to 17 gives 17.
                    if (!isLaneNaviZoomIn && eyrieView.isAutoChangeZoom()) {
                        if (eyrieView.isSpecialTravelType()) {
                            if (eyrieView.getViewOptions() != null && eyrieView.getShowMode() == 1) {
                                zoom = Math.max(eyrieView.getViewOptions().getMinAutoZoom(), Math.min(eyrieView.getViewOptions().getMaxAutoZoom(), zoom));
                            }
                        }
                    }
                }
            } else {
                // Show mode 1 with neither lane zoom-in nor auto zoom uses the view's own zoom and
                // ignores the core's level.
                zoom = eyrieView.getZoom();
            }
            builder.zoom(zoom);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(builder.build());
            // Marks the update as a navigation camera update only in show mode 1.
            cameraUpdate.getCameraUpdateFactoryDelegate().isNaviCameraUpdate = eyrieView.getShowMode() == 1;
            if (status.duration > 0) {
                // Begin and end pair up: both onCancel and onFinish call requestEndAnimation, so
                // an interrupted animation also ends the view's animation state.
                eyrieView.requestBeginAnimation();
                aMap.animateCamera(cameraUpdate, status.duration, new AMap.CancelableCallback() {
                    @Override
                    public void onCancel() {
                        eyrieView.requestEndAnimation();
                    }

                    @Override
                    public void onFinish() {
                        eyrieView.requestEndAnimation();
                    }
                });
            } else {
                // A zero or negative duration jumps with no callback, so no begin/end pair is
                // issued.
                aMap.moveCamera(cameraUpdate);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cross image only when it is requested and lane zoom-in is off or there is no view.
     * The view is updated only on a change, so repeated identical requests do nothing.
     */
    @Override
    public void showOrHideCrossImage(boolean isShow) {
        try {
            boolean shouldShow = false;
            if (isShow) {
                if (eyrieView == null || !eyrieView.isLaneNaviZoomIn()) {
                    shouldShow = true;
                }
            }
            if (crossImageShown != shouldShow) {
                crossImageShown = shouldShow;
                if (eyrieView != null) {
                    eyrieView.setCrossImageVisible(crossImageShown);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the interval segment visibility and its length in meters to the view.
     */
    @Override
    public void speedViewShowOrHideIntervalSegment(boolean isShow, float lengthMeter) {
        try {
            if (eyrieView != null) {
                eyrieView.showOrHideIntervalSegment(isShow, lengthMeter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-line snapshot of a view's class, attachment, display, size, position, screen
     * location, transform, visibility and window token for the CarPosDiag log. A null view yields
     * name=null, and displayId -1 marks a view with no display.
     */
    private String describeView(String name, View view) {
        if (view == null) {
            return name + "=null";
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        android.view.Display display = view.getDisplay();
        boolean attachedToWindow;
        attachedToWindow = view.isAttachedToWindow();
        StringBuilder builder = new StringBuilder();
        builder.append(name).append("{");
        builder.append("class=").append(view.getClass().getName());
        builder.append(", attached=").append(attachedToWindow);
        builder.append(", displayId=").append(display == null ? -1 : display.getDisplayId());
        builder.append(", size=").append(view.getWidth()).append("x").append(view.getHeight());
        builder.append(", pos=").append(view.getLeft()).append(",").append(view.getTop());
        builder.append(", screen=").append(location[0]).append(",").append(location[1]);
        builder.append(", translation=").append(view.getTranslationX()).append(",").append(view.getTranslationY());
        builder.append(", scale=").append(view.getScaleX()).append(",").append(view.getScaleY());
        builder.append(", visibility=").append(view.getVisibility());
        builder.append(", windowToken=").append(view.getWindowToken() != null);
        builder.append("}");
        return builder.toString();
    }
}
