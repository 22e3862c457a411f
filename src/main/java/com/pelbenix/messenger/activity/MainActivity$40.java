/*
 * Permission callback for a SIP call that goes ahead without a location. On grant it requests one
 * through LocationHelper (second argument false). Rationale and denial start the call at once with
 * "0" coordinates, unlike MainActivity$39, which stops.
 */
package com.pelbenix.messenger.activity;

import unnamed.ChatOpenEvent;
import unnamed.LocationHelper;
import unnamed.LocationProvider;
import unnamed.PermissionCallback;

final class MainActivity$40 implements PermissionCallback {
	final MainActivity			activity;
	final ChatOpenEvent	request;

	MainActivity$40(MainActivity activity,
			ChatOpenEvent request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public final void onGranted() {
		new LocationHelper(
				activity, false)
						.requestLocation(
								LocationProvider.DEFAULT,
								new MainActivity$40$1(this));
	}

	@Override
	public final void onShowRationale() {
		activity.startSipCall(request, "0",
				"0");
	}

	@Override
	public final void onDenied() {
		activity.startSipCall(request, "0",
				"0");
	}
}
