/*
 * Gesture listener for the incoming image row's root view. A double tap likes the message. A
 * confirmed single tap or a long press goes to the adapter's item listener, and only when one is
 * set. onDown returns true so the detector keeps following the gesture and can report the later
 * events.
 */
package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MsgServiceAdapter$conversation_row_image_left$1 extends GestureDetector.SimpleOnGestureListener {
    final MsgServiceAdapter$conversation_row_image_left row;
    final MsgServiceAdapter adapter;
    /**
     * The view passed to the item listener as the clicked item in both the click and long-press
     * callbacks.
     */
    final View view;

    MsgServiceAdapter$conversation_row_image_left$1(MsgServiceAdapter$conversation_row_image_left row, MsgServiceAdapter adapter, View view) {
        this.row = row;
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        // Uses the row's current adapter position, so the like goes to whichever message the row
        // shows at tap time.
        row.iv_liked.startAnimation(row.adapter.createAnimation());
        row.adapter.sendLikeRequest(row.getAdapterPosition(), row.iv_liked);
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        if (row.adapter.listener != null)
            row.adapter.listener.onItemLongClick(row.getAdapterPosition(), view);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        if (row.adapter.listener != null)
            row.adapter.listener.onItemClick(row.getAdapterPosition(), view);
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return true;
    }
}
