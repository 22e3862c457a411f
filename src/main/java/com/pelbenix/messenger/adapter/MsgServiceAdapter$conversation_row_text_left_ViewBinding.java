/*
 * Connects a left-side text message row holder to the views in its layout, and later disconnects
 * them. The constructor looks up each view under source by the same ids as the holder's @BindView
 * annotations and stores it in the holder's fields. It also gives the like icon a click listener
 * that calls the holder's lik_OnClick. unbind nulls every field the constructor set and removes
 * that listener. The binding's only state is the holder and the like view, and unbind may run only
 * once.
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
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import unnamed.Utils;

public class MsgServiceAdapter$conversation_row_text_left_ViewBinding implements Unbinder
{
  private MsgServiceAdapter$conversation_row_text_left target;
  /**
   * Same object as target.iv_liked. It is kept so unbind can remove the click listener after the
   * holder's field has been nulled.
   */
  private View likeView;

  @UiThread
  public MsgServiceAdapter$conversation_row_text_left_ViewBinding(final MsgServiceAdapter$conversation_row_text_left target, View source)
  {
    this.target = target;
    // findViewById returns null when the id is missing, so replyViewStub may be null, matching its
    // @Nullable mark in the holder.
    target.replyViewStub = source.findViewById(2131297435);
    // Except for iv_liked, each field the holder marks @Nullable is looked up with the optional
    // helper and each other field with the required one. Keep this pairing when changing a field's
    // annotation.
    target.replyName = Utils.findOptionalViewAsType(source, 2131297442, "field 'replyName'", TextView.class);
    target.replyView = Utils.findOptionalViewAsType(source, 2131297434, "field 'replyView'", LinearLayout.class);
    target.replyImage = Utils.findOptionalViewAsType(source, 2131297437, "field 'replyImage'", ImageView.class);
    target.replyText = Utils.findOptionalViewAsType(source, 2131297436, "field 'replyText'", EmojiTextViewUnparsed.class);
    target.webLinkImage = Utils.findRequiredViewAsType(source, 2131297910, "field 'webLinkImage'", SimpleDraweeView.class);
    target.webLinkTitle = Utils.findRequiredViewAsType(source, 2131297911, "field 'webLinkTitle'", EmojiTextView.class);
    target.webLinkDescription = Utils.findRequiredViewAsType(source, 2131297909, "field 'webLinkDescription'", EmojiTextView.class);
    target.webLinkView = Utils.findRequiredViewAsType(source, 2131297908, "field 'webLinkView'", LinearLayout.class);
    target.message_text = Utils.findRequiredViewAsType(source, 2131297295, "field 'message_text'", EmojiTextView.class);
    target.mDate = Utils.findOptionalViewAsType(source, 2131296661, "field 'mDate'", EmojiTextViewUnparsed.class);
    target.dateDivider = Utils.findOptionalViewAsType(source, 2131297726, "field 'dateDivider'", TextView.class);
    target.mTvEdited = Utils.findRequiredViewAsType(source, 2131297788, "field 'mTvEdited'", TextView.class);
    target.lnBody = Utils.findRequiredViewAsType(source, 2131297166, "field 'lnBody'", LinearLayout.class);
    target.lnRoot = Utils.findRequiredViewAsType(source, 2131297176, "field 'lnRoot'", RelativeLayout.class);
    target.tv_liked = Utils.findOptionalViewAsType(source, 2131297802, "field 'tv_liked'", TextView.class);
    // The like icon is found once as a View, described by the method it triggers, then cast for
    // the iv_liked field. That same object is saved in likeView and given the listener.
    View view = Utils.findRequiredView(source, 2131297015, "method 'lik_OnClick'");
    target.iv_liked = Utils.castView(view, 2131297015, "field 'iv_liked'", ImageView.class);
    this.likeView = view;
    view.setOnClickListener(new MsgServiceAdapter$conversation_row_text_left_ViewBinding$1(this, target));
    target.tv_seen = Utils.findRequiredViewAsType(source, 2131297835, "field 'tv_seen'", TextView.class);
    target.linkTextView = Utils.findRequiredViewAsType(source, 2131297144, "field 'linkTextView'", TextView.class);
    target.iv_heart_anim = Utils.findRequiredViewAsType(source, 2131297011, "field 'iv_heart_anim'", ImageView.class);
  }


  @Override
  @CallSuper
  public final void unbind()
  {
    MsgServiceAdapter$conversation_row_text_left target = this.target;
    // A second call finds target already null and throws here, so each binding unbinds only once.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.replyViewStub = null;
    target.replyName = null;
    target.replyView = null;
    target.replyImage = null;
    target.replyText = null;
    target.webLinkImage = null;
    target.webLinkTitle = null;
    target.webLinkDescription = null;
    target.webLinkView = null;
    target.message_text = null;
    target.mDate = null;
    target.dateDivider = null;
    target.mTvEdited = null;
    target.lnBody = null;
    target.lnRoot = null;
    target.tv_liked = null;
    target.iv_liked = null;
    target.tv_seen = null;
    target.linkTextView = null;
    target.iv_heart_anim = null;
    // The listener is removed through likeView because target.iv_liked was nulled just above.
    // Dropping likeView afterwards leaves the binding holding no views.
    this.likeView.setOnClickListener(null);
    this.likeView = null;
  }
}
