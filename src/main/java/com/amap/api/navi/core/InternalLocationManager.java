/*
 * Wraps a high-accuracy location client and the platform LocationManager, and feeds both fixes and
 * NMEA sentences into the one LocationListener held in gpsCallback. Fixes arrive through
 * onLocationChanged, which records the speed, keeps the latest satellite fix for getBearingNearby
 * and forwards each successful result. NMEA sentences come from the listener that startNmeaMonitor
 * registers. startLocationOnce, startLocation and setLocationCacheEnable all change and re-apply
 * one shared AMapLocationClientOption, so settings from an earlier call carry into later ones. If
 * the client cannot be built it stays null, the location methods become logged no-ops, and NMEA
 * monitoring still works.
 */
package com.amap.api.navi.core;

import com.amap.api.col.internal.ThrowableUtil;


import android.content.Context;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.col.navi.NaviViewUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.ILogCallback;
import com.amap.api.location.ISensorListenerDelegate;
import com.amap.api.navi.model.NaviLatLng;

/**
 * GPS定位管理器
 * 基于高德定位SDK封装，支持AMapLocationMode.Hight模式
 */
public class InternalLocationManager implements AMapLocationListener {
	private AMapLocationClient locationClient;
	/**
	 * Only fixes of type LOCATION_TYPE_GPS are stored here, so getBearingNearby never uses the
	 * bearing of a fix from another source.
	 */
	private AMapLocation lastLocation = null; // 上一次定位结果
	private AMapLocationClientOption locationOption;
	/**
	 * Package-private so NmeaForwarder can read it; it is read afresh on every fix and NMEA
	 * message, so replacing it or setting it to null takes effect at once.
	 */
	LocationListener gpsCallback;
	/**
	 * Kept so destroy can detach the same listener that addSensorListener registered.
	 */
	private ISensorListenerDelegate sensorListener;
	private final ILogCallback logCallback = new ILogCallback() {
		@Override
		public void onLogCallback(String info, long timeStamp) {
			logMessage("locationLogCallback ## timeStamp=" + timeStamp + " , info=" + info);
		}
	};
	private LocationManager locationManager;
	/**
	 * Typed as Object and cast to OnNmeaMessageListener when registered and when removed; the same
	 * instance is used for both, so the removal matches the registration.
	 */
	private Object nmeaListener;

	public InternalLocationManager(Context context) {
		// If construction fails, locationClient stays null; every method that uses the client
		// checks for null and returns without acting.
		try {
			locationClient = new AMapLocationClient(context);
			locationClient.setLocationListener(this);
		} catch (Throwable th) {
			FullLinkLogger.logMessage("InternalLocation init ## Throwable getError : " + ThrowableUtil.toStackTraceString(th));
			th.printStackTrace();
		}

        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
		// The options start with high-accuracy mode, no address lookup, sensors enabled and the
		// offset applied; the start methods add their own flags on top of these.
		locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setNeedAddress(false);
		locationOption.setSensorEnable(true);
		locationOption.setOffset(true);
		logMessage("InternalLocation init Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ## Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
		// Passes each raw NMEA sentence to whatever callback is set when it arrives; it receives
		// nothing until startNmeaMonitor registers it.
		nmeaListener = new OnNmeaMessageListener() {
			@Override
			public void onNmeaMessage(String message, long timestamp) {
				if (gpsCallback != null) {
					gpsCallback.onNmeaReceived(timestamp, message);
				}
			}
		};
	}

	public void destroy() {
		if (locationClient != null) {
			logMessage("action:onDestroy");
			// Detaches everything this object registered on the client before releasing it; NMEA
			// monitoring is separate and is stopped only through stopNmeaMonitor.
			locationClient.removeLogCallback(logCallback);
			locationClient.removeSensorListener(sensorListener);
			locationClient.unRegisterLocationListener(this);
			locationClient.onDestroy();
		}
	}

	public void startLocationOnce() {
		logMessage("action:startLocationOnce ## locationClientNull=" + (locationClient == null));
		if (locationClient == null) {
			return;
		}
		// Asks for a single fix; these flags stay on the shared option until startLocation
		// overwrites them, and setLocationOption must run before startLocation for the client to
		// use them.
		locationOption.setOnceLocation(true);
		locationOption.setNoLocReqCgiEnable(false);
		locationClient.setLocationOption(locationOption);
		// The log callback is attached only on this single-shot path and is removed in destroy.
		locationClient.addLogCallback(logCallback);
		locationClient.startLocation();
		logMessage("action:startLocationOnce ## startLocation called");
	}

	public void startNmeaMonitor() {
		try {
			if (locationManager != null) {
				logMessage("startNmeaMonitor ## Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ## Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
				// Messages are delivered on the main thread's looper, whatever thread calls this;
				// any failure is logged and swallowed.
				locationManager.addNmeaListener((OnNmeaMessageListener) nmeaListener,
						new Handler(Looper.getMainLooper()));
			}
		} catch (Throwable th) {
			FullLinkLogger.logMessage("InternalLocation startNmeaMonitor ## Throwable getError : " + ThrowableUtil.toStackTraceString(th));
			th.printStackTrace();
		}
	}

	public void stopLocation() {
		if (locationClient != null) {
			logMessage("action:stopLocation ## locationClientNull=" + (locationClient == null));
			locationClient.stopLocation();
			logMessage("action:stopLocation ## stopLocation called");
		} else {
			logMessage("action:stopLocation ## ignored, locationClient is null");
		}
	}

	public void stopNmeaMonitor() {
		try {
			if (locationManager != null) {
				logMessage("stopNmeaMonitor ## Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ## Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
				// Removes the same instance that startNmeaMonitor registered; any failure is
				// logged and swallowed, as in startNmeaMonitor.
				locationManager.removeNmeaListener((OnNmeaMessageListener) nmeaListener);
			}
		} catch (Throwable th) {
			FullLinkLogger.logMessage("InternalLocation stopNmeaMonitor ## Throwable getError : " + ThrowableUtil.toStackTraceString(th));
			th.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		String locMsg = "received lat=" + location.getLatitude() + " , lon=" + location.getLongitude()
				+ " , speed=" + location.getSpeed()
				+ " , bearing=" + location.getBearing()
				+ " , accuracy=" + location.getAccuracy()
				+ " , locationType=" + location.getLocationType()
				+ " , errorCode=" + location.getErrorCode()
				+ " , provider=" + location.getProvider()
				+ " , time=" + location.getTime()
				+ " , utcTime=" + location.getLocationUtcTime()
				+ " , callbackNull=" + (gpsCallback == null);
		logMessage("action:onLocationChanged ## " + locMsg);

		// Error code 0 marks a successful fix; failed fixes are only logged, so the speed,
		// lastLocation and the callback never see them.
		if (location.getErrorCode() == 0) {
			logMessage("onLocationChanged ## latitude=" + location.getLatitude() + " , longitude=" + location.getLongitude());
			// The speed is recorded for every successful fix, whatever its source.
			NaviLocationHolder.setSpeed(location.getSpeed());

			if (location.getLocationType() == AMapLocation.LOCATION_TYPE_GPS) {
				lastLocation = location;
			}
			if (gpsCallback != null) {
				logMessage("action:onLocationChanged ## dispatch callback offset=GPS_OFFSET_AFTER");
				// The first argument is the fixed value 2, which the log line above labels
				// GPS_OFFSET_AFTER.
				gpsCallback.onLocationChanged(
						2,
						location);
			} else {
				logMessage("action:onLocationChanged ## dropped, callback is null");
			}
		} else {
			String errText = "onLocationChanged 定位失败, " + location.getErrorCode()
					+ ": " + location.getErrorInfo();
			logMessage("action:onLocationChanged ## " + errText);
		}
	}

	public void setGpsCallback(LocationListener gpsCallback) {
		logMessage("action:setGpsCallback ## callbackNull=" + (gpsCallback == null));
		// Passing null makes later fixes get logged as dropped and later NMEA sentences get
		// ignored.
		this.gpsCallback = gpsCallback;
	}

	public void addSensorListener(ISensorListenerDelegate listener) {
		logMessage("action:addSensorListener ## listenerNull=" + (listener == null)
				+ " , locationClientNull=" + (locationClient == null));
		// Stored even when the client is null, but in that case it is never registered.
		this.sensorListener = listener;
		if (locationClient != null) {
			locationClient.addSensorListener(listener);
		}
	}
	public AMapLocation getLastKnownLocation() {
		if (locationClient != null) {
			// Comes from the client's own cache, not from lastLocation, so it may be a fix that
			// did not come from GPS.
			return locationClient.getLastKnownLocation();
		} else {
			return null;
		}
	}

	public void startLocation(long time) {
		if (locationClient != null) {
			logMessage("action:startLocation ## time=" + time
					+ " , callbackNull=" + (gpsCallback == null)
					+ " , sensorListenerNull=" + (sensorListener == null));
			// Continuous mode: time goes to setInterval as the gap between fixes in milliseconds;
			// unlike startLocationOnce, this path does not attach the log callback.
			locationOption.setOnceLocation(false);
			locationOption.setNoLocReqCgiEnable(true);
			locationOption.setInterval(time);
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
			logMessage("action:startLocation ## startLocation called, time=" + time);
		} else {
			logMessage("action:startLocation ## ignored, locationClient is null, time=" + time);
		}
	}

	public void setLocationCacheEnable(boolean enable) {
		if (locationClient != null) {
			logMessage("action:setLocationCacheEnable ## enable=" + enable);
			// Takes effect at once because the shared option is re-applied; when the client is
			// null, the option is left unchanged.
			locationOption.setLocationCacheEnable(enable);
			locationClient.setLocationOption(locationOption);
		}
	}

	/**
	 * Returns the last GPS fix's bearing only when NaviViewUtil.distance of it and the given point is below 50;
	 * otherwise, or with no GPS fix yet, it returns 0.1111f.
	 */
	public float getBearingNearby(double latitude, double longitude) {
		if (lastLocation == null) {
			logMessage("action:getAngle ## lastLocation is null");
			return 0.1111f;
		}
		logMessage("action:getAngle ## lastLocation is not null"
				+ " , latitude=" + latitude
				+ " , longitude=" + longitude);
		NaviLatLng currentLoc = new NaviLatLng(latitude, longitude);
		NaviLatLng curLoc = new NaviLatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
		// Example: a GPS fix with bearing 90 and a query point at distance 30 from it returns 90;
		// a distance of exactly 50 returns the fixed value, because the test is strict.
		if (NaviViewUtil.distance(currentLoc , curLoc) < 50) {
			return lastLocation.getBearing();
		} else {
			return 0.1111f;
		}
	}

	private void logMessage(String msg) {
		// Every message goes to the full-link log under the module name InternalLocation.
		FullLinkLogger.logWithModule("InternalLocation", msg);
	}
}
