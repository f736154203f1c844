/*
 * Lazily created singleton that holds extra navigation settings and forwards them to a static
 * AMapNaviImpl core shared by all instances. Calls that need the core do nothing or return
 * defaults while mAMapNaviCore is null. destroy clears the core and the instance, so the next
 * getInstance builds a fresh object.
 */
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.core.inner.AMapNaviSupportLink;
import com.amap.api.navi.model.AMapNaviLink;

public final class AMapNaviSupport {
    protected static AMapNaviImpl mAMapNaviCore;
    private boolean isShowCameraDistance = false;
    private static AMapNaviSupport instance;
    private int mDriveRecalculateType = 0;

    /**
     * Creating the singleton first makes sure AMapNavi's own instance exists; an AMapException is
     * only printed.
     */
    private AMapNaviSupport(Context context) {
        try {
            AMapNavi.getInstance(context);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }


    /**
     * Double-checked creation: the first caller's context is the one used, and later contexts are
     * ignored.
     */
    public static AMapNaviSupport getInstance(Context context) {
        if (instance == null) {
            synchronized (AMapNaviSupport.class) {
                if (instance == null) {
                    instance = new AMapNaviSupport(context);
                }
            }
        }
        return instance;
    }

    private void reset() {
        mAMapNaviCore = null;
        isShowCameraDistance = false;
    }

    public void addAMapNaviInterceptListener(AMapNaviInterceptListener listener) {
        if (mAMapNaviCore != null) {
            mAMapNaviCore.addNaviInterceptListener(listener);
        }
    }

    /**
     * Clears the core, the camera distance flag and the singleton; a new getInstance then starts
     * with a recalculate type of 0.
     */
    protected void destroy() {
        reset();
        instance = null;
    }

    public int getDriveRecalculateType() {
        return this.mDriveRecalculateType;
    }

    /**
     * 获取AMapNaviLink子路段唯一id
     */
    public long getLinkId(AMapNaviLink link) {
        // Returns -1 for links that are not AMapNaviSupportLink.
        if (link instanceof AMapNaviSupportLink) {
            return ((AMapNaviSupportLink) link).getLinkId();
        }
        return -1;
    }

    public boolean isShowCameraDistance() {
        return isShowCameraDistance;
    }

    public void removeAMapNaviInterceptListener(AMapNaviInterceptListener listener) {
        if (mAMapNaviCore != null) {
            mAMapNaviCore.removeNaviInterceptListener(listener);
        }
    }

    /**
     * The type is stored only when a core exists, so a call made before the core is attached
     * leaves getDriveRecalculateType unchanged.
     */
    public void setDriveRecalculateType(int type) {
        if (mAMapNaviCore != null) {
            this.mDriveRecalculateType = type;
            mAMapNaviCore.setDriveRecalculateType(type);
        }
    }

    public void setShowCameraDistance(boolean isShowCameraDistance) {
        this.isShowCameraDistance = isShowCameraDistance;
    }

    /**
     * 开始定位，获取当前位置信息
     */
    public boolean startLocationOnceForRoutePlan() {
        // False when no core is attached; otherwise it returns whatever the core reports on
        // starting route-plan location.
        return mAMapNaviCore != null && mAMapNaviCore.startRoutePlanLocation();
    }

}
