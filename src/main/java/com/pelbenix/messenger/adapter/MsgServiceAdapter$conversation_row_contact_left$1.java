/*
 * Turns touch gestures on an incoming contact row into adapter actions. A double tap likes the
 * message, a confirmed single tap and a long press go to the adapter's item listener, and it
 * always claims the down event. MsgServiceAdapter$conversation_row_contact_left$2 feeds it the
 * row's touch events.
 */
package com.pelbenix.messenger.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MsgServiceAdapter$conversation_row_contact_left$1
        extends
        GestureDetector.SimpleOnGestureListener
{
    final MsgServiceAdapter$conversation_row_contact_left holder;
    final MsgServiceAdapter adapter;
    final View view;
    
    MsgServiceAdapter$conversation_row_contact_left$1(final MsgServiceAdapter$conversation_row_contact_left holder, final MsgServiceAdapter adapter, final View view) {
        super();
        this.holder = holder;
        this.adapter = adapter;
        this.view = view;
    }
    
    @Override
    public final boolean onDoubleTap(final MotionEvent motionEvent) {
        // Double tap runs the same animation and like request as lik_OnClick, passing the holder's
        // current adapter position.
        this.holder.iv_liked.startAnimation(this.holder.adapter.createAnimation());
        this.holder.adapter.sendLikeStatus(this.holder.getAdapterPosition(), this.holder.iv_liked);
        return true;
    }
    
    @Override
    public final boolean onDown(final MotionEvent motionEvent) {
        // Returning true tells GestureDetector the gesture is handled. The touch listener then
        // consumes ACTION_DOWN, so the rest of the gesture reaches this listener.
        return true;
    }
    
    @Override
    public final void onLongPress(final MotionEvent motionEvent) {
        super.onLongPress(motionEvent);
        // With no item listener set on the adapter, a long press has no effect.
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onItemLongClick(this.holder.getAdapterPosition(), this.view);
        }
    }
    
    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent motionEvent) {
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onItemClick(this.holder.getAdapterPosition(), this.view);
        }
        return true;
    }
}
