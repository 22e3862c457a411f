/*
 * Forwards each touch it receives to the GestureDetector it was built with and returns the
 * detector's result as the consumed flag. The view it is attached to therefore reacts to taps as
 * that detector's listener defines.
 */
package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MsgServiceAdapter$conversation_row_video_left$2
    implements View.OnTouchListener {
  final MsgServiceAdapter$conversation_row_video_left holder;
  final MsgServiceAdapter adapter;
  final GestureDetector detector;

  MsgServiceAdapter$conversation_row_video_left$2(MsgServiceAdapter$conversation_row_video_left holder, MsgServiceAdapter adapter, GestureDetector detector) {
    this.holder = holder;
    this.adapter = adapter;
    this.detector = detector;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent motionEventItem) {
    // A false result from the detector leaves the event to the view's own touch handling.
    return detector.onTouchEvent(motionEventItem);
  }
}
