/*
 * Runs once per second while a call is shown. Each tick recomputes the elapsed whole seconds from
 * callStartTime and formats them as minutes:seconds, padding only the seconds. For example, 125 s
 * gives "2:05" and 3725 s gives "62:05". The text goes to both timer labels and to the
 * notification. If lastActivityTime is positive and more than 5000 ms old, it hangs up (when a
 * core exists) and closes the screen. It reposts itself at the end in every case, so it runs until
 * it is removed from timerHandler.
 */
package com.pelbenix.messenger.Call.Activity;

import unnamed.CallManager;

final class SipCallActivity$4 implements Runnable {
    final SipCallActivity activity;

    SipCallActivity$4(SipCallActivity sipCallActivity) {
        this.activity = sipCallActivity;
    }

    public final void run() {
        int time = (int) ((System.currentTimeMillis() - this.activity.callStartTime) / 1000);
        int tikMinute = time / 60;
        int tikSecond = time % 60;
        if (tikSecond < 10) {
            this.activity.call_timer.setText(tikMinute + ":0" + tikSecond);
            this.activity.tv_call_timer2.setText(tikMinute + ":0" + tikSecond);
        } else {
            this.activity.call_timer.setText(tikMinute + ":" + tikSecond);
            this.activity.tv_call_timer2.setText(tikMinute + ":" + tikSecond);
        }
        this.activity.updateNotification(this.activity.call_timer.getText().toString());
        long currentTime = System.currentTimeMillis();
        if (this.activity.lastActivityTime > 0 && currentTime - this.activity.lastActivityTime > 5000) {
            if (CallManager.getCoreOrNull() != null) {
                CallManager.getInstance().hangUp();
            }
            this.activity.back();
        }
        this.activity.timerHandler.postDelayed(this, 1000);
    }
}
