/*
 * The compose check happens when this runs, not when it is scheduled.
 */
package com.pelbenix.messenger.activity;

/**
 * Second coach-mark step: the calls tab hint, unless a chat has been opened meanwhile.
 */
final class MainActivity$27$1 implements Runnable {
    final MainActivity$27 outer;

    MainActivity$27$1(MainActivity$27 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // If a chat has been opened since then, no hint is shown.
        if (!outer.activity.hasComposeFragment()) {
            outer.activity.showCallsTabHint();
        }
    }
}
