/* Stand-in for the location service's sensor delegate (sensor samples handed on to the engine). */
package com.amap.api.location;

public interface ISensorListenerDelegate {
    void onSetAccelerometer(long time, int accuracy, float x, float y, float z, float dx, float dy, float dz);

    void onSetGyroscope(long time, int accuracy, float x, float y, float z, float dx, float dy, float dz);

    void onSetMagnetic(long time, int accuracy, float x, float y, float z, float dx, float dy, float dz);

    void onSetOrientation(long time, int accuracy, float azimuth, float pitch, float roll);

    void onSetHeading(long time, int accuracy, float heading);

    void onSetPressure(long time, int accuracy, float pressure);

    void onSetTemperature(long time, int accuracy, float temperature);
}
