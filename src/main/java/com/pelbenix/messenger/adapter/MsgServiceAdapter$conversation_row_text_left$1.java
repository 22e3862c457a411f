/*
 * Turns gestures on a left-side text message row into actions. A double tap starts the like
 * animation on holder.iv_liked and passes the row's adapter position and that icon to
 * MsgServiceAdapter.access$4000. A confirmed single tap and a long press are reported to the
 * adapter's listener, with the row view, only if a listener is set.
 */
package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MsgServiceAdapter$conversation_row_text_left$1
    extends GestureDetector.SimpleOnGestureListener {

    final MsgServiceAdapter$conversation_row_text_left holder;
    final MsgServiceAdapter adapter;
    final View view;

    MsgServiceAdapter$conversation_row_text_left$1(MsgServiceAdapter$conversation_row_text_left holder,
            MsgServiceAdapter adapter, View view) {
        super();
        this.holder = holder;
        this.adapter = adapter;
        this.view = view;
    }

    /**
     * Returning true makes the row's touch listener report ACTION_DOWN as consumed, so the later
     * events of the same gesture reach the detector.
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

    /**
     * Fires only after the double-tap timeout passes without a second tap, so a double tap does
     * not also trigger onItemClick.
     */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onItemClick(holder.getAdapterPosition(), view);
        }
        return true;
    }
}
