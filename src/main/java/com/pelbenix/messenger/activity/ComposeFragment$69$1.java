/*
 * Runs after the 200 ms delay posted by the text field's touch listener. It hides lnemoji and,
 * only when the event's raw coordinates are both zero, moves the cursor to the end of the text;
 * errors are logged under the listener's name.
 */
package com.pelbenix.messenger.activity;

import android.view.MotionEvent;
import android.view.View;

import unnamed.AppUtils;

final class ComposeFragment$69$1
    implements Runnable {
  final MotionEvent event;
  final ComposeFragment$69 touchListener;

  ComposeFragment$69$1(ComposeFragment$69 composefragment$69,
      MotionEvent me) {
    touchListener = composefragment$69;
    event = me;
  }

  @Override
  public final void run() {
    try {
        touchListener.fragment.lnemoji.setVisibility(View.GONE);
        if (event.getRawX() != 0.0F || event.getRawY() != 0.0F) {
            return;
        }

        touchListener.fragment.edt_body.setSelection(touchListener.fragment.edt_body.getText().length());

        return;

    } catch (Exception exception) {
        AppUtils.logException(ComposeFragment.class, "edt_body.setOnTouchListener");
    }

  }
}
