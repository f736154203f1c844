package com.amap.api.navi.custom;

import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.enums.MapStyle;

/**
 * Plain public fields with defaults. The copy in clone is made field by field.
 */
public class NaviViewOptions implements Cloneable {

    public boolean cameraEnabled = true;
    public boolean autoScaleEnabled = true;
    public boolean compassEnabled = false;
    public boolean routeVisible = false;
    public boolean overviewEnabled = false;
    public boolean settingMenuEnabled = false;
    public boolean configRouteViewAngleAuto = true;
    public boolean trafficEnabled = false;
    public int cameraWidth = 10;
    public int styleId0 = 2;
    public int templateVariant = 0;
    public boolean laneEnabled = false;
    public MapStyle mapStyle = MapStyle.DAY;
    public boolean simulationEnabled = false;
    public boolean showBrandLogo = true;
    public boolean naviLayoutVisible = false;
    public boolean switchRoutesEnabled = true;
    public boolean speedItemVisible = false;
    public boolean routeStatOutEnabled = false;
    public int cameraTilt = 0;
    public boolean displayTextLayerEnabled = true;
    public boolean mergeOtherSyncEnabled = false;
    public boolean startNaviEnabled = false;
    public boolean switchToNavigationEnabled = false;
    public boolean mergeIntervalSegmentEnabled = false;
    public boolean trafficBarEnabled = false;
    public boolean crossImageEnabled = false;
    public boolean eagleModeEnabled = false;
    public boolean scaleVisible = true;
    public AmapNaviType viewNaviType = AmapNaviType.DRIVER;

    /**
     * The object from super.clone() is discarded, and a new instance is filled by hand. A field
     * added to the class but not copied here keeps its default in the copy. Since the class
     * implements Cloneable, the catch block cannot run. mapStyle and viewNaviType are enum values,
     * so sharing them between copies is harmless.
     */
    @Override
    public NaviViewOptions clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        NaviViewOptions naviViewOptions = new NaviViewOptions();
        naviViewOptions.cameraEnabled = this.cameraEnabled;
        naviViewOptions.autoScaleEnabled = this.autoScaleEnabled;
        naviViewOptions.compassEnabled = this.compassEnabled;
        naviViewOptions.routeVisible = this.routeVisible;
        naviViewOptions.overviewEnabled = this.overviewEnabled;
        naviViewOptions.settingMenuEnabled = this.settingMenuEnabled;
        naviViewOptions.configRouteViewAngleAuto = this.configRouteViewAngleAuto;
        naviViewOptions.trafficEnabled = this.trafficEnabled;
        naviViewOptions.cameraWidth = this.cameraWidth;
        naviViewOptions.styleId0 = this.styleId0;
        naviViewOptions.templateVariant = this.templateVariant;
        naviViewOptions.laneEnabled = this.laneEnabled;
        naviViewOptions.mapStyle = this.mapStyle;
        naviViewOptions.simulationEnabled = this.simulationEnabled;
        naviViewOptions.showBrandLogo = this.showBrandLogo;
        naviViewOptions.naviLayoutVisible = this.naviLayoutVisible;
        naviViewOptions.switchRoutesEnabled = this.switchRoutesEnabled;
        naviViewOptions.speedItemVisible = this.speedItemVisible;
        naviViewOptions.routeStatOutEnabled = this.routeStatOutEnabled;
        naviViewOptions.cameraTilt = this.cameraTilt;
        naviViewOptions.displayTextLayerEnabled = this.displayTextLayerEnabled;
        naviViewOptions.mergeOtherSyncEnabled = this.mergeOtherSyncEnabled;
        naviViewOptions.startNaviEnabled = this.startNaviEnabled;
        naviViewOptions.switchToNavigationEnabled = this.switchToNavigationEnabled;
        naviViewOptions.mergeIntervalSegmentEnabled = this.mergeIntervalSegmentEnabled;
        naviViewOptions.trafficBarEnabled = this.trafficBarEnabled;
        naviViewOptions.crossImageEnabled = this.crossImageEnabled;
        naviViewOptions.eagleModeEnabled = this.eagleModeEnabled;
        naviViewOptions.scaleVisible = this.scaleVisible;
        naviViewOptions.viewNaviType = this.viewNaviType;
        return naviViewOptions;
    }
}
