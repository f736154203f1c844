package com.velrotor.amap.navi;

import com.amap.api.navi.AMapNaviViewOptions;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts JS arguments (fastjson objects) to SDK models, and SDK models to JSON for JS events.
 * Points are {latitude, longitude}; a POI is {name, coordinate: {latitude, longitude}, poiId}, the
 * SDK models' own property names. Every method gives null for null.
 */
public class GaodeNaviConverter {

    /** Images are left out of event data. */
    private static final PropertyFilter NO_IMAGES = (object, name, value) -> !(value instanceof Bitmap);

    public static NaviLatLng convertToNaviLatLng(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new NaviLatLng(json.getDoubleValue("latitude"), json.getDoubleValue("longitude"));
    }

    /** A POI without "coordinate" is given by its poiId alone. */
    public static NaviPoi convertToNaviPoi(JSONObject json) {
        if (json == null) {
            return null;
        }
        NaviLatLng point = convertToNaviLatLng(json.getJSONObject("coordinate"));
        LatLng coordinate = point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
        return new NaviPoi(json.getString("name"), coordinate, json.getString("poiId"));
    }

    public static List<NaviPoi> convertToNaviPois(JSONArray json) {
        if (json == null) {
            return null;
        }
        List<NaviPoi> pois = new ArrayList<>();
        for (int i = 0; i < json.size(); i++) {
            pois.add(convertToNaviPoi(json.getJSONObject(i)));
        }
        return pois;
    }

    /** Matches TravelStrategy values; any other value, 0 included, is SINGLE. */
    public static TravelStrategy convertToTravelStrategy(int value) {
        for (TravelStrategy strategy : TravelStrategy.values()) {
            if (strategy.getValue() == value) {
                return strategy;
            }
        }
        return TravelStrategy.SINGLE;
    }

    /**
     * A fix from {provider, latitude, longitude, accuracy, bearing, speed, altitude, time,
     * locationDetail}; an absent number is 0. Without a provider the engine ignores the fix.
     */
    public static Location convertToLocation(JSONObject json) {
        if (json == null) {
            return null;
        }
        Location location = new Location(json.getString("provider"));
        location.setLatitude(json.getDoubleValue("latitude"));
        location.setLongitude(json.getDoubleValue("longitude"));
        location.setAccuracy(json.getFloatValue("accuracy"));
        location.setBearing(json.getFloatValue("bearing"));
        location.setSpeed(json.getFloatValue("speed"));
        location.setAltitude(json.getDoubleValue("altitude"));
        location.setTime(json.getLongValue("time"));
        if (json.containsKey("locationDetail")) {
            Bundle extras = new Bundle();
            extras.putString("locationDetail", json.getString("locationDetail"));
            location.setExtras(extras);
        }
        return location;
    }

    public static Object convertNaviInfo(NaviInfo naviInfo) {
        return toJson(naviInfo);
    }

    public static Object convertAMapNaviCross(AMapNaviCross cross) {
        return toJson(cross);
    }

    public static Object convertAMapModelCross(AMapModelCross cross) {
        return toJson(cross);
    }

    public static Object convertAMapServiceAreaInfos(AMapServiceAreaInfo[] infos) {
        return toJson(infos);
    }

    public static Object convertAMapNaviTrafficFacilityInfos(AMapNaviTrafficFacilityInfo[] infos) {
        return toJson(infos);
    }

    public static Object convertAimLessModeStat(AimLessModeStat stat) {
        return toJson(stat);
    }

    public static Object convertAimLessModeCongestionInfo(AimLessModeCongestionInfo info) {
        return toJson(info);
    }

    /** The model's properties as JSON, its images left out. */
    private static Object toJson(Object model) {
        return model == null ? null : JSON.parse(JSON.toJSONString(model, NO_IMAGES));
    }

    /** The page's view options merged into the current ones: keys present overwrite, absent ones keep their value. */
    public static AMapNaviViewOptions convertToAMapNaviViewOptions(Context context, AMapNaviViewOptions current, JSONObject json) {
        if (json == null) {
            return null;
        }
        AMapNaviViewOptions options = current != null ? current : new AMapNaviViewOptions();
        if (json.containsKey("zoom")) {
            options.setZoom(json.getIntValue("zoom"));
        }
        if (json.containsKey("tilt")) {
            options.setTilt(json.getIntValue("tilt"));
        }
        if (json.containsKey("autoChangeZoom")) {
            options.setAutoChangeZoom(json.getBooleanValue("autoChangeZoom"));
        }
        if (json.containsKey("trafficLine")) {
            options.setTrafficLine(json.getBooleanValue("trafficLine"));
        }
        return options;
    }
}
