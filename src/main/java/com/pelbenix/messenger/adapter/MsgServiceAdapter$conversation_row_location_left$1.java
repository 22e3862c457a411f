/*
 * Gesture listener for the whole row: long press and confirmed single tap report the row view and
 * the holder's adapter position to adapter.listener when one is set, and a double tap animates the
 * holder's heart icon and calls animateLike for that position. onDown returns true so the detector
 * receives the full gesture.
 */
package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MsgServiceAdapter$conversation_row_location_left$1 extends GestureDetector.SimpleOnGestureListener {
        final MsgServiceAdapter$conversation_row_location_left holder;
        final MsgServiceAdapter adapter;
        final View view;

    MsgServiceAdapter$conversation_row_location_left$1(MsgServiceAdapter$conversation_row_location_left holder, MsgServiceAdapter adapter, View view) {
        super();
        this.holder = holder;
        this.adapter = adapter;
        this.view = view;
    }

        @Override
        public final void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (adapter.listener != null) {
                adapter.listener.onItemLongClick(holder.getAdapterPosition(), view);
            }
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            if (adapter.listener != null) {
                adapter.listener.onItemClick(holder.getAdapterPosition(), view);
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
