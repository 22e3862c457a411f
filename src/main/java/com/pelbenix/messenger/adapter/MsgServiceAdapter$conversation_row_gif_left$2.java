/*
 * Touch listener for a gif row that passes each touch event to the stored gesture detector and
 * returns its result. The view therefore consumes exactly the events the detector reports as
 * handled.
 */
package com.pelbenix.messenger.adapter;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MsgServiceAdapter$conversation_row_gif_left$2 implements View.OnTouchListener {
    final MsgServiceAdapter$conversation_row_gif_left viewHolder;
    final MsgServiceAdapter adapter;
    final GestureDetector detector;

    MsgServiceAdapter$conversation_row_gif_left$2(MsgServiceAdapter$conversation_row_gif_left viewHolder, MsgServiceAdapter adapter, GestureDetector detector) {
        this.viewHolder = viewHolder;
        this.adapter = adapter;
        this.detector = detector;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
