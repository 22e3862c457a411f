/*
 * View holder for a row with an image, caption, like and seen controls: after binding it applies
 * the app typeface and text size, then attaches two gesture detectors, one on the row through
 * listener classes $1 and $2 and one on the image through $3 and $4. Row and image gestures
 * therefore reach adapter.listener separately, with different views reported. The remaining
 * methods update the like, seen and delivery displays through the adapter and ThemeDrawables.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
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
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import unnamed.AppUtils;
import unnamed.ThemeDrawables;

class MsgServiceAdapter$conversation_row_location_left extends RecyclerView.ViewHolder {
    @BindView(R.id.ln_root)
    RelativeLayout lnRoot;
    @BindView(R.id.ln_body)
    LinearLayout lnBody;
    @BindView(R.id.caption)
    EmojiTextView caption;
    @Nullable
    @BindView(R.id.image)
    SimpleDraweeView image;
    @Nullable
    @BindView(R.id.iv_liked)
    ImageView iv_liked;
    @Nullable
    @BindView(R.id.tv_liked)
    TextView tv_liked;
    @BindView(R.id.tv_seen)
    TextView tv_seen;
    @Nullable
    @BindView(R.id.textview_date)
    EmojiTextViewUnparsed mDate;
    @Nullable
    @BindView(R.id.conversation_date_divider)
    TextView dateDivider;
    @BindView(R.id.iv_heart_anim)
    ImageView iv_heart_anim;
    @Nullable
    @BindView(R.id.reply_image)
    ImageView replyImage;
    @Nullable
    @BindView(R.id.reply_image_name)
    TextView replyName;
    @Nullable
    @BindView(R.id.reply_text)
    EmojiTextViewUnparsed replyText;
    @Nullable
    @BindView(R.id.reply_view)
    LinearLayout replyView;
    @Nullable
    @BindView(R.id.reply_view_stub)
    View replyViewStub;
    /**
     * Owning adapter; it supplies the activity for the detectors and the like animation and status
     * helpers these methods call.
     */
    final MsgServiceAdapter adapter;

    public MsgServiceAdapter$conversation_row_location_left(MsgServiceAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // Fills the @BindView fields; it has to come before the typeface and text-size calls that
        // dereference them.
        ButterKnife.bind(this, view);
        dateDivider.setTypeface(SmsApp.secondaryTypeface);
        tv_liked.setTypeface(SmsApp.secondaryTypeface);
        tv_seen.setTypeface(SmsApp.secondaryTypeface);
        mDate.setTypeface(SmsApp.secondaryTypeface);
        caption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SmsApp.messageTextSize);
        GestureDetector gestureDetector = new GestureDetector(adapter.activity,
                new MsgServiceAdapter$conversation_row_location_left$1(this, adapter, view));
        view.setOnTouchListener(new MsgServiceAdapter$conversation_row_location_left$2(this, adapter, gestureDetector));
        // The image gets its own detector so a long press reports the image view and single taps
        // act only while showVideoCall is set.
        GestureDetector gestureDetector2 = new GestureDetector(adapter.activity,
                new MsgServiceAdapter$conversation_row_location_left$3(this, adapter));
        image.setOnTouchListener(new MsgServiceAdapter$conversation_row_location_left$4(this, adapter, gestureDetector2));
    }

    /**
     * Stops any animation on the row root and on the image; the heart icon is left alone.
     */
    public void clearAnimation() {
        itemView.clearAnimation();
        image.clearAnimation();
    }
    @OnClick
    public void lik_OnClick(View v) {
        iv_liked.startAnimation(adapter.createAnimation());
        adapter.animateLike(getAdapterPosition(), iv_liked);
    }

    /**
     * Seen count goes through the adapter; then liked -1 leaves tv_liked unchanged, 0 or below
     * clears it, and a count such as 12 shows as AppUtils.formatCount(12).
     */
    public void setViewLikeCount(int reached, int liked) {
        adapter.updateSeenCount(tv_seen, reached);
        if (liked != -1) {
            if (liked > 0) {
                tv_liked.setText(AppUtils.formatCount(liked));
            } else
                tv_liked.setText("");
        }
    }

    public void setIsLiked(boolean isLiked) {
        if (isLiked)
            iv_liked.setImageDrawable(ThemeDrawables.likedDrawable);
        else
            iv_liked.setImageDrawable(ThemeDrawables.notLikedDrawable);
    }

    /**
     * Delivery status is drawn by the adapter into tv_seen, the same view setViewLikeCount fills.
     */
    public void SetSeenDelivery2(int dlStatus) {
        adapter.updateDeliveryStatus(tv_seen, dlStatus);
    }

    public void setServerDeliveryDate(String date) {
        mDate.setText(date);
    }


}
