/*
 * Permission callback for a voice call that needs a real location. On grant it requests a location
 * with LocationHelper (second argument true) and passes the result to MainActivity$41$1. Rationale
 * and denial both dismiss the dialog and start no call: rationale shows a short toast, and denial
 * offers a dialog whose positive button opens app settings.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.AppUtils;
import unnamed.KeyValue;
import unnamed.LocationHelper;
import unnamed.LocationProvider;
import unnamed.PermissionCallback;

public final class MainActivity$41 implements PermissionCallback {
	final MainActivity		activity;
	final MaterialDialog		dialog;
	final KeyValue	request;

	public MainActivity$41(MainActivity activity,
			MaterialDialog dialog,
			KeyValue request) {
		this.activity = activity;
		this.dialog = dialog;
		this.request = request;
	}

	@Override
	public final void onGranted() {
		new LocationHelper(
				activity, true)
						.requestLocation(
								LocationProvider.DEFAULT,
								new MainActivity$41$1(this));
	}

	@Override
	public final void onShowRationale() {
		dialog.dismiss();
		Toast.makeText(
				activity,
				2131690640,
				Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public final void onDenied() {
		dialog.dismiss();
		AppUtils.createDialogBuilder(
				(Context) activity)
				.content(2131690626)
				.positiveText(2131690595)
				.negativeText(2131690537)
				.onPositive(
						new MainActivity$41$2(this))
				.show();
	}
}
