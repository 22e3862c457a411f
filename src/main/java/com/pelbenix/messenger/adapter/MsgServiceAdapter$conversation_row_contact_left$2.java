/*
 * Forwards every touch event on a contact row to the GestureDetector built around
 * MsgServiceAdapter$conversation_row_contact_left$1. Its return value decides whether the row
 * consumes the event.
 */
package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MsgServiceAdapter$conversation_row_contact_left$2
        implements
        View.OnTouchListener
{
    final MsgServiceAdapter$conversation_row_contact_left holder;
    final MsgServiceAdapter adapter;
    final GestureDetector detector;
    
    MsgServiceAdapter$conversation_row_contact_left$2(
            final MsgServiceAdapter$conversation_row_contact_left holder,
            final MsgServiceAdapter adapter,
            final GestureDetector detector)
    {
        super();
        this.holder = holder;
        this.adapter = adapter;
        this.detector = detector;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Because that listener's onDown returns true, the detector reports ACTION_DOWN as handled
        // and the view keeps receiving the gesture.
        return this.detector.onTouchEvent(motionEvent);
    }
}
