/*
 * Plain public settings for the navigation view, with defaults set in the field initializers.
 * clone builds a fresh instance and copies all thirty fields by assignment. LazyWidgetController
 * reads trafficEnabled to set its traffic button. Any field added here must also be copied in
 * clone, or the copy keeps the default value.
 */
package com.amap.api.navi.custom;

import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.enums.MapStyle;

public class NaviViewOptions implements Cloneable {

    public boolean trafficLayerEnabled = true;
    public boolean strategyPanelVisible = true;
    public boolean settingMenuEnabled = false;
    public boolean settingsPanelVisible = false;
    public boolean voiceAssistEnabled = false;
    public boolean driverCarMode = false;
    public boolean routeListButtonVisible = true;
    /**
     * The traffic button's starting state; setOptions and setTrafficButtonView copy it onto the
     * button.
     */
    public boolean trafficEnabled = false;
    public int routeStrategy = 10;
    public int broadcastMode = 2;
    public int naviMode = 0;
    public boolean autoChangeZoom = false;
    public MapStyle mapStyle = MapStyle.DAY;
    public boolean eagleMapVisible = false;
    public boolean compassEnabled = true;
    public boolean secondActionVisible = false;
    public boolean laneInfoVisible = true;
    public boolean broadcastMuted = false;
    public boolean listenToVoiceDuringCall = false;
    public int controlMusicVolumeMode = 0;
    public boolean displayTextLayerEnabled = true;
    public boolean mergeOtherSyncEnabled = false;
    public boolean startNaviEnabled = false;
    public boolean switchToNavigationEnabled = false;
    public boolean mergeIntervalSegmentEnabled = false;
    public boolean trafficBarEnabled = false;
    public boolean crossImageEnabled = false;
    public boolean eagleModeEnabled = false;
    public boolean naviPopTipsVisible = true;
    public AmapNaviType viewNaviType = AmapNaviType.DRIVER;

    @Override
    public NaviViewOptions clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The constructor first gives the copy every default, and each field is then overwritten
        // below, so the result matches this object field for field.
        NaviViewOptions naviViewOptions = new NaviViewOptions();
        naviViewOptions.trafficLayerEnabled = this.trafficLayerEnabled;
        naviViewOptions.strategyPanelVisible = this.strategyPanelVisible;
        naviViewOptions.settingMenuEnabled = this.settingMenuEnabled;
        naviViewOptions.settingsPanelVisible = this.settingsPanelVisible;
        naviViewOptions.voiceAssistEnabled = this.voiceAssistEnabled;
        naviViewOptions.driverCarMode = this.driverCarMode;
        naviViewOptions.routeListButtonVisible = this.routeListButtonVisible;
        naviViewOptions.trafficEnabled = this.trafficEnabled;
        naviViewOptions.routeStrategy = this.routeStrategy;
        naviViewOptions.broadcastMode = this.broadcastMode;
        naviViewOptions.naviMode = this.naviMode;
        naviViewOptions.autoChangeZoom = this.autoChangeZoom;
        // mapStyle and viewNaviType are copied as references, so the copy and this object hold the
        // same objects.
        naviViewOptions.mapStyle = this.mapStyle;
        naviViewOptions.eagleMapVisible = this.eagleMapVisible;
        naviViewOptions.compassEnabled = this.compassEnabled;
        naviViewOptions.secondActionVisible = this.secondActionVisible;
        naviViewOptions.laneInfoVisible = this.laneInfoVisible;
        naviViewOptions.broadcastMuted = this.broadcastMuted;
        naviViewOptions.listenToVoiceDuringCall = this.listenToVoiceDuringCall;
        naviViewOptions.controlMusicVolumeMode = this.controlMusicVolumeMode;
        naviViewOptions.displayTextLayerEnabled = this.displayTextLayerEnabled;
        naviViewOptions.mergeOtherSyncEnabled = this.mergeOtherSyncEnabled;
        naviViewOptions.startNaviEnabled = this.startNaviEnabled;
        naviViewOptions.switchToNavigationEnabled = this.switchToNavigationEnabled;
        naviViewOptions.mergeIntervalSegmentEnabled = this.mergeIntervalSegmentEnabled;
        naviViewOptions.trafficBarEnabled = this.trafficBarEnabled;
        naviViewOptions.crossImageEnabled = this.crossImageEnabled;
        naviViewOptions.eagleModeEnabled = this.eagleModeEnabled;
        naviViewOptions.naviPopTipsVisible = this.naviPopTipsVisible;
        naviViewOptions.viewNaviType = this.viewNaviType;
        return naviViewOptions;
    }
}
