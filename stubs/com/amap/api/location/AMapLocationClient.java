/*
 * Stand-in for the location service's client. It has no positioning of its own: fixes are input,
 * given with provide(fix), and go to every started client's listener on the main looper (a
 * once-client stops after one fix). The last provided fix is the last known location.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {
    private static final CopyOnWriteArrayList<AMapLocationClient> started = new CopyOnWriteArrayList<>();
    private static AMapLocation lastFix;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
    }

    /** Input: a fix as the location service would report it. */
    public static void provide(AMapLocation fix) {
        lastFix = fix;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AMapLocationClient client : started) {
                if (client.option.once) {
                    started.remove(client);
                }
                if (client.listener != null) {
                    client.listener.onLocationChanged(fix);
                }
            }
        });
    }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }
    public void unRegisterLocationListener(AMapLocationListener listener) { this.listener = null; }
    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }
    public void startLocation() { started.addIfAbsent(this); }
    public void stopLocation() { started.remove(this); }
    public void onDestroy() { stopLocation(); listener = null; }
    public AMapLocation getLastKnownLocation() { return lastFix; }
    public void addLogCallback(ILogCallback callback) { }
    public void removeLogCallback(ILogCallback callback) { }
    public void addSensorListener(ISensorListenerDelegate delegate) { }
    public void removeSensorListener(ISensorListenerDelegate delegate) { }
}
