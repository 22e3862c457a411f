/*
 * Final step of the calls hint sequence: once posted by MainActivity$28$1, it asks the activity to
 * show the contacts tab hint.
 */
package com.pelbenix.messenger.activity;

final class MainActivity$28$1$1 implements Runnable {
	final MainActivity$28$1	outer;

	MainActivity$28$1$1(MainActivity$28$1 outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		outer.outer.activity.showContactsTabHint();
	}
}
