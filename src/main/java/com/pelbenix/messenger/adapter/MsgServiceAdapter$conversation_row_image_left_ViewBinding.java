/*
 * Binding for the image-row holder: the constructor fills the holder's view fields from an
 * inflated row and wires two click targets, control_frame to control_frame_onclick through
 * listener $1 and the heart icon to lik_OnClick through listener $2. Holder fields annotated
 * @Nullable are filled with the optional lookups and the others with the required ones. The
 * binding keeps the two clickable views so unbind can detach their listeners, and unbind also
 * nulls each holder field the constructor set. It can be unbound only once.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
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

public class MsgServiceAdapter$conversation_row_image_left_ViewBinding implements Unbinder {
    /**
     * Holder being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private MsgServiceAdapter$conversation_row_image_left target;

    /**
     * The control_frame view is kept here so unbind can remove its click listener.
     */
    private View control_frame;

    /**
     * Holds the heart icon view, not an arbitrary view, so unbind can remove its click listener.
     */
    private View view;

    @UiThread
    public MsgServiceAdapter$conversation_row_image_left_ViewBinding(final MsgServiceAdapter$conversation_row_image_left target, View source) {
        this.target = target;

        // The reply stub is read with plain findViewById and no cast, so it stays a general View.
        target.replyViewStub = source.findViewById(R.id.reply_message_stub);
        target.replyName = ViewFinder.findOptionalViewAsType(source, R.id.reply_name, "field 'replyName'", TextView.class);
        target.replyView = ViewFinder.findOptionalViewAsType(source, R.id.reply_message, "field 'replyView'", LinearLayout.class);
        target.replyImage = ViewFinder.findOptionalViewAsType(source, R.id.reply_image, "field 'replyImage'", ImageView.class);
        target.replyText = ViewFinder.findOptionalViewAsType(source, R.id.reply_text, "field 'replyText'", EmojiTextViewUnparsed.class);
        target.mDateDivider = ViewFinder.findOptionalViewAsType(source, R.id.header_text, "field 'mDateDivider'", TextView.class);
        target.mDate = ViewFinder.findOptionalViewAsType(source, R.id.textView_dt, "field 'mDate'", EmojiTextViewUnparsed.class);
        target.mTvEdited = ViewFinder.findRequiredViewAsType(source, R.id.tvEdited, "field 'mTvEdited'", TextView.class);
        target.lnBody = ViewFinder.findRequiredViewAsType(source, R.id.ln_body, "field 'lnBody'", LinearLayout.class);
        target.lnRoot = ViewFinder.findRequiredViewAsType(source, R.id.ln_root, "field 'lnRoot'", RelativeLayout.class);
        target.caption = ViewFinder.findRequiredViewAsType(source, R.id.tv_mes, "field 'caption'", EmojiTextView.class);
        target.image = ViewFinder.findRequiredViewAsType(source, R.id.iv_chat, "field 'image'", SimpleDraweeView.class);
        target.btnControl = ViewFinder.findRequiredViewAsType(source, R.id.btnControl, "field 'btnControl'", ImageView.class);
        target.progress_view = ViewFinder.findRequiredViewAsType(source, R.id.progress_view, "field 'progress_view'", ProgressView.class);
        // Control frame is looked up once as a View, then cast for the holder and kept in this
        // binding; this local variable shadows the field of the same name.
        View view = ViewFinder.findRequiredView(source, R.id.control_frame, "field 'control_frame' and method 'control_frame_onclick'");
        target.control_frame = ViewFinder.castView(view, R.id.control_frame, "field 'control_frame'", FrameLayout.class);
        control_frame = view;
        view.setOnClickListener(new MsgServiceAdapter$conversation_row_image_left_ViewBinding$1(this, target));
        target.tv_liked = ViewFinder.findOptionalViewAsType(source, R.id.tv_liked, "field 'tv_liked'", TextView.class);
        // The heart icon goes through the required lookup because a click method is bound to it,
        // and the reused local is then stored in the view field.
        view = ViewFinder.findRequiredView(source, R.id.iv_liked, "method 'lik_OnClick'");
        target.iv_liked = ViewFinder.castView(view, R.id.iv_liked, "field 'iv_liked'", ImageView.class);
        this.view = view;
        view.setOnClickListener(new MsgServiceAdapter$conversation_row_image_left_ViewBinding$2(this, target));
        target.tv_seen = ViewFinder.findRequiredViewAsType(source, R.id.tv_seen, "field 'tv_seen'", TextView.class);
        target.cardview = ViewFinder.findOptionalViewAsType(source, R.id.cardView, "field 'cardview'", CardView.class);
        target.iv_heart_anim = ViewFinder.findRequiredViewAsType(source, R.id.iv_heart_anim, "field 'iv_heart_anim'", ImageView.class);
        target.state_wrapper = ViewFinder.findRequiredViewAsType(source, R.id.state_wrapper, "field 'state_wrapper'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        MsgServiceAdapter$conversation_row_image_left target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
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
        target.image = null;
        target.btnControl = null;
        target.progress_view = null;
        target.control_frame = null;
        target.tv_liked = null;
        target.iv_liked = null;
        target.tv_seen = null;
        target.cardview = null;
        target.iv_heart_anim = null;
        target.state_wrapper = null;
        // Removing the listeners cuts the link from the row views back to the holder through $1
        // and $2.
        this.control_frame.setOnClickListener(null);
        this.control_frame = null;
        this.view.setOnClickListener(null);
        this.view = null;
    }
}
