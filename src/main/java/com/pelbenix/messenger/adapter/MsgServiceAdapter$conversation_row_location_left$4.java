/*
 * Touch listener on the row's image that hands each MotionEvent to the image's own gesture
 * detector and returns its result, so image touches are decided by that detector rather than the
 * row's.
 */
package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MsgServiceAdapter$conversation_row_location_left$4 implements View.OnTouchListener {
        final MsgServiceAdapter$conversation_row_location_left holder;
        final MsgServiceAdapter adapter;
        final GestureDetector detector;

    MsgServiceAdapter$conversation_row_location_left$4(MsgServiceAdapter$conversation_row_location_left holder, MsgServiceAdapter adapter, GestureDetector detector) {
        this.holder = holder;
        this.adapter = adapter;
        this.detector = detector;
    }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            return detector.onTouchEvent(event);
        }
    }
