/*
 * Last delayed step, posted by MainActivity$31: if the menu is still shown and no compose fragment
 * is open, it hides the coach marks and menu popup and stores true for both marker keys.
 */
package com.pelbenix.messenger.activity;

import unnamed.MarkerPrefs;

final class MainActivity$31$1 implements Runnable {
	final MainActivity$31	outer;

	MainActivity$31$1(MainActivity$31 outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		if (outer.activity.menuShown && !outer.activity.hasComposeFragment()) {
			outer.activity.hideCoachMarks();
			outer.activity.hideMenuPopup();
			MarkerPrefs.getInstance()
					.putValue("SDP_TAB_MARKED",
							Boolean.valueOf(true));
			MarkerPrefs.getInstance()
					.putValue("MAINFRAGMENT_END_COACHMARK",
							Boolean.valueOf(true));
		}
	}
}
