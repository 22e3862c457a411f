/*
 * Gesture listener for the row's image: a long press reports the image view to adapter.listener,
 * and a double tap runs the same like animation as the row. onDown returns true so the rest of the
 * gesture reaches the detector.
 */
package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class MsgServiceAdapter$conversation_row_location_left$3 extends GestureDetector.SimpleOnGestureListener {
        final MsgServiceAdapter$conversation_row_location_left holder;
        final MsgServiceAdapter adapter;

    MsgServiceAdapter$conversation_row_location_left$3(MsgServiceAdapter$conversation_row_location_left holder, MsgServiceAdapter adapter) {
        super();
        this.holder = holder;
        this.adapter = adapter;
    }

        @Override
        public final void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (adapter.listener != null) {
                adapter.listener.onItemLongClick(holder.getAdapterPosition(), holder.image);
            }
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            // The tap is passed to the listener only while adapter.fragment.showVideoCall is true
            // and a listener is set; otherwise it is still consumed, so nothing else handles it.
            if (adapter.fragment.showVideoCall && adapter.listener != null) {
                adapter.listener.onItemClick(holder.getAdapterPosition(), holder.image);
            }
            return true;
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            holder.iv_liked.startAnimation(holder.adapter.createAnimation());
            holder.adapter.animateLike(holder.getAdapterPosition(), holder.iv_liked);
            return true;
        }
    }
