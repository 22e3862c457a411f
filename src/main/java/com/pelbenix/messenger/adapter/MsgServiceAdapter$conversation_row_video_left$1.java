/*
 * Turns gestures on a left-side video message row into actions. A double tap starts the like
 * animation on holder.iv_liked and passes the adapter position and that icon to
 * MsgServiceAdapter.access$4000. A confirmed single tap and a long press go to the adapter's
 * listener, with the view given at construction, only if a listener is set.
 */
package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MsgServiceAdapter$conversation_row_video_left$1
    extends GestureDetector.SimpleOnGestureListener {
  final MsgServiceAdapter$conversation_row_video_left holder;
  final MsgServiceAdapter adapter;
  final View view;

  MsgServiceAdapter$conversation_row_video_left$1(MsgServiceAdapter$conversation_row_video_left holder,
      MsgServiceAdapter adapter, View view) {
    super();
    this.holder = holder;
    this.adapter = adapter;
    this.view = view;
  }

  /**
   * Returning true claims each ACTION_DOWN, so the detector receives the rest of the gesture and
   * can recognise taps and long presses.
   */
  @Override
  public final boolean onDown(MotionEvent event) {
    return true;
  }

  @Override
  public final boolean onDoubleTap(MotionEvent event) {
    holder.iv_liked.startAnimation(holder.adapter.createAnimation());
    MsgServiceAdapter.access$4000(holder.adapter, holder.getAdapterPosition(), holder.iv_liked);
    return true;
  }

  @Override
  public final void onLongPress(MotionEvent event) {
    super.onLongPress(event);
    if (holder.adapter.listener != null) {
      holder.adapter.listener.onItemLongClick(holder.getAdapterPosition(), view);
    }
  }

  @Override
  public final boolean onSingleTapConfirmed(MotionEvent event) {
    if (holder.adapter.listener != null) {
      holder.adapter.listener.onItemClick(holder.getAdapterPosition(), view);
    }
    return true;
  }
}
