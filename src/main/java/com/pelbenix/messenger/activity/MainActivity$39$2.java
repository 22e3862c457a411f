/*
 * Positive-button callback of the denial dialog built in MainActivity$39; it opens the app
 * settings for the activity through AppUtils.openAppSettings.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.AppUtils;

final class MainActivity$39$2 implements MaterialDialog.SingleButtonCallback {
	final MainActivity$39	outer;

	MainActivity$39$2(MainActivity$39 outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(
			@NonNull MaterialDialog dialog,
			@NonNull DialogAction which) {
		AppUtils.openAppSettings(outer.activity);
	}
}
