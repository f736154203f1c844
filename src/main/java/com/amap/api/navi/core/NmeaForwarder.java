/*
 * Forwards legacy GpsStatus NMEA sentences to the manager's current gpsCallback, and skips them
 * while no callback is set.
 */
package com.amap.api.navi.core;

import android.location.GpsStatus;

class NmeaForwarder implements GpsStatus.NmeaListener {
	final InternalLocationManager manager;

	NmeaForwarder(InternalLocationManager manager) {
		this.manager = manager;
	}

	@Override
	public void onNmeaReceived(long timestamp, String info) {
		if (this.manager.gpsCallback != null) {
			this.manager.gpsCallback.onNmeaReceived(timestamp, info);
		}
	}
}
