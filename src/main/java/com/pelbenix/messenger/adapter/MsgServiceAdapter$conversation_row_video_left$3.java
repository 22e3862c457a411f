/*
 * Forwards each touch to the GestureDetector it was built with and returns the detector's result,
 * exactly as conversation_row_video_left$2 does.
 */
package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MsgServiceAdapter$conversation_row_video_left$3
    implements View.OnTouchListener {
  final MsgServiceAdapter$conversation_row_video_left holder;
  final MsgServiceAdapter adapter;
  final GestureDetector detector;

  MsgServiceAdapter$conversation_row_video_left$3(MsgServiceAdapter$conversation_row_video_left holder, MsgServiceAdapter adapter, GestureDetector detector) {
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
