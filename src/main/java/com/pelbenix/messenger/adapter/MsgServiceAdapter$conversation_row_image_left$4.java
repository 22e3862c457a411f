/*
 * Touch listener that passes every event on its view to the given GestureDetector and returns the
 * detector's result. With this, the image row's gestures reach the detector's listener instead of
 * the view's default handling.
 */
package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MsgServiceAdapter$conversation_row_image_left$4 implements View.OnTouchListener {
    final MsgServiceAdapter$conversation_row_image_left row;
    final MsgServiceAdapter adapter;
    final GestureDetector detector;

    MsgServiceAdapter$conversation_row_image_left$4(MsgServiceAdapter$conversation_row_image_left row, MsgServiceAdapter adapter, GestureDetector detector) {
        this.row = row;
        this.adapter = adapter;
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
