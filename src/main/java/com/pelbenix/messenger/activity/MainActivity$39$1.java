/*
 * Location callback for MainActivity$39 that dismisses the outer dialog in all three cases. A
 * found location starts a SIP call with latitude and longitude as strings. Unavailable shows a
 * short toast, and services-off does nothing more, so no call starts.
 */
package com.pelbenix.messenger.activity;

import android.location.Location;
import android.widget.Toast;

import unnamed.LocationCallback;

final class MainActivity$39$1 implements LocationCallback {
	final MainActivity$39	outer;

	MainActivity$39$1(MainActivity$39 outer) {
		this.outer = outer;
	}

	@Override
	public final void onLocationFound(Location location) {
		outer.dialog.dismiss();
		outer.activity.startSipCall(
				outer.request,
				String.valueOf(location
						.getLatitude()),
				String.valueOf(location
						.getLongitude()));
	}

	@Override
	public final void onLocationUnavailable() {
		outer.dialog.dismiss();
		Toast.makeText(outer.activity,
				2131690659, 0).show();
	}

	@Override
	public final void onLocationServicesOff() {
		outer.dialog.dismiss();
	}
}
