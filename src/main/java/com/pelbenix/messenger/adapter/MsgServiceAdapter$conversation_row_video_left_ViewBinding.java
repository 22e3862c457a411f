/*
 * Binds one video row holder to its inflated views. The constructor looks up each view by id and
 * stores it in the holder's field. It also attaches the two click listener classes to
 * control_frame and ln_liked, keeping both views so the listeners can be removed later. unbind
 * nulls every field the constructor set, detaches both listeners and clears target, so a second
 * call throws IllegalStateException. ButterKnife.bind in the holder's constructor creates this
 * object, so the fields are filled before that constructor goes on.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.rey.material.widget.ProgressView;

import unnamed.ViewFinder;

public class MsgServiceAdapter$conversation_row_video_left_ViewBinding implements Unbinder {
    /**
     * This is non-null from construction until unbind, and unbind uses its null state to detect a
     * repeated call.
     */
    private MsgServiceAdapter$conversation_row_video_left target;
    /**
     * Kept only so unbind can remove the listener set on it.
     */
    private View controlFrameView;
    private View likedView;

    @UiThread
    public MsgServiceAdapter$conversation_row_video_left_ViewBinding(MsgServiceAdapter$conversation_row_video_left target, View source) {
        this.target = target;
        // The reply stub uses a plain findViewById, and the reply, date-divider and date views use
        // optional lookups. These match the fields the holder marks @Nullable.
        target.replyViewStub = source.findViewById(R.id.ln_reply_stub);
        target.replyName = ViewFinder.findOptionalViewAsType(source, R.id.tv_reply_name, "field \'replyName\'", TextView.class);
        target.replyView = ViewFinder.findOptionalViewAsType(source, R.id.ln_reply, "field \'replyView\'", LinearLayout.class);
        target.replyImage = ViewFinder.findOptionalViewAsType(source, R.id.iv_reply_image, "field \'replyImage\'", ImageView.class);
        target.replyText = ViewFinder.findOptionalViewAsType(source, R.id.tv_reply_text, "field \'replyText\'", EmojiTextViewUnparsed.class);
        target.mDateDivider = ViewFinder.findOptionalViewAsType(source, R.id.dateDivider, "field \'mDateDivider\'", TextView.class);
        target.mDate = ViewFinder.findOptionalViewAsType(source, R.id.date, "field \'mDate\'", EmojiTextViewUnparsed.class);
        // From here on, the lookups are required-view calls for fields the holder does not mark
        // @Nullable.
        target.mTvEdited = ViewFinder.findRequiredViewAsType(source, R.id.tv_edited, "field \'mTvEdited\'", TextView.class);
        target.lnBody = ViewFinder.findRequiredViewAsType(source, R.id.ln_body, "field \'lnBody\'", LinearLayout.class);
        target.lnRoot = ViewFinder.findRequiredViewAsType(source, R.id.ln_root, "field \'lnRoot\'", RelativeLayout.class);
        target.caption = ViewFinder.findRequiredViewAsType(source, R.id.caption, "field \'caption\'", EmojiTextView.class);
        target.mSizeTime = ViewFinder.findRequiredViewAsType(source, R.id.progressTime, "field \'mSizeTime\'", EmojiTextViewUnparsed.class);
        target.thumb = ViewFinder.findRequiredViewAsType(source, R.id.thumb, "field \'thumb\'", SimpleDraweeView.class);
        target.btnControl = ViewFinder.findRequiredViewAsType(source, R.id.btnControl, "field \'btnControl\'", ImageView.class);
        target.progress_view = ViewFinder.findRequiredViewAsType(source, R.id.progress_view, "field \'progress_view\'", ProgressView.class);
        target.frm_holder = ViewFinder.findRequiredViewAsType(source, R.id.frm_holder, "field \'frm_holder\'", FrameLayout.class);
        // control_frame is found once as a plain View, cast for the field, and reused as the click
        // target, because the same view serves as both.
        View view = ViewFinder.findRequiredView(source, R.id.control_frame, "field \'control_frame\' and method \'control_frame_onclick\'");
        target.control_frame = ViewFinder.castView(view, R.id.control_frame, "field \'control_frame\'", FrameLayout.class);
        controlFrameView = view;
        view.setOnClickListener(new MsgServiceAdapter$conversation_row_video_left_ViewBinding$1(this, target));
        target.tv_liked = ViewFinder.findOptionalViewAsType(source, R.id.tv_liked, "field \'tv_liked\'", TextView.class);
        // ln_liked is looked up as required and cast into iv_liked, so the like icon itself is the
        // view that receives lik_OnClick clicks.
        view = ViewFinder.findRequiredView(source, R.id.ln_liked, "method \'lik_OnClick\'");
        target.iv_liked = ViewFinder.castView(view, R.id.ln_liked, "field \'iv_liked\'", ImageView.class);
        likedView = view;
        view.setOnClickListener(new MsgServiceAdapter$conversation_row_video_left_ViewBinding$2(this, target));
        target.tv_seen = ViewFinder.findRequiredViewAsType(source, R.id.tv_seen, "field \'tv_seen\'", TextView.class);
        target.iv_heart_anim = ViewFinder.findRequiredViewAsType(source, R.id.iv_heart_anim, "field \'iv_heart_anim\'", ImageView.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        // Reading target into a local lets the field be cleared first, which makes any later call
        // fail the null check.
        MsgServiceAdapter$conversation_row_video_left target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.replyViewStub = null;
            target.replyName = null;
            target.replyView = null;
            target.replyImage = null;
            target.replyText = null;
            target.mDateDivider = null;
            target.mDate = null;
            target.mTvEdited = null;
            target.lnBody = null;
            target.lnRoot = null;
            target.caption = null;
            target.mSizeTime = null;
            target.thumb = null;
            target.btnControl = null;
            target.progress_view = null;
            target.frm_holder = null;
            target.control_frame = null;
            target.tv_liked = null;
            target.iv_liked = null;
            target.tv_seen = null;
            target.iv_heart_anim = null;
            // Listeners are removed through the stored views, not through the holder, because the
            // holder's fields are already null at this point.
            controlFrameView.setOnClickListener(null);
            controlFrameView = null;
            likedView.setOnClickListener(null);
            likedView = null;
        }
    }
}
