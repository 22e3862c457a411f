/*
 * Binds the voice-note row's views: the constructor looks up each view in the row layout by id,
 * stores it in the holder's fields and attaches the like click listener. unbind reverses this and
 * can succeed only once. The like view is kept separately so its listener can still be detached
 * after the holder's fields are cleared.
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

public class MsgServiceAdapter$conversation_row_voice_note_left_ViewBinding implements Unbinder {
    /**
     * Holder being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private MsgServiceAdapter$conversation_row_voice_note_left target;

    /**
     * Like icon kept here so unbind can remove its listener after target.iv_liked has been nulled.
     */
    private View likeView;

    @UiThread
    public MsgServiceAdapter$conversation_row_voice_note_left_ViewBinding(final MsgServiceAdapter$conversation_row_voice_note_left target, View source) {
        this.target = target;

        // Plain findViewById returns null when the layout lacks this id, so replyViewStub may be
        // null. The views below go through findRequiredViewAsType, each with a text naming the
        // field it fills.
        target.replyViewStub = source.findViewById(R.id.itemReplyLayout);
        target.replyName = ViewFinder.findRequiredViewAsType(source, R.id.replyName, "field 'replyName'", TextView.class);
        target.replyView = ViewFinder.findRequiredViewAsType(source, R.id.replyView, "field 'replyView'", LinearLayout.class);
        target.replyImage = ViewFinder.findRequiredViewAsType(source, R.id.replyImage, "field 'replyImage'", ImageView.class);
        target.replyText = ViewFinder.findRequiredViewAsType(source, R.id.replyText, "field 'replyText'", EmojiTextViewUnparsed.class);
        target.dateDivider = ViewFinder.findRequiredViewAsType(source, R.id.dateDivider, "field 'dateDivider'", TextView.class);
        target.mDate = ViewFinder.findRequiredViewAsType(source, R.id.tv_date, "field 'mDate'", EmojiTextViewUnparsed.class);
        target.tv_seen = ViewFinder.findRequiredViewAsType(source, R.id.tv_seen, "field 'tv_seen'", TextView.class);
        target.lnBody = ViewFinder.findRequiredViewAsType(source, R.id.message_body, "field 'lnBody'", LinearLayout.class);
        target.lnRoot = ViewFinder.findRequiredViewAsType(source, R.id.lnRoot, "field 'lnRoot'", RelativeLayout.class);
        target.image = ViewFinder.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.btnControl = ViewFinder.findRequiredViewAsType(source, R.id.btnControl, "field 'btnControl'", ImageView.class);
        target.progress_view = ViewFinder.findRequiredViewAsType(source, R.id.progress_view, "field 'progress_view'", ProgressView.class);
        target.control_frame = ViewFinder.findRequiredViewAsType(source, R.id.frm_control, "field 'control_frame'", FrameLayout.class);
        target.state_wrapper = ViewFinder.findRequiredViewAsType(source, R.id.state_wrapper, "field 'state_wrapper'", RelativeLayout.class);
        target.tv_liked = ViewFinder.findRequiredViewAsType(source, R.id.tv_like, "field 'tv_liked'", TextView.class);
        // The like icon is looked up once as a plain View, then cast for iv_liked, stored in
        // likeView and given a click listener that forwards to lik_OnClick. One lookup thus serves
        // both the field and the click binding.
        View view = ViewFinder.findRequiredView(source, R.id.iv_like, "method 'lik_OnClick'");
        target.iv_liked = ViewFinder.castView(view, R.id.iv_like, "field 'iv_liked'", ImageView.class);
        likeView = view;
        view.setOnClickListener(new MsgServiceAdapter$conversation_row_voice_note_left_ViewBinding$1(this, target));
        target.coverImg = ViewFinder.findRequiredViewAsType(source, R.id.coverImg, "field 'coverImg'", ImageView.class);
        target.seekbar = ViewFinder.findRequiredViewAsType(source, R.id.srbr, "field 'seekbar'", SeekBar.class);
        target.mTotalTimeTextView = ViewFinder.findRequiredViewAsType(source, R.id.time, "field 'mTotalTimeTextView'", EmojiTextViewUnparsed.class);
        target.caption = ViewFinder.findRequiredViewAsType(source, R.id.caption, "field 'caption'", EmojiTextView.class);
        // These two views use findOptionalViewAsType, unlike the required lookups above.
        target.mTvEdited = ViewFinder.findOptionalViewAsType(source, R.id.tv_edited, "field 'mTvEdited'", TextView.class);
        target.iv_heart_anim = ViewFinder.findOptionalViewAsType(source, R.id.iv_heart_anim, "field 'iv_heart_anim'", ImageView.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        // The target is copied locally before the field is nulled so the rest of the method can
        // still clear the holder. Throwing on a null target makes a second unbind fail instead of
        // passing silently.
        MsgServiceAdapter$conversation_row_voice_note_left target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Every view field set in the constructor is cleared here, so the holder keeps no view
        // references after unbinding.
        target.replyViewStub = null;
        target.replyName = null;
        target.replyView = null;
        target.replyImage = null;
        target.replyText = null;
        target.dateDivider = null;
        target.mDate = null;
        target.tv_seen = null;
        target.lnBody = null;
        target.lnRoot = null;
        target.image = null;
        target.btnControl = null;
        target.progress_view = null;
        target.control_frame = null;
        target.state_wrapper = null;
        target.tv_liked = null;
        target.iv_liked = null;
        target.coverImg = null;
        target.seekbar = null;
        target.mTotalTimeTextView = null;
        target.caption = null;
        target.mTvEdited = null;
        target.iv_heart_anim = null;

        // Removing the listener drops the view's reference to this binding and to the holder, both
        // of which the listener stores.
        likeView.setOnClickListener(null);
        likeView = null;
    }
}
