/*
 * Item-touch listener on the chat list that decides when the list takes touches for a horizontal
 * swipe. On down it stores the start point and clears isSwiping. If the touch starts on the
 * control of the message now playing, it asks the list not to intercept, so that control keeps the
 * gesture. On move it runs a SwipeDetector whose callback, ComposeFragment$14$1, may set
 * isSwiping, and returns that flag. Up and cancel never intercept.
 */
package com.pelbenix.messenger.activity;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.pelbenix.messenger.demo.Cell.BaseCell;

import unnamed.AudioPlaybackManager;
import unnamed.SwipeDetector;

final class ComposeFragment$14 implements RecyclerView.OnItemTouchListener {
    final ComposeFragment fragment;

    ComposeFragment$14(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Masked actions are 0 down, 1 up, 2 move and 3 cancel. Up and cancel fall straight
        // through to the final false.
        int actionMasked = motionEvent.getActionMasked();
        if (!(actionMasked == 3 || actionMasked == 1)) {
            if (actionMasked != 0) {
                if (actionMasked == 2) {
                    // The detector is not kept. It compares the current raw point with the start
                    // point saved on down, and its callback may set isSwiping before the check
                    // below.
                    new SwipeDetector(motionEvent.getRawX(), this.fragment.touchStartX, motionEvent.getRawY(), this.fragment.touchStartY, new ComposeFragment$14$1(this, motionEvent));
                    if (this.fragment.isSwiping) {
                        return true;
                    }
                    return false;
                }
            } else {
                this.fragment.touchStartX = motionEvent.getRawX();
                this.fragment.touchStartY = motionEvent.getRawY();
                // Reset on every down so a swipe found in an earlier gesture does not carry into
                // this one.
                this.fragment.isSwiping = false;
                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (child instanceof BaseCell) {
                    BaseCell baseCell = (BaseCell) child;
                    long j = baseCell.messageObject.localId;
                    AudioPlaybackManager.getInstance();
                    // Only the cell whose message localId matches the playback manager's current
                    // message is tested.
                    if (j == AudioPlaybackManager.getCurrentMessage().localId) {
                        // Keep touches on the playing message's control inside the cell
                        if (baseCell.getMsgType().equals("msgAudio")) {
                            // Without a player view nothing is requested, but the event is still
                            // not intercepted.
                            if (baseCell.audioHolder.playerView != null) {
                                int left = baseCell.audioHolder.playerView.getLeft();
                                int top = baseCell.audioHolder.playerView.getTop();
                                int right = baseCell.audioHolder.playerView.getRight();
                                int bottom = baseCell.audioHolder.playerView.getBottom();
                                int[] location = new int[2];
                                baseCell.audioHolder.playerView.getLocationOnScreen(location);
                                int x = location[0];
                                int y = location[1];
                                // Hit test in screen coordinates: location is the view's screen
                                // origin, and right-left and bottom-top give its size. For
                                // example, origin (40, 500) and size 200x60 accept a start at
                                // (100, 530) but not (250, 530). The comparisons are strict, so
                                // the edges themselves miss.
                                if (this.fragment.touchStartX > x && this.fragment.touchStartX < x + (right - left) && this.fragment.touchStartY > y && this.fragment.touchStartY < y + (bottom - top)) {
                                    // The list and its parents stop intercepting for the rest of
                                    // this gesture, so the following events stay with the cell.
                                    this.fragment.chatList.requestDisallowInterceptTouchEvent(true);
                                }
                            }
                            // A playing audio cell never intercepts, whether or not the touch hit
                            // its player.
                            return false;
                        }
                        if (baseCell.getMsgType().equals("msgVoice")) {
                            // Voice cells get the same hit test, run on the waveform view instead.
                            int left = baseCell.voiceHolder.waveformView.getLeft();
                            int top = baseCell.voiceHolder.waveformView.getTop();
                            int right = baseCell.voiceHolder.waveformView.getRight();
                            int bottom = baseCell.voiceHolder.waveformView.getBottom();
                            int[] location = new int[2];
                            baseCell.voiceHolder.waveformView.getLocationOnScreen(location);
                            int x = location[0];
                            int y = location[1];
                            if (this.fragment.touchStartX > x && this.fragment.touchStartX < x + (right - left) && this.fragment.touchStartY > y && this.fragment.touchStartY < y + (bottom - top)) {
                                this.fragment.chatList.requestDisallowInterceptTouchEvent(true);
                            }
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Left empty, so a child's disallow request changes none of the swipe fields here.
     */
    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean z) {
    }

    /**
     * After a move is intercepted, RecyclerView sends the later events of that gesture here, and
     * they are dropped without reaching the cell.
     */
    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }
}
