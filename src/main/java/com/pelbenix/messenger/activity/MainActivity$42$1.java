/*
 * Location callback for MainActivity$42 that always starts the voice call, with the found
 * coordinates as strings, or "0" for both when the location is unavailable or services are off.
 */
package com.pelbenix.messenger.activity;

import android.location.Location;

import unnamed.LocationCallback;

final class MainActivity$42$1 implements LocationCallback {
	final MainActivity$42	outer;

	MainActivity$42$1(MainActivity$42 outer) {
		this.outer = outer;
	}

	@Override
	public final void onLocationFound(Location location) {
		outer.activity.startVoiceCall(outer.request,
				String.valueOf(
						location
								.getLatitude()),
				String.valueOf(location
						.getLongitude()));
	}

	@Override
	public final void onLocationUnavailable() {
		outer.activity.startVoiceCall(outer.request,
				"0", "0");
	}

	@Override
	public final void onLocationServicesOff() {
		outer.activity.startVoiceCall(outer.request,
				"0", "0");
	}
}
