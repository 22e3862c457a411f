/*
 * Holds the views of an incoming contact-card message row. ButterKnife.bind fills the @BindView
 * fields through MsgServiceAdapter$conversation_row_contact_left_ViewBinding, which also wires the
 * add-contact and like clicks. The constructor styles the text, then routes touches through a
 * GestureDetector for double tap, single tap and long press. Both likes and clicks use the
 * holder's current adapter position. The setters let MsgServiceAdapter update seen, like and date
 * state without rebinding the row.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import unnamed.AppUtils;
import unnamed.ChatroomCache;
import unnamed.ContactCreateFragment;
import unnamed.ThemeDrawables;

class MsgServiceAdapter$conversation_row_contact_left extends RecyclerView.ViewHolder
{
    @BindView(2131296577)
    EmojiTextView caption;
    @BindView(2131296623)
    EmojiTextView contactName;
    @BindView(2131296624)
    EmojiTextViewUnparsed contactPhone;
    @Nullable
    @BindView(2131297726)
    TextView dateDivider;
    @BindView(2131297011)
    ImageView iv_heart_anim;
    @Nullable
    @BindView(2131297015)
    ImageView iv_liked;
    @BindView(2131297166)
    LinearLayout lnBody;
    @BindView(2131297176)
    RelativeLayout lnRoot;
    @BindView(2131296417)
    EmojiTextViewUnparsed mAddContact;
    @Nullable
    @BindView(2131296661)
    EmojiTextViewUnparsed mDate;
    @Nullable
    @BindView(2131297437)
    ImageView replyImage;
    @Nullable
    @BindView(2131297442)
    TextView replyName;
    @Nullable
    @BindView(2131297436)
    EmojiTextViewUnparsed replyText;
    @Nullable
    @BindView(2131297434)
    LinearLayout replyView;
    @Nullable
    @BindView(2131297435)
    View replyViewStub;
    @BindView(2131296978)
    ImageView rivContact;
    @Nullable
    @BindView(2131297802)
    TextView tv_liked;
    @BindView(2131297835)
    TextView tv_seen;
    /**
     * Gives the gesture listeners and click handlers access to the fragment, the activity, the
     * item listener and the like logic.
     */
    final MsgServiceAdapter adapter;
    
    public MsgServiceAdapter$conversation_row_contact_left(final MsgServiceAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        // Must run before the styling lines below, which use fields that stay null until binding
        // fills them.
        ButterKnife.bind(this, view);
        this.dateDivider.setTypeface(SmsApp.secondaryTypeface);
        this.tv_liked.setTypeface(SmsApp.secondaryTypeface);
        this.tv_seen.setTypeface(SmsApp.secondaryTypeface);
        this.mDate.setTypeface(SmsApp.secondaryTypeface);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the caption size follows
        // SmsApp.messageTextSize in density-independent pixels.
        this.caption.setTextSize(1, SmsApp.messageTextSize);
        // Touch chain: view touch, then MsgServiceAdapter$conversation_row_contact_left$2, then
        // GestureDetector, then MsgServiceAdapter$conversation_row_contact_left$1.
        view.setOnTouchListener(new MsgServiceAdapter$conversation_row_contact_left$2(this, adapter, new GestureDetector(adapter.activity, new MsgServiceAdapter$conversation_row_contact_left$1(this, adapter, view))));
    }
    
    public void clearAnimation() {
        // Stops any animation running on the whole row view, not just the like icon.
        this.itemView.clearAnimation();
    }
    
    @OnClick({ 2131297015 })
    public void lik_OnClick(final View view) {
        // Same steps as a double tap. getAdapterPosition can be RecyclerView.NO_POSITION (-1)
        // while the row is being removed, and it is passed on unchanged.
        this.iv_liked.startAnimation(this.adapter.createAnimation());
        this.adapter.sendLikeStatus(this.getAdapterPosition(), this.iv_liked);
    }
    
    @OnClick({ 2131296417 })
    public void addContact_onClick(final View view) {
        final ComposeServiceFragment fragment = this.adapter.fragment;
        // Name and phone come from the text currently shown, not from the message data, so they
        // match whatever the row last displayed.
        final String name = this.contactName.getText().toString();
        final String phone = this.contactPhone.getText().toString();
        // In selection mode the tap does nothing, so choosing messages never opens the contact
        // form.
        if (!fragment.selectionMode) {
            fragment.closeQuickConversation();
            AppUtils.hideKeyboard(fragment.getActivity());
            ChatroomCache.setActive(false);
            // The four animations are enter, exit, pop-enter and pop-exit. The back stack entry
            // uses ContactCreateFragment.TAG, so Back returns to the conversation.
            fragment.getChildFragmentManager().beginTransaction().setCustomAnimations(2130772004, 2130772005, 2130772003, 2130772006).replace(2131297604, ContactCreateFragment.newInstance(name, phone), ContactCreateFragment.TAG).addToBackStack(ContactCreateFragment.TAG).commit();
        }
    }
    
    /**
     * viewCount always goes to SetSeenDelivery. likeCount -1 leaves the like text unchanged, 0 or
     * any other negative clears it, and a positive value such as 1500 is shown through
     * AppUtils.formatNumber.
     */
    public void setViewLikeCount(final int viewCount, final int likeCount) {
        this.adapter.SetSeenDelivery(this.tv_seen, viewCount);
        if (likeCount != -1) {
            if (likeCount > 0) {
                this.tv_liked.setText(AppUtils.formatNumber(likeCount));
                return;
            }
            this.tv_liked.setText("");
        }
    }
    
    public void setIsLiked(final boolean liked) {
        if (liked) {
            // Swaps between the two shared drawables in ThemeDrawables.
            this.iv_liked.setImageDrawable(ThemeDrawables.likedDrawable);
            return;
        }
        this.iv_liked.setImageDrawable(ThemeDrawables.unlikedDrawable);
    }
    
    public void SetSeenDelivery2(final int status) {
        // Passes the holder's seen view to the adapter, so the status drawing lives in one place.
        this.adapter.SetSeenDelivery2(this.tv_seen, status);
    }
    
    public void setServerDeliveryDate(final String text) {
        this.mDate.setText(text);
    }
}
