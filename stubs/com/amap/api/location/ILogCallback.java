/* Stand-in for the location service's log callback. */
package com.amap.api.location;

public interface ILogCallback {
    void onLogCallback(String log, long time);
}
