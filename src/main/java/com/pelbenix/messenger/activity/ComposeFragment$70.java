/*
 * Recording timer tick that reposts itself every 100 ms on timerHandler and computes the total as
 * accumulatedTime plus the time since startTime.
 */
package com.pelbenix.messenger.activity;

import android.os.SystemClock;

final class ComposeFragment$70
    implements Runnable {
  final ComposeFragment fragment;

  ComposeFragment$70(ComposeFragment composefragment) {
    fragment = composefragment;
  }

  @Override
  public final void run() {


      fragment.elapsedTime = SystemClock.uptimeMillis() - fragment.startTime;
      fragment.totalTime = fragment.accumulatedTime + fragment.elapsedTime;
      // Example: totalTime of 75430 ms gives 75 s, so j = 1 minute, i = 15 seconds and hundredths
      // 430 / 10 = 43, shown as "01:15.43"; recordedSeconds keeps only the 15.
      int i = (int)(fragment.totalTime / 1000L);
      int j = i / 60;
      i %= 60;
      fragment.recordedSeconds = i;
      if (fragment.timerTextView != null) {
          fragment.timerTextView.setText(String.format("%02d:%02d.%02d", new Object[] {
                  Integer.valueOf(j), Integer.valueOf(i), Integer.valueOf((int)(fragment.totalTime % 1000L) / 10)
          }));
      }
      fragment.timerHandler.postDelayed(this, 100L);

  }
}
