/*
 * Positive-button callback for the dialog built in MainActivity$38; pressing it calls openChangeUx
 * on the activity, and the dialog and button arguments are not used.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class MainActivity$38$1 implements MaterialDialog.SingleButtonCallback {
	final MainActivity$38	outer;

	MainActivity$38$1(MainActivity$38 outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(
			@NonNull MaterialDialog dialog,
			@NonNull DialogAction which) {
		outer.activity.openChangeUx();
	}
}
