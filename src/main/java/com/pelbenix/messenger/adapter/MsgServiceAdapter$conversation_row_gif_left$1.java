/*
 * Gesture listener for a gif row that maps taps to the same actions as the file row. A double tap
 * animates and toggles the like, a confirmed single tap goes to the adapter's onItemClick, and a
 * long press goes to onItemLongClick. Each uses the holder's current adapter position and the
 * stored view.
 */
package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MsgServiceAdapter$conversation_row_gif_left$1 extends GestureDetector.SimpleOnGestureListener {
    final MsgServiceAdapter$conversation_row_gif_left viewHolder;
    final MsgServiceAdapter adapter;
    final View view;

    MsgServiceAdapter$conversation_row_gif_left$1(MsgServiceAdapter$conversation_row_gif_left viewHolder, MsgServiceAdapter adapter,  View view) {
        this.viewHolder = viewHolder;
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        viewHolder.iv_liked.startAnimation(viewHolder.adapter.createAnimation());
        viewHolder.adapter.updateLikeState(viewHolder.getAdapterPosition(), viewHolder.iv_liked);
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        if (viewHolder.adapter.listener != null)
            viewHolder.adapter.listener.onItemLongClick(viewHolder.getAdapterPosition(), view);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        if (viewHolder.adapter.listener != null)
            viewHolder.adapter.listener.onItemClick(viewHolder.getAdapterPosition(), view);
        return true;
    }
}
