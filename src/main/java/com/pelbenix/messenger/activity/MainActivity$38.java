/*
 * When a dialog is dismissed, shows a follow-up two-button dialog whose positive button runs
 * MainActivity$38$1, then asks PermissionManager to check audio permission.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.content.DialogInterface;

import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.PermissionManager;

final class MainActivity$38 implements DialogInterface.OnDismissListener {
	final MainActivity	activity;

	MainActivity$38(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		try {
			AppUtils.createDialogBuilder(
					(Context) activity)
					.title(2131690533)
					.content(
							2131690424)
					.positiveText(
							2131689762)
					.negativeText(
							2131689763)
					.onPositive(
							new MainActivity$38$1(this))
					.show();
			PermissionManager.getInstance()
					.checkAudioPermission(
							activity);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

}
