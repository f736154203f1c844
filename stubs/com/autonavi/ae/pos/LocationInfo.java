/* Stand-in for the native navigation engine's data type of the same name; plain fields only. */
package com.autonavi.ae.pos;

public class LocationInfo {
    public int sourType, subSourType, satnum, diagnosisType, year, month, day, hour, minute, second, coorSys, scene,
            sceneConfidence, iod, iodConfidence;
    public long utcTickTime, ticktime;
    public double lon, lat, hdop, vdop, pdop;
    public float accuracy, alt, angle, speed, course, spdAccuracy, courseAccuracy, verticalAccuracy, lateralAccuracy,
            longitudinalAccuracy;
    public char ns, ew, status, mode;
    public boolean isEncrypted, isPrecisionPosition;
}
