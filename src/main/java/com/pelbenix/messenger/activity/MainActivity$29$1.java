/*
 * Delayed step posted by MainActivity$29: if the SDP tab hint is still shown and no compose
 * fragment is open, it shows the contacts FAB hint and then hides the SDP tab hint.
 */
package com.pelbenix.messenger.activity;

final class MainActivity$29$1 implements Runnable {
	final MainActivity$29	outer;

	MainActivity$29$1(MainActivity$29 outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		if (outer.activity.sdpTabShown && !outer.activity.hasComposeFragment()) {
			outer.activity.showContactsFabHint();
			outer.activity.hideSdpTabHint();
		}
	}
}
