/*
 * Fills the file-row holder's view fields from its item view and clears them again on unbind. Most
 * views are found with optional lookups, while iv_liked, tv_seen and iv_heart_anim use required
 * lookups, and replyViewStub and status come straight from findViewById. The like view also gets a
 * click listener that calls the holder's lik_OnClick. That view is kept in a field so unbind can
 * remove the listener. A binding can be unbound only once.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.rey.material.widget.ProgressView;

import unnamed.ViewFinder;

public class MsgServiceAdapter$conversation_row_file_left_ViewBinding implements Unbinder {
    /**
     * Holder being filled. unbind sets it to null, which marks this binding as cleared.
     */
    private MsgServiceAdapter$conversation_row_file_left target;
    /**
     * The iv_liked view, kept so unbind can detach the click listener set on it.
     */
    private View like;
    @UiThread
    public MsgServiceAdapter$conversation_row_file_left_ViewBinding(MsgServiceAdapter$conversation_row_file_left target, View source) {
        this.target = target;

        target.replyViewStub = source.findViewById(R.id.reply_view_stub);
        target.replyName = ViewFinder.findOptionalViewAsType(source, R.id.reply_name, "field 'replyName'", TextView.class);
        target.replyView = ViewFinder.findOptionalViewAsType(source, R.id.reply_view, "field 'replyView'", LinearLayout.class);
        // replyImage is taken from the view_image id, not from an id matching its field name.
        target.replyImage = ViewFinder.findOptionalViewAsType(source, R.id.view_image, "field 'replyImage'", ImageView.class);
        target.replyText = ViewFinder.findOptionalViewAsType(source, R.id.reply_text, "field 'replyText'", EmojiTextViewUnparsed.class);

        target.dateDivider = ViewFinder.findOptionalViewAsType(source, R.id.dateDivider, "field 'dateDivider'", TextView.class);
        target.mDate = ViewFinder.findOptionalViewAsType(source, R.id.date, "field 'mDate'", EmojiTextViewUnparsed.class);
        target.status = source.findViewById(R.id.status);
        target.lnBody = ViewFinder.findOptionalViewAsType(source, R.id.ln_body, "field 'lnBody'", LinearLayout.class);
        target.lnRoot = ViewFinder.findOptionalViewAsType(source, R.id.ln_root, "field 'lnRoot'", RelativeLayout.class);
        target.image = ViewFinder.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.progress_view = ViewFinder.findOptionalViewAsType(source, R.id.progress_view, "field 'progress_view'", ProgressView.class);
        target.btnControl = ViewFinder.findOptionalViewAsType(source, R.id.btn_control, "field 'btnControl'", ImageView.class);
        target.control_frame = ViewFinder.findOptionalViewAsType(source, R.id.control_frame, "field 'control_frame'", FrameLayout.class);
        target.state_wrapper = ViewFinder.findOptionalViewAsType(source, R.id.state_wrapper, "field 'state_wrapper'", RelativeLayout.class);
        target.tv_liked = ViewFinder.findOptionalViewAsType(source, R.id.tv_liked, "field 'tv_liked'", TextView.class);
        // The like view is found as a required view and then cast, so one View reference serves as
        // the iv_liked field, the stored like field and the click target.
        View view = ViewFinder.findRequiredView(source, R.id.iv_liked, "method 'lik_OnClick'");
        target.iv_liked = ViewFinder.castView(view, R.id.iv_liked, "field 'iv_liked'", ImageView.class);
        like = view;
        // Clicks on the like view reach lik_OnClick through this listener class, which receives
        // both this binding and the holder.
        view.setOnClickListener(new MsgServiceAdapter$conversation_row_file_left_ViewBinding$1(this, target));
        target.tv_seen = ViewFinder.findRequiredViewAsType(source, R.id.tv_seen, "field 'tv_seen'", TextView.class);
        target.seekbar = ViewFinder.findOptionalViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
        target.mTitleTextView = ViewFinder.findOptionalViewAsType(source, R.id.title, "field 'mTitleTextView'", EmojiTextViewUnparsed.class);
        target.caption = ViewFinder.findOptionalViewAsType(source, R.id.caption, "field 'caption'", EmojiTextView.class);
        target.mFileInfo = ViewFinder.findOptionalViewAsType(source, R.id.mFileInfo, "field 'mFileInfo'", EmojiTextViewUnparsed.class);

        target.iv_heart_anim = ViewFinder.findRequiredViewAsType(source, R.id.iv_heart_anim, "field 'iv_heart_anim'", ImageView.class);
    }
    @Override
    @CallSuper
    public final void unbind() {
        // The holder is copied to a local first, so its fields can still be nulled after
        // this.target is cleared.
        MsgServiceAdapter$conversation_row_file_left target = this.target;
        // A null target means unbind already ran, so a second call throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.replyViewStub = null;
            target.replyName = null;
            target.replyView = null;
            target.replyImage = null;
            target.replyText = null;
            target.dateDivider = null;
            target.mDate = null;
            target.status = null;
            target.lnBody = null;
            target.lnRoot = null;
            target.image = null;
            target.progress_view = null;
            target.btnControl = null;
            target.control_frame = null;
            target.state_wrapper = null;
            target.tv_liked = null;
            target.iv_liked = null;
            target.tv_seen = null;
            target.seekbar = null;
            target.mTitleTextView = null;
            target.caption = null;
            target.mFileInfo = null;
            target.iv_heart_anim = null;
            // Removing the listener means the like view no longer holds the listener, and through
            // it this binding and the holder.
            like.setOnClickListener(null);
            like = null;
        }
    }
}
