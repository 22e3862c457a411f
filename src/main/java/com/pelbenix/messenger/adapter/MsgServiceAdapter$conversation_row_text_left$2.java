/*
 * Forwards every touch on the row to the GestureDetector built by the holder and returns that
 * detector's verdict. The detector therefore alone decides whether the event is consumed.
 */
package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MsgServiceAdapter$conversation_row_text_left$2
  implements View.OnTouchListener
{
  final MsgServiceAdapter$conversation_row_text_left holder;
  final MsgServiceAdapter adapter;
  final GestureDetector detector;

  MsgServiceAdapter$conversation_row_text_left$2(MsgServiceAdapter$conversation_row_text_left holder, MsgServiceAdapter adapter, GestureDetector detector)
  {
    this.holder = holder;
    this.adapter = adapter;
    this.detector = detector;
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent motionEvent) {
    // When the detector returns false, the event is left to the view's own touch handling.
    return detector.onTouchEvent(motionEvent);
  }
}
