/*
 * Touch listener that passes every event on its view to a shared GestureDetector and returns the
 * detector's answer as whether the event was consumed.
 */
package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MsgServiceAdapter$conversation_row_voice_note_left$3 implements View.OnTouchListener {
    final MsgServiceAdapter$conversation_row_voice_note_left holder;
    final MsgServiceAdapter adapter;
    final GestureDetector detector;

    MsgServiceAdapter$conversation_row_voice_note_left$3(MsgServiceAdapter$conversation_row_voice_note_left holder, MsgServiceAdapter adapter, GestureDetector detector) {
        this.holder = holder;
        this.adapter = adapter;
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // If this returns false for the down event, Android sends no more events of that gesture
        // to this listener.
        return this.detector.onTouchEvent(event);
    }
}
