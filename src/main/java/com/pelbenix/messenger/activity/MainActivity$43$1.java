/*
 * Runnable that loads the fixed GENERATEFIRSTVIEW key into the activity's navigator, logging an
 * InterruptedException if the load is interrupted.
 */
package com.pelbenix.messenger.activity;

import unnamed.ErrorLogger;

final class MainActivity$43$1 implements Runnable {
	final MainActivity$43	outer;

	MainActivity$43$1(MainActivity$43 outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		try {
			outer.activity.navigator
					.load("GENERATEFIRSTVIEW");
		} catch (InterruptedException e) {
			ErrorLogger.log(e);
		}
	}
}
