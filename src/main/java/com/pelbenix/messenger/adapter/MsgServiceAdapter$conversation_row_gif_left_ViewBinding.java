/*
 * Implements ButterKnife's Unbinder for the incoming GIF row. The constructor looks up each view
 * by id in the row's layout, casts it and assigns it to the matching holder field. Views the
 * holder marks @Nullable use the optional lookup and the rest use the required one. It also
 * attaches debounced click listeners to the control frame, the heart icon and the texture view.
 * unbind reverses all of this and may be called only once.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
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

public class MsgServiceAdapter$conversation_row_gif_left_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private MsgServiceAdapter$conversation_row_gif_left holder;
  /**
   * This field and the two after it keep the clickable views so unbind can remove their listeners.
   */
  private View controlFrameView;
  private View likedIconView;
  private View textureClickView;

  @UiThread
  public MsgServiceAdapter$conversation_row_gif_left_ViewBinding(MsgServiceAdapter$conversation_row_gif_left holder, View source) {
    this.holder = holder;
    // Plain findViewById, so a layout without the stub leaves the field null with no error.
    holder.replyViewStub = source.findViewById(R.id.view_stub);
    // Optional lookup; layouts without reply, date or like-count views leave these fields null.
    holder.replyName = ViewFinder.findOptionalViewAsType(source, R.id.tv_reply_user_name, "field 'replyName'", TextView.class);
    holder.replyView = ViewFinder.findOptionalViewAsType(source, R.id.ln_reply_main, "field 'replyView'", LinearLayout.class);
    holder.replyImage = ViewFinder.findOptionalViewAsType(source, R.id.img_reply_media, "field 'replyImage'", ImageView.class);
    holder.replyText = ViewFinder.findOptionalViewAsType(source, R.id.tv_reply_message, "field 'replyText'", EmojiTextViewUnparsed.class);
    holder.dateDivider = ViewFinder.findOptionalViewAsType(source, R.id.tv_date_divider, "field 'dateDivider'", TextView.class);
    holder.mDate = ViewFinder.findOptionalViewAsType(source, R.id.tv_date, "field 'mDate'", EmojiTextViewUnparsed.class);
    holder.mTvEdited = ViewFinder.findRequiredViewAsType(source, R.id.tv_edited, "field 'mTvEdited'", TextView.class);
    holder.lnBody = ViewFinder.findRequiredViewAsType(source, R.id.ln_body, "field 'lnBody'", LinearLayout.class);
    holder.lnRoot = ViewFinder.findRequiredViewAsType(source, R.id.ln_root, "field 'lnRoot'", RelativeLayout.class);
    holder.caption = ViewFinder.findRequiredViewAsType(source, R.id.caption, "field 'caption'", EmojiTextView.class);
    holder.thumb = ViewFinder.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", SimpleDraweeView.class);
    holder.btnControl = ViewFinder.findRequiredViewAsType(source, R.id.btn, "field 'btnControl'", ImageView.class);
    holder.progress_view = ViewFinder.findRequiredViewAsType(source, R.id.progress_view, "field 'progress_view'", ProgressView.class);
    holder.frm_holder = ViewFinder.findRequiredViewAsType(source, R.id.frm_holder, "field 'frm_holder'", FrameLayout.class);
    // The description string names both the field and the click method that depend on this view.
    View view = ViewFinder.findRequiredView(source, R.id.control_frame, "field 'control_frame' and method 'control_frame_onclick'");
    holder.control_frame = ViewFinder.castView(view, R.id.control_frame, "field 'control_frame'", FrameLayout.class);
    this.controlFrameView = view;
    // Each listener holds this binding and the holder, so it stays attached until unbind removes
    // it.
    view.setOnClickListener(new MsgServiceAdapter$conversation_row_gif_left_ViewBinding$1(this, holder));
    holder.tv_liked = ViewFinder.findOptionalViewAsType(source, R.id.tv_liked_count_key, "field 'tv_liked'", TextView.class);
    // Uses the required lookup even though the holder's iv_liked field is @Nullable, because a
    // click method is bound to it.
    view = ViewFinder.findRequiredView(source, R.id.iv_liked, "method 'lik_OnClick'");
    holder.iv_liked = ViewFinder.castView(view, R.id.iv_liked, "field 'iv_liked'", ImageView.class);
    this.likedIconView = view;
    view.setOnClickListener(new MsgServiceAdapter$conversation_row_gif_left_ViewBinding$2(this, holder));
    holder.tv_seen = ViewFinder.findRequiredViewAsType(source, R.id.tv_seen, "field 'tv_seen'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.textureView, "field 'textureView' and method 'textureViewOnClick'");
    holder.textureView = ViewFinder.castView(view, R.id.textureView, "field 'textureView'", TextureView.class);
    this.textureClickView = view;
    view.setOnClickListener(new MsgServiceAdapter$conversation_row_gif_left_ViewBinding$3(this, holder));
    holder.iv_heart_anim = ViewFinder.findRequiredViewAsType(source, R.id.iv_heart_anim, "field 'iv_heart_anim'", ImageView.class);
  }

  @Override
  @CallSuper
  public final void unbind() {
    MsgServiceAdapter$conversation_row_gif_left holder = this.holder;
    if (holder == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;
    holder.replyViewStub = null;
    holder.replyName = null;
    holder.replyView = null;
    holder.replyImage = null;
    holder.replyText = null;
    holder.dateDivider = null;
    holder.mDate = null;
    holder.mTvEdited = null;
    holder.lnBody = null;
    holder.lnRoot = null;
    holder.caption = null;
    holder.thumb = null;
    holder.btnControl = null;
    holder.progress_view = null;
    holder.frm_holder = null;
    holder.control_frame = null;
    holder.tv_liked = null;
    holder.iv_liked = null;
    holder.tv_seen = null;
    holder.textureView = null;
    holder.iv_heart_anim = null;
    // Listeners are removed from the stored views so those views no longer reference the holder.
    this.controlFrameView.setOnClickListener(null);
    this.controlFrameView = null;
    this.likedIconView.setOnClickListener(null);
    this.likedIconView = null;
    this.textureClickView.setOnClickListener(null);
    this.textureClickView = null;
  }
}
