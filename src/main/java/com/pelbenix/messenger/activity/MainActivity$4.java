/*
 * Click listener that forwards every click, with the clicked view, to the activity's logo_click
 * method.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class MainActivity$4 implements View.OnClickListener {
	final MainActivity	activity;

	MainActivity$4(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.logo_click(view);
	}
}
