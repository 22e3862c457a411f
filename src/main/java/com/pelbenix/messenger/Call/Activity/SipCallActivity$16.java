/*
 * Counts down 30 seconds in one-second ticks. If it is not cancelled first, it calls
 * acceptCall(false), which accepts the call update without turning video on.
 */
package com.pelbenix.messenger.Call.Activity;

import android.os.CountDownTimer;

public final class SipCallActivity$16 extends CountDownTimer {
    final SipCallActivity activity;

    public SipCallActivity$16(SipCallActivity sipCallActivity) {
        super(30000, 1000);
        this.activity = sipCallActivity;
    }

    public final void onFinish() {
        this.activity.acceptCall(false);
    }

    public final void onTick(long millisUntilFinished) {
    }
}
