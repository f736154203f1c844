package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.core.inner.AMapNaviSupportLink;

import java.util.ArrayList;
import java.util.List;

/** A calculated route as the app sees it: id, type, length (m), time (s), points and steps. */
public class AMapNaviPath {
    long pathId;
    int routeType;
    int allLength;
    int allTime;
    List<NaviLatLng> coordList = new ArrayList<>();
    List<AMapNaviStep> steps = new ArrayList<>();
    List<AMapTrafficStatus> trafficStatuses = new ArrayList<>();
    List<AMapNaviLimitInfo> limitInfos = new ArrayList<>();
    List<AMapNaviForbiddenInfo> forbiddenInfos = new ArrayList<>();
    List<AMapTrafficIncidentInfo> trafficIncidentInfos = new ArrayList<>();
    NaviLatLng carToFootPoint;
    List<NaviLatLng> carToFairwayPoints = new ArrayList<>();

    /** Fills the path from a calculated route; type 1 drive, 2 ride, 3 walk, 4 electric bike. */
    public void setRoute(long pathId, int routeType, int allLength, int allTime, List<NaviLatLng> coords) {
        this.pathId = pathId;
        this.routeType = routeType;
        this.allLength = allLength;
        this.allTime = allTime;
        this.coordList = new ArrayList<>(coords);
        AMapNaviStep step = new AMapNaviStep();
        for (int i = 1; i < coords.size(); i++) {
            step.links.add(new AMapNaviSupportLink(i));
        }
        this.steps = new ArrayList<>();
        this.steps.add(step);
    }

    public long getPathid() {
        return pathId;
    }

    public int getRouteType() {
        return routeType;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    public List<AMapTrafficStatus> getTrafficStatuses() {
        return trafficStatuses;
    }

    public List<AMapNaviLimitInfo> getLimitInfos() {
        return limitInfos;
    }

    public List<AMapNaviForbiddenInfo> getForbiddenInfos() {
        return forbiddenInfos;
    }

    public List<AMapTrafficIncidentInfo> getTrafficIncidentInfo() {
        return trafficIncidentInfos;
    }

    /** Where a walk from the car begins, if the route has one. */
    public NaviLatLng getCarToFootPoint() {
        return carToFootPoint;
    }

    /** Where the car boards a ferry. */
    public List<NaviLatLng> getCarToFairwayPointList() {
        return carToFairwayPoints;
    }

    /** The box around the route's points. */
    public LatLngBounds getBoundsForPath() {
        double south = 90, west = 180, north = -90, east = -180;
        for (NaviLatLng p : coordList) {
            south = Math.min(south, p.getLatitude());
            north = Math.max(north, p.getLatitude());
            west = Math.min(west, p.getLongitude());
            east = Math.max(east, p.getLongitude());
        }
        return coordList.isEmpty() ? null : new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    public NaviLatLng getCenterForPath() {
        LatLngBounds bounds = getBoundsForPath();
        return bounds == null ? null : new NaviLatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
    }

    /** The route's label; the engine stand-in gives none. */
    public String getLabelId() {
        return "";
    }

    /** Toll in yuan; the engine stand-in plans toll-free routes. */
    public int getTollCost() {
        return 0;
    }

    /** Restrictions on the route; the engine stand-in has none. */
    public AMapRestrictionInfo getRestrictionInfo() {
        return null;
    }
}
