// Native engine stand-in: a camera change the navigation overlay asks of the map; each part counts
// only when its flag says it is valid. duration is in ms (0: at once).
package com.autonavi.ae.maps;

public class CoreMapOperatorStatus {
    public double mapCenterLon;
    public double mapCenterLat;
    public float screenAnchorX;
    public float screenAnchorY;
    public float mapAngle;
    public float cameraDegree;
    public float mapLevel;
    public long duration;
    public boolean isMapCenterValid;
    public boolean isMapProjectValid;
    public boolean isMapAngleValid;
    public boolean isCameraDegreeValid;
    public boolean isMapLevelValid;
}
