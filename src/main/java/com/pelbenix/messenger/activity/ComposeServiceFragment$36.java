/*
 * Intercepts touches on the message list, using move events to detect quick-conversation swipes.
 * On a finger-down it records the start point and resets the animating flag. If the touch starts
 * inside the audio or voice controls of the message that is playing, the list's parent is asked
 * not to steal the touch. It intercepts only when a swipe has set the animating flag, and the
 * event handlers left empty do nothing with the claimed events.
 */
package com.pelbenix.messenger.activity;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.pelbenix.messenger.demo.Cell.BaseCell;

import unnamed.AudioPlaybackManager;
import unnamed.SwipeDetector;

final class ComposeServiceFragment$36
implements RecyclerView.OnItemTouchListener {
    /**
     * The owning fragment; its touch start fields are shared with the view's own drag listener.
     */
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$36(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        // Action 3 is ACTION_CANCEL and 1 is ACTION_UP; neither is intercepted here.
        if (actionMasked != 3 && actionMasked != 1) {
            if (actionMasked != 0) {
                if (actionMasked == 2) {
                    // The detector gets the current and starting raw coordinates and a listener
                    // that may set the fragment's swipe flags.
                    new SwipeDetector(motionEvent.getRawX(), this.fragment.touchStartX, motionEvent.getRawY(), this.fragment.touchStartY, new ComposeServiceFragment$36$1(this, motionEvent));
                    // The result reflects whatever the listener has set by now, so a reported
                    // swipe makes the list claim this move event.
                    if (this.fragment.quickConversationAnimating) {
                        return true;
                    }
                    return false;
                }
            } else {
                // Action 0 is ACTION_DOWN: the start point is stored and the animating flag is
                // reset, so every gesture starts unclaimed.
                this.fragment.touchStartX = motionEvent.getRawX();
                this.fragment.touchStartY = motionEvent.getRawY();
                this.fragment.quickConversationAnimating = false;
                // Hit-tests in list coordinates, while the bounds checks below use raw screen
                // coordinates.
                View view = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (view instanceof BaseCell) {
                    BaseCell baseCell = (BaseCell)view;
                    long localId = baseCell.messageObject.localId;
                    AudioPlaybackManager.getInstance();
                    // keep the list from taking touches that start on the playing message's controls
                    if (localId == AudioPlaybackManager.getCurrentMessage().localId) {
                        // Only the message whose localId matches the one currently playing is
                        // checked.
                        if (baseCell.getMsgType().equals("msgAudio")) {
                            if (baseCell.audioHolder.audioContainer != null) {
                                // Only width and height come from these values; the position comes
                                // from the screen location.
                                int left = baseCell.audioHolder.audioContainer.getLeft();
                                int top = baseCell.audioHolder.audioContainer.getTop();
                                int right = baseCell.audioHolder.audioContainer.getRight();
                                int bottom = baseCell.audioHolder.audioContainer.getBottom();
                                int[] location = new int[2];
                                baseCell.audioHolder.audioContainer.getLocationOnScreen(location);
                                int x = location[0];
                                int y = location[1];
                                // Bounds are exclusive. With a container 100 wide and 40 tall at
                                // screen (40, 300), a start at (41..139, 301..339) blocks
                                // interception.
                                if (this.fragment.touchStartX > (float)x && this.fragment.touchStartX < (float)(x + (right - left)) && this.fragment.touchStartY > (float)y && this.fragment.touchStartY < (float)(y + (bottom - top))) {
                                    this.fragment.chatList.requestDisallowInterceptTouchEvent(true);
                                }
                            }
                            // An audio cell returns false whether or not the touch was inside its
                            // controls.
                            return false;
                        }
                        if (baseCell.getMsgType().equals("msgVoice")) {
                            // The voice path has no null check on its container.
                            int left = baseCell.voiceHolder.voiceContainer.getLeft();
                            int top = baseCell.voiceHolder.voiceContainer.getTop();
                            int right = baseCell.voiceHolder.voiceContainer.getRight();
                            int bottom = baseCell.voiceHolder.voiceContainer.getBottom();
                            int[] location = new int[2];
                            baseCell.voiceHolder.voiceContainer.getLocationOnScreen(location);
                            int x = location[0];
                            int y = location[1];
                            if (this.fragment.touchStartX > (float)x && this.fragment.touchStartX < (float)(x + (right - left)) && this.fragment.touchStartY > (float)y && this.fragment.touchStartY < (float)(y + (bottom - top))) {
                                this.fragment.chatList.requestDisallowInterceptTouchEvent(true);
                            }
                            return false;
                        }
                    }
                }
            }
            // A move event that matched no branch and every other action end here unclaimed.
            return false;
        }
        return false;
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }
}
