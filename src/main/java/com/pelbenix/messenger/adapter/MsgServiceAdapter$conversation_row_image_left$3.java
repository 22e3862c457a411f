/*
 * Gesture listener for the incoming image row's image view. A double tap likes the message, and a
 * long press reports the image to the adapter's item listener. A confirmed single tap opens the
 * media viewer only when no video call is shown, the message's contentUri names a file that
 * exists, and the progress bar is hidden. During a video call, that tap goes to the item listener
 * instead.
 */
package com.pelbenix.messenger.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.io.File;

import unnamed.AppUtils;
import unnamed.ChatroomCache;
import unnamed.MediaViewerFragment;
import unnamed.MessageController;

final class MsgServiceAdapter$conversation_row_image_left$3 extends GestureDetector.SimpleOnGestureListener {
    final MsgServiceAdapter$conversation_row_image_left row;
    final MsgServiceAdapter adapter;

    MsgServiceAdapter$conversation_row_image_left$3(MsgServiceAdapter$conversation_row_image_left row, MsgServiceAdapter adapter) {
        this.row = row;
        this.adapter = adapter;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        row.iv_liked.startAnimation(row.adapter.createAnimation());
        row.adapter.sendLikeRequest(row.getAdapterPosition(), row.iv_liked);
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        if (row.adapter.listener != null)
            row.adapter.listener.onItemLongClick(row.getAdapterPosition(), row.image);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        try {
            if (!row.adapter.fragment.showVideoCall) {
                if ((TextUtils.isEmpty(MessageController.getMessageAt(row.getAdapterPosition()).contentUri)) || ((!TextUtils.isEmpty(MessageController.getMessageAt(row.getAdapterPosition()).contentUri)) && (!new File(MessageController.getMessageAt(row.getAdapterPosition()).contentUri.replace("file://", "")).exists())) || (row.progress_view.getVisibility() == 0))
                    return false;
                // The keyboard is hidden before the viewer covers the conversation.
                AppUtils.hideKeyboard(row.adapter.fragment.getView());
                MediaViewerFragment viewer = new MediaViewerFragment();
                Bundle bundle = new Bundle();
                // The viewer receives the message's local id, its server id and the chatroom's
                // groupId as arguments.
                bundle.putLong("mId", MessageController.getMessageAt(row.getAdapterPosition()).localId);
                bundle.putLong("serverId", MessageController.getMessageAt(row.getAdapterPosition()).serverId);
                bundle.putLong("chId", ChatroomCache.getChatroom(row.adapter.conversationId).groupId);
                viewer.setArguments(bundle);
                // Called on the fragment before the transaction that shows the viewer.
                row.adapter.fragment.prepareTransition();
                FragmentTransaction transaction = row.adapter.fragment.getChildFragmentManager().beginTransaction();
                // Added to the back stack, so Back pops the viewer and returns to the
                // conversation.
                transaction.addToBackStack("MediaViewerFragment");
                transaction.replace(2131297604, viewer, "MediaViewerFragment_TAG").commit();
            } else if (row.adapter.listener != null) {
                row.adapter.listener.onItemClick(row.getAdapterPosition(), row.image);
            }
        } catch (Exception e) {
            // Any exception is logged under "image_onclick", and the tap still counts as handled.
            AppUtils.logError(MsgServiceAdapter.class, "image_onclick");
        }
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return true;
    }
}
