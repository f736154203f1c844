/*
 * Receives driving updates: drive events, comfort, speed-limit section changes, and the icons of
 * the current and next maneuver with their int types.
 */
package com.amap.api.navi;

import android.graphics.Bitmap;

import com.amap.api.navi.model.AMapNaviDriveComfort;
import com.amap.api.navi.model.AMapNaviDriveEvent;

public interface AMapNaviDriveListener {
    void onUpdateDriveEvent(AMapNaviDriveEvent event);

    void onUpdateDriveComfort(AMapNaviDriveComfort comfort);

    void onUpdateNaviSpeedLimitSection(int type);

    void onManeuverInfoUpdate(int iconType, Bitmap icon);

    void onNextManeuverInfoUpdate(int iconType, Bitmap icon);
}
