/*
 * Connects a left-side music message row holder to the views in its layout, and later disconnects
 * them. The constructor looks up each view under source by resource id and stores it directly in
 * the holder's fields. It also puts a click listener on the like icon. unbind reverses this: it
 * nulls every field the constructor set and removes that listener. The binding's only state is the
 * holder and the like view, and unbind may run at most once, after the constructor.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.rey.material.widget.ProgressView;

import unnamed.Utils;

public class MsgServiceAdapter$conversation_row_music_left_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills. unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private MsgServiceAdapter$conversation_row_music_left target;

  /**
   * Same object as target.iv_liked. It is kept here so unbind can still remove the click listener
   * after the holder's field has been nulled.
   */
  private View likeView;

  @UiThread
  public MsgServiceAdapter$conversation_row_music_left_ViewBinding(
      final MsgServiceAdapter$conversation_row_music_left target, View source) {
    this.target = target;

    View view;
    // Plain findViewById returns null when the id is not in this layout, so replyViewStub, and
    // status below, can end up null without any lookup error.
    target.replyViewStub = source.findViewById(R.id.replyViewStub);
    // Each Utils call receives the id, a description naming the holder field it fills, and the
    // view class that field expects.
    target.replyName = Utils.findOptionalViewAsType(source, R.id.replyName, "field 'replyName'", TextView.class);
    target.replyView = Utils.findOptionalViewAsType(source, R.id.replyView, "field 'replyView'", LinearLayout.class);
    target.replyImage = Utils.findOptionalViewAsType(source, R.id.replyImage, "field 'replyImage'", ImageView.class);
    target.replyText = Utils.findOptionalViewAsType(source, R.id.replyText, "field 'replyText'", EmojiTextViewUnparsed.class);
    target.dateDivider = Utils.findOptionalViewAsType(source, R.id.dateDivider, "field 'dateDivider'", TextView.class);
    target.mDate = Utils.findOptionalViewAsType(source, R.id.date, "field 'mDate'", EmojiTextViewUnparsed.class);
    target.status = source.findViewById(R.id.status);
    target.lnBody = Utils.findOptionalViewAsType(source, R.id.ln_body, "field 'lnBody'", LinearLayout.class);
    target.lnRoot = Utils.findOptionalViewAsType(source, R.id.ln_root, "field 'lnRoot'", RelativeLayout.class);
    target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.progress_view = Utils.findOptionalViewAsType(source, R.id.progress, "field 'progress_view'", ProgressView.class);
    target.btnControl = Utils.findOptionalViewAsType(source, R.id.imageViewControl, "field 'btnControl'", ImageView.class);
    target.control_frame = Utils.findOptionalViewAsType(source, R.id.control_frame, "field 'control_frame'", FrameLayout.class);
    target.state_wrapper = Utils.findOptionalViewAsType(source, R.id.state_wrapper, "field 'state_wrapper'", RelativeLayout.class);
    target.tv_liked = Utils.findOptionalViewAsType(source, R.id.tv_liked, "field 'tv_liked'", TextView.class);
    // The like icon is looked up once as a plain View, described by the handler method it
    // triggers, then cast to ImageView for the field. The same object is kept in likeView and
    // given the listener, so the field, the listener and the saved view all refer to one view.
    view = Utils.findRequiredView(source, R.id.iv_liked, "method 'lik_OnClick'");
    target.iv_liked = Utils.castView(view, R.id.iv_liked, "field 'iv_liked'", ImageView.class);
    likeView = view;
    view.setOnClickListener(new MsgServiceAdapter$conversation_row_music_left_ViewBinding$1(this, target));
    target.tv_seen = Utils.findRequiredViewAsType(source, R.id.tv_seen, "field 'tv_seen'", TextView.class);
    target.coverImg = Utils.findOptionalViewAsType(source, R.id.coverImg, "field 'coverImg'", SimpleDraweeView.class);
    target.seekbar = Utils.findOptionalViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.mTotalTimeTextView = Utils.findOptionalViewAsType(source, R.id.total_time, "field 'mTotalTimeTextView'", EmojiTextViewUnparsed.class);
    target.mTitleTextView = Utils.findOptionalViewAsType(source, R.id.title_text_view, "field 'mTitleTextView'", EmojiTextViewUnparsed.class);
    target.mAuthorTextView = Utils.findOptionalViewAsType(source, R.id.artist_text_view, "field 'mAuthorTextView'", EmojiTextViewUnparsed.class);
    target.mSizeTextView = Utils.findOptionalViewAsType(source, R.id.size, "field 'mSizeTextView'", EmojiTextViewUnparsed.class);
    target.caption = Utils.findOptionalViewAsType(source, R.id.caption, "field 'caption'", EmojiTextView.class);
    target.mTvEdited = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'mTvEdited'", TextView.class);
    target.iv_heart_anim = Utils.findRequiredViewAsType(source, R.id.heartY, "field 'iv_heart_anim'", ImageView.class);
    target.rl_music = Utils.findRequiredViewAsType(source, R.id.rl_music, "field 'rl_music'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public final void unbind() {
    MsgServiceAdapter$conversation_row_music_left target = this.target;
    // A second call finds target already null and throws IllegalStateException, so each binding
    // can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first and the local copy is used for the nulling below, so the binding
    // drops its own reference to the holder.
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
    target.coverImg = null;
    target.seekbar = null;
    target.mTotalTimeTextView = null;
    target.mTitleTextView = null;
    target.mAuthorTextView = null;
    target.mSizeTextView = null;
    target.caption = null;
    target.mTvEdited = null;
    target.iv_heart_anim = null;
    target.rl_music = null;

    // The listener is removed through likeView rather than target.iv_liked, because that holder
    // field was nulled just above. Dropping likeView afterwards leaves the binding holding no
    // views.
    likeView.setOnClickListener(null);
    likeView = null;
  }
}
