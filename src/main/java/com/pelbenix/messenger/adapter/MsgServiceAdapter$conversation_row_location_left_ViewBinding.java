/*
 * Binds the views of a left-side location message row onto the holder's fields and releases them
 * again. The constructor looks each view up by resource id inside the row view and stores it in
 * the target's fields. Some fields use optional lookups and others use required lookups. The like
 * icon is also cast to an ImageView, kept in likedView and given a click listener. unbind may
 * succeed only once per binding: it clears every field set here and removes that click listener.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import unnamed.ViewFinder;

public class MsgServiceAdapter$conversation_row_location_left_ViewBinding implements Unbinder {
    /**
     * The holder whose fields are filled; unbind sets it to null, and that null is how a second
     * unbind is detected.
     */
    private MsgServiceAdapter$conversation_row_location_left target;
    /**
     * The like icon is kept apart from the holder's fields because unbind still needs it to remove
     * its click listener after those fields are cleared.
     */
    private View likedView;

    @UiThread
    public MsgServiceAdapter$conversation_row_location_left_ViewBinding(MsgServiceAdapter$conversation_row_location_left target, View view) {
        this.target = target;
        // This is a plain findViewById rather than a described lookup, so a row layout without
        // this id leaves the field null.
        target.replyViewStub = view.findViewById(R.id.reply_view_stub);
        target.replyName = ViewFinder.findOptionalViewAsType(view, R.id.reply_image_name, "field 'replyName'", TextView.class);
        target.replyView = ViewFinder.findOptionalViewAsType(view, R.id.reply_view, "field 'replyView'", LinearLayout.class);
        target.replyImage = ViewFinder.findOptionalViewAsType(view, R.id.reply_image, "field 'replyImage'", ImageView.class);
        target.replyText = ViewFinder.findOptionalViewAsType(view, R.id.reply_text, "field 'replyText'", EmojiTextViewUnparsed.class);
        target.image = ViewFinder.findOptionalViewAsType(view, R.id.image, "field 'image'", SimpleDraweeView.class);
        target.mDate = ViewFinder.findOptionalViewAsType(view, R.id.textview_date, "field 'mDate'", EmojiTextViewUnparsed.class);
        target.dateDivider = ViewFinder.findOptionalViewAsType(view, R.id.conversation_date_divider, "field 'dateDivider'", TextView.class);
        target.lnBody = ViewFinder.findRequiredViewAsType(view, R.id.ln_body, "field 'lnBody'", LinearLayout.class);
        target.lnRoot = ViewFinder.findRequiredViewAsType(view, R.id.ln_root, "field 'lnRoot'", RelativeLayout.class);
        target.tv_liked = ViewFinder.findOptionalViewAsType(view, R.id.tv_liked, "field 'tv_liked'", TextView.class);
        // The description names the click method rather than a field, because this one view both
        // fills iv_liked and carries the listener.
        View likeView = ViewFinder.findRequiredView(view, R.id.iv_liked, "method 'lik_OnClick'");
        target.iv_liked = ViewFinder.castView(likeView, R.id.iv_liked, "field 'iv_liked'", ImageView.class);
        this.likedView = likeView;
        likeView.setOnClickListener(new MsgServiceAdapter$conversation_row_location_left_ViewBinding$1(this, target));
        target.tv_seen = ViewFinder.findRequiredViewAsType(view, R.id.tv_seen, "field 'tv_seen'", TextView.class);
        target.caption = ViewFinder.findRequiredViewAsType(view, R.id.caption, "field 'caption'", EmojiTextView.class);
        target.iv_heart_anim = ViewFinder.findRequiredViewAsType(view, R.id.iv_heart_anim, "field 'iv_heart_anim'", ImageView.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        MsgServiceAdapter$conversation_row_location_left target = this.target;
        if (target == null) {
            // Only a second call reaches this point, since the first unbind set target to null
            // below.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are reset; this null is what marks the binding as already
        // unbound.
        this.target = null;
        target.replyViewStub = null;
        target.replyName = null;
        target.replyView = null;
        target.replyImage = null;
        target.replyText = null;
        target.image = null;
        target.mDate = null;
        target.dateDivider = null;
        target.lnBody = null;
        target.lnRoot = null;
        target.tv_liked = null;
        target.iv_liked = null;
        target.tv_seen = null;
        target.caption = null;
        target.iv_heart_anim = null;
        // Detaches the listener installed in the constructor, so the like icon no longer
        // dispatches clicks to this binding's holder.
        this.likedView.setOnClickListener(null);
        this.likedView = null;
    }
}
