/* Stand-in for the native navigation engine's data type of the same name; plain fields only. */
package com.autonavi.ae.pos;

public class LocSoftGnssAttachment {
    public short totalSatNum, validSatNumSpeed, softGnssType;
    public double gpsSpeedAcc;
    public long ticktime;
}
