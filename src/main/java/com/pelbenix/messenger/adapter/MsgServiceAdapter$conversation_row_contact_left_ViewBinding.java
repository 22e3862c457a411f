/*
 * Fills the view fields of a contact-row holder from its layout and attaches the two click
 * listeners, and unbind undoes both. Most views are looked up through ViewFinder, using either a
 * required or an optional lookup with a label naming the field or method. The add-contact and like
 * views each serve as both a field and a click target, so each is found once, cast, and kept so
 * its listener can be removed later.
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

import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import unnamed.ViewFinder;

public class MsgServiceAdapter$conversation_row_contact_left_ViewBinding implements Unbinder
{
    /**
     * Becomes null on unbind; a null target marks the binding as cleared.
     */
    private MsgServiceAdapter$conversation_row_contact_left target;
    /**
     * Kept only so unbind can detach the listener set on this view.
     */
    private View viewAddContact;
    private View viewLike;
    
    @UiThread
    public MsgServiceAdapter$conversation_row_contact_left_ViewBinding(final MsgServiceAdapter$conversation_row_contact_left target, final View view) {
        this.target = target;
        // Looked up with plain findViewById, unlike the others, so a layout without this id leaves
        // the field null.
        target.replyViewStub = view.findViewById(2131297435);
        target.replyName = ViewFinder.findRequiredViewAsType(view, 2131297442, "field 'replyName'", TextView.class);
        target.replyView = ViewFinder.findRequiredViewAsType(view, 2131297434, "field 'replyView'", LinearLayout.class);
        target.replyImage = ViewFinder.findRequiredViewAsType(view, 2131297437, "field 'replyImage'", ImageView.class);
        target.replyText = ViewFinder.findRequiredViewAsType(view, 2131297436, "field 'replyText'", EmojiTextViewUnparsed.class);
        target.contactPhone = ViewFinder.findOptionalViewAsType(view, 2131296624, "field 'contactPhone'", EmojiTextViewUnparsed.class);
        target.contactName = ViewFinder.findOptionalViewAsType(view, 2131296623, "field 'contactName'", EmojiTextView.class);
        target.rivContact = ViewFinder.findOptionalViewAsType(view, 2131296978, "field 'rivContact'", ImageView.class);
        target.mDate = ViewFinder.findRequiredViewAsType(view, 2131296661, "field 'mDate'", EmojiTextViewUnparsed.class);
        target.dateDivider = ViewFinder.findRequiredViewAsType(view, 2131297726, "field 'dateDivider'", TextView.class);
        target.lnBody = ViewFinder.findOptionalViewAsType(view, 2131297166, "field 'lnBody'", LinearLayout.class);
        target.lnRoot = ViewFinder.findOptionalViewAsType(view, 2131297176, "field 'lnRoot'", RelativeLayout.class);
        // One lookup serves both the mAddContact field and its click handler, so the same view is
        // then cast rather than searched again.
        final View addContactView = ViewFinder.findRequiredView(view, 2131296417, "field 'mAddContact' and method 'addContact_onClick'");
        target.mAddContact = ViewFinder.castView(addContactView, 2131296417, "field 'mAddContact'", EmojiTextViewUnparsed.class);
        this.viewAddContact = addContactView;
        addContactView.setOnClickListener(new MsgServiceAdapter$conversation_row_contact_left_ViewBinding$1(this, target));
        target.tv_liked = ViewFinder.findRequiredViewAsType(view, 2131297802, "field 'tv_liked'", TextView.class);
        // The like icon is found by its click method and then cast into iv_liked, so the field and
        // the click target are the same view.
        final View likeView = ViewFinder.findRequiredView(view, 2131297015, "method 'lik_OnClick'");
        target.iv_liked = ViewFinder.castView(likeView, 2131297015, "field 'iv_liked'", ImageView.class);
        this.viewLike = likeView;
        likeView.setOnClickListener(new MsgServiceAdapter$conversation_row_contact_left_ViewBinding$2(this, target));
        target.tv_seen = ViewFinder.findOptionalViewAsType(view, 2131297835, "field 'tv_seen'", TextView.class);
        target.caption = ViewFinder.findOptionalViewAsType(view, 2131296577, "field 'caption'", EmojiTextView.class);
        target.iv_heart_anim = ViewFinder.findOptionalViewAsType(view, 2131297011, "field 'iv_heart_anim'", ImageView.class);
    }
    
    @Override
    @CallSuper
    public final void unbind() {
        // A second unbind sees the null target and throws IllegalStateException.
        final MsgServiceAdapter$conversation_row_contact_left target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a repeated unbind is caught by the check
        // above.
        this.target = null;
        target.replyViewStub = null;
        target.replyName = null;
        target.replyView = null;
        target.replyImage = null;
        target.replyText = null;
        target.contactPhone = null;
        target.contactName = null;
        target.rivContact = null;
        target.mDate = null;
        target.dateDivider = null;
        target.lnBody = null;
        target.lnRoot = null;
        target.mAddContact = null;
        target.tv_liked = null;
        target.iv_liked = null;
        target.tv_seen = null;
        target.caption = null;
        target.iv_heart_anim = null;
        // Detaching the listeners stops the views from holding the holder and this binding after
        // unbind.
        this.viewAddContact.setOnClickListener(null);
        this.viewAddContact = null;
        this.viewLike.setOnClickListener(null);
        this.viewLike = null;
    }
}
