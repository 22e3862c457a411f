/*
 * Holds the views of a left-side text message row and wires up its interactions. The constructor
 * binds the annotated fields through ButterKnife and applies the app's shared typeface and message
 * text size. It then attaches a touch listener that feeds a GestureDetector. The setters let the
 * adapter update the like icon, delivery date, seen status and counts. All of them dereference the
 * bound fields, so they work only while the row is bound.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import unnamed.AppUtils;
import unnamed.ThemeDrawables;

class MsgServiceAdapter$conversation_row_text_left extends RecyclerView.ViewHolder {

    @Nullable
    @BindView(2131297726)
    TextView dateDivider;
    @BindView(2131297011)
    ImageView iv_heart_anim;
    @Nullable
    @BindView(2131297015)
    ImageView iv_liked;
    @BindView(2131297144)
    TextView linkTextView;
    @BindView(2131297166)
    LinearLayout lnBody;
    @BindView(2131297176)
    RelativeLayout lnRoot;
    @Nullable
    @BindView(2131296661)
    EmojiTextViewUnparsed mDate;
    @BindView(2131297788)
    TextView mTvEdited;
    @BindView(2131297295)
    EmojiTextView message_text;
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
    @Nullable
    @BindView(2131297802)
    TextView tv_liked;
    @BindView(2131297835)
    TextView tv_seen;
    @BindView(2131297909)
    EmojiTextView webLinkDescription;
    @BindView(2131297910)
    SimpleDraweeView webLinkImage;
    @BindView(2131297911)
    EmojiTextView webLinkTitle;
    @BindView(2131297908)
    LinearLayout webLinkView;
    /**
     * Owning adapter. The gesture and click handlers reach its listener, createAnimation and the
     * like call through it.
     */
    final MsgServiceAdapter adapter;

    public MsgServiceAdapter$conversation_row_text_left(MsgServiceAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // Binding must come before the lines below, since every one of them dereferences a bound
        // field.
        ButterKnife.bind(this, view);
        dateDivider.setTypeface(SmsApp.secondaryTypeface);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so SmsApp.messageTextSize is read as
        // density-independent pixels.
        message_text.setTextSize(1, SmsApp.messageTextSize);
        tv_liked.setTypeface(SmsApp.secondaryTypeface);
        tv_seen.setTypeface(SmsApp.secondaryTypeface);
        mDate.setTypeface(SmsApp.secondaryTypeface);
        // Double tap likes the message; single tap and long press go to the adapter's listener.
        final GestureDetector detector = new GestureDetector(adapter.activity, new MsgServiceAdapter$conversation_row_text_left$1(this, adapter, view));
        // The touch listener returns the detector's result. Because onDown returns true, every
        // ACTION_DOWN on the row counts as consumed.
        view.setOnTouchListener(new MsgServiceAdapter$conversation_row_text_left$2(this, adapter, detector));
    }

    public void clearAnimation() {
        this.itemView.clearAnimation();
    }

    /**
     * A tap on the like icon runs the same animation and adapter call as a double tap on the row,
     * so both ways of liking behave alike.
     */
    @OnClick
    public void lik_OnClick(View view) {
        this.iv_liked.startAnimation(this.adapter.createAnimation());
        MsgServiceAdapter.access$4000(this.adapter, getAdapterPosition(), this.iv_liked);
    }

    /**
     * Only the icon changes here; the like count text is set separately in setViewLikeCount.
     */
    public void setIsLiked(boolean isLiked) {
        if (isLiked) {
            this.iv_liked.setImageDrawable(ThemeDrawables.likedDrawable);
            return;
        }
        this.iv_liked.setImageDrawable(ThemeDrawables.unlikedDrawable);
    }

    public void setServerDeliveryDate(String date) {
        this.mDate.setText(date);
    }

    /**
     * The status code goes unchanged to the adapter along with tv_seen; how it is shown is decided
     * there.
     */
    public void SetSeenDelivery2(int status) {
        MsgServiceAdapter.access$3600(this.adapter, this.tv_seen, status);
    }

    /**
     * seenCount always goes to tv_seen through the adapter. For likeCount, -1 leaves tv_liked
     * untouched, a positive value is shown through AppUtils.formatNumber, and anything else clears
     * it. For example, 5 shows formatNumber(5), 0 or -2 show an empty string, and -1 keeps the old
     * text.
     */
    public void setViewLikeCount(int seenCount, int likeCount) {
        MsgServiceAdapter.access$4400(this.adapter, this.tv_seen, seenCount);
        if (likeCount != -1) {
            if (likeCount > 0) {
                this.tv_liked.setText(AppUtils.formatNumber(likeCount));
                return;
            }
            this.tv_liked.setText("");
        }
    }
}
