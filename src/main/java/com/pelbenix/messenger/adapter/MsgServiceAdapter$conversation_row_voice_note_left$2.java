/*
 * Gesture listener for a voice note row. A double tap becomes a like, and single taps and long
 * presses go to the adapter's listener together with the view given at construction.
 */
package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MsgServiceAdapter$conversation_row_voice_note_left$2 extends GestureDetector.SimpleOnGestureListener {

    final View view;
    final MsgServiceAdapter$conversation_row_voice_note_left holder;
    final MsgServiceAdapter adapter;

    MsgServiceAdapter$conversation_row_voice_note_left$2(MsgServiceAdapter$conversation_row_voice_note_left holder, MsgServiceAdapter adapter, View view) {
        this.holder = holder;
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Claiming the down event lets the detector go on to report taps, double taps and long
        // presses.
        return true;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // Plays the adapter's animation on the like icon, then passes the position and icon to
        // access$4000.
        this.holder.iv_liked.startAnimation(this.holder.adapter.createAnimation());
        MsgServiceAdapter.access$4000(this.holder.adapter, this.holder.getAdapterPosition(), this.holder.iv_liked);
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // Android waits out the double-tap window before calling this, so a double tap does not
        // also click the item.
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onItemClick(this.holder.getAdapterPosition(), this.view);
        }

        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onItemLongClick(this.holder.getAdapterPosition(), this.view);
        }

    }
}
