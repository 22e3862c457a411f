/*
 * Touch listener that forwards each event on its view to a shared GestureDetector and reports the
 * detector's result as the consumed flag.
 */
package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MsgServiceAdapter$conversation_row_voice_note_left$4 implements View.OnTouchListener {
    final MsgServiceAdapter$conversation_row_voice_note_left holder;
    final MsgServiceAdapter adapter;
    final GestureDetector detector;

    MsgServiceAdapter$conversation_row_voice_note_left$4(MsgServiceAdapter$conversation_row_voice_note_left holder, MsgServiceAdapter adapter, GestureDetector detector) {
        this.holder = holder;
        this.adapter = adapter;
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // A false result on the down event stops the rest of that gesture from reaching this
        // listener.
        return this.detector.onTouchEvent(event);
    }
}
