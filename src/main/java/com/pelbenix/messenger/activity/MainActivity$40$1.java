/*
 * Location callback for MainActivity$40 that always starts the SIP call, with the found
 * coordinates as strings, or "0" for both when the location is unavailable or services are off.
 */
package com.pelbenix.messenger.activity;

import android.location.Location;

import unnamed.LocationCallback;

final class MainActivity$40$1 implements LocationCallback {
	final MainActivity$40	outer;

	MainActivity$40$1(MainActivity$40 outer) {
		this.outer = outer;
	}

	@Override
	public final void onLocationFound(Location location) {
		outer.activity.startSipCall(outer.request, String.valueOf(
				location
						.getLatitude()),
				String.valueOf(location
						.getLongitude()));
	}

	@Override
	public final void onLocationUnavailable() {
		outer.activity.startSipCall(
				outer.request, "0", "0");
	}

	@Override
	public final void onLocationServicesOff() {
		outer.activity.startSipCall(
				outer.request, "0", "0");
	}
}
