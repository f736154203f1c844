// Native engine stand-in: what the navigation overlay ("Eyrie") asks of the app: resources,
// textures, camera moves, the cross image and the speed widget's interval segment.
package com.autonavi.amap.navicore.eyrie;

import com.autonavi.ae.eyrie.ResourceWrapper;
import com.autonavi.ae.eyrie.TextureWrapper;
import com.autonavi.ae.maps.CoreMapOperatorStatus;

public interface AMapNaviCoreEyrieObserver {
    void laneNaviZoomInStateChanged(boolean isLaneNaviZoomIn);

    ResourceWrapper loadAssetXmlData(String name);

    ResourceWrapper loadResourceData(int dataType, int resId);

    ResourceWrapper loadResourceInfo(int dataInfoType, int subType, int resId);

    TextureWrapper loadTextureData(int dataType, int resId);

    void naviEventTypeHighlightChange(long linkId, int eventType);

    void onDestroyMapView(long engineId);

    int getAnimCount();

    boolean isInAnimation();

    void removeAllAnimations(boolean isClear);

    void requireMapRefresh(int fps);

    void setMapStatus(CoreMapOperatorStatus status);

    void showOrHideCrossImage(boolean isShow);

    void speedViewShowOrHideIntervalSegment(boolean isShow, float lengthMeter);
}
