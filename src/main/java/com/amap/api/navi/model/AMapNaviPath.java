package com.amap.api.navi.model;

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
}
