/*
 * Final step of the wallet hint sequence: once posted by MainActivity$30$1, it asks the activity
 * to show the SDP tab hint.
 */
package com.pelbenix.messenger.activity;

final class MainActivity$30$1$1 implements Runnable {
	final MainActivity$30$1	outer;

	MainActivity$30$1$1(MainActivity$30$1 outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		outer.outer.activity.showSdpTabHint();
	}
}
