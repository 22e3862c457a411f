/*
 * Permission callback for a voice call that goes ahead without a location. On grant it requests
 * one through LocationHelper (second argument false). Rationale and denial start the call at once
 * with "0" coordinates instead of stopping as MainActivity$41 does.
 */
package com.pelbenix.messenger.activity;

import unnamed.KeyValue;
import unnamed.LocationHelper;
import unnamed.LocationProvider;
import unnamed.PermissionCallback;

public final class MainActivity$42 implements PermissionCallback {
	final MainActivity		activity;
	final KeyValue	request;

	public MainActivity$42(MainActivity activity,
			KeyValue request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public final void onGranted() {
		new LocationHelper(
				activity, false)
						.requestLocation(
								LocationProvider.DEFAULT,
								new MainActivity$42$1(this));
	}

	@Override
	public final void onShowRationale() {
		activity.startVoiceCall(request, "0",
				"0");
	}

	@Override
	public final void onDenied() {
		activity.startVoiceCall(request, "0",
				"0");
	}
}
