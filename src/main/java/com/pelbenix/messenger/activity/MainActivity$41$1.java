/*
 * Location callback for MainActivity$41 that dismisses the outer dialog in all three cases. A
 * found location starts a voice call with the coordinates as strings and caches them. Unavailable
 * shows a short toast, and services-off ends without a call.
 */
package com.pelbenix.messenger.activity;

import android.location.Location;
import android.widget.Toast;

import unnamed.LocationCallback;
import unnamed.SecurePreferences;

final class MainActivity$41$1 implements LocationCallback {
	final MainActivity$41	outer;

	MainActivity$41$1(MainActivity$41 outer) {
		this.outer = outer;
	}

	@Override
	public final void onLocationFound(Location location) {
		outer.dialog.dismiss();
		outer.activity.startVoiceCall(outer.request, String.valueOf(
				location
						.getLatitude()),
				String.valueOf(location
						.getLongitude()));
		// Saved only after a found location: the time as a Long of epoch milliseconds and the
		// latitude and longitude as strings, under the three CALL_ keys.
		SecurePreferences.getInstance().putValue(
				"CALL_LAST_LOCATION_UPDATE_TIME",
				Long.valueOf(System.currentTimeMillis()));
		SecurePreferences.getInstance().putValue(
				"CALL_LATITUDE",
				(Object) String.valueOf(location.getLatitude()));
		SecurePreferences.getInstance().putValue(
				"CALL_LONGITUDE",
				(Object) String.valueOf(location.getLongitude()));
	}

	@Override
	public final void onLocationUnavailable() {
		outer.dialog.dismiss();
		Toast.makeText(outer.activity,
				2131690659, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public final void onLocationServicesOff() {
		outer.dialog.dismiss();
	}
}
