/*
 * Moves the activity into the connected-call state. It sets the connected and accepted flags,
 * hides the answer button, and shows the microphone controls and both timer labels. The timer only
 * starts while timerStartTime is still 0: it stamps callStartTime and then reposts timerRunnable
 * 100 ms later. Any pending copy is removed first, so two tick loops never run at once.
 */
package com.pelbenix.messenger.Call.Activity;

import android.view.View;

import com.pelbenix.messenger.R;

public final class SipCallActivity$2 implements Runnable {
    final SipCallActivity activity;

    public SipCallActivity$2(SipCallActivity sipCallActivity) {
        this.activity = sipCallActivity;
    }

    public final void run() {
        this.activity.isCallConnected = true;
        this.activity.isCallAccepted = true;
        this.activity.accept_call_button.setVisibility(View.GONE);
        this.activity.microphone_linearLayout.setVisibility(View.VISIBLE);
        this.activity.call_timer.setVisibility(View.VISIBLE);
        this.activity.tv_call_timer2.setVisibility(View.VISIBLE);
        if (this.activity.timerStartTime == 0) {
            this.activity.callStartTime = System.currentTimeMillis();
            this.activity.timerHandler.removeCallbacks(this.activity.timerRunnable);
            this.activity.timerHandler.postDelayed(this.activity.timerRunnable, 100);
        }
        this.activity.call_status.setText(this.activity.getString(R.string.in_call));
    }
}
