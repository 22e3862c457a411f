/*
 * View holder for a file message row. It binds the row's views, turns touches on the row into item
 * click, long-click and double-tap-to-like events, and shows the row's transfer state. The update
 * methods set the control button icon, the progress view and the tags on control_frame and lnBody.
 * The click listener built from this holder reads those tags to decide whether a click downloads,
 * cancels, uploads or opens. Like and seen counts and the delivery date are written by separate
 * setters.
 */
package com.pelbenix.messenger.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.rey.material.widget.ProgressView;

import unnamed.AppUtils;
import unnamed.ThemeDrawables;

class MsgServiceAdapter$conversation_row_file_left extends RecyclerView.ViewHolder {
    @Nullable
    @BindView(R.id.btn_control)
    ImageView btnControl;
    @Nullable
    @BindView(R.id.caption)
    EmojiTextView caption;
    @Nullable
            @BindView(R.id.control_frame)
    FrameLayout control_frame;
    @Nullable
            @BindView(R.id.image)
    ImageView image;
    @Nullable
            @BindView(R.id.ln_root)
    RelativeLayout lnRoot;
    @Nullable
            @BindView(R.id.date)
    EmojiTextViewUnparsed mDate;
    @Nullable
            @BindView(R.id.mFileInfo)
    EmojiTextViewUnparsed mFileInfo;
    @Nullable
            @BindView(R.id.title)
    EmojiTextViewUnparsed mTitleTextView;
    @Nullable
            @BindView(R.id.progress_view)
    ProgressView progress_view;
    @Nullable
            @BindView(R.id.seekbar)
    SeekBar seekbar;
    @Nullable
            @BindView(R.id.state_wrapper)
    RelativeLayout state_wrapper;
    @Nullable
            @BindView(R.id.status)
    View status;
    @Nullable
            @BindView(R.id.tv_liked)
    TextView tv_liked;

    @BindView(R.id.iv_heart_anim)
    ImageView iv_heart_anim;

    @Nullable
    @BindView(R.id.reply_view)
    LinearLayout lnBody, replyView;
    @Nullable
    @BindView(R.id.dateDivider)
    TextView replyName,dateDivider;
    @Nullable
    @BindView(R.id.reply_view_stub)
    View replyViewStub;

    @Nullable
    @BindView(R.id.iv_liked)
    ImageView replyImage,iv_liked;
    @Nullable
    @BindView(R.id.reply_text)
    EmojiTextViewUnparsed replyText;
    @BindView(R.id.tv_seen)
    TextView tv_seen;
    /**
     * Owning adapter; it supplies the item listener, the like animation and like state, and the
     * transfer actions.
     */
    final MsgServiceAdapter adapter;
    public String fileExtension;
    /**
     * Created in a field initializer, so it already exists when the constructor attaches it to
     * control_frame.
     */
    View.OnClickListener openClickListener = new MsgServiceAdapter$conversation_row_file_left$3(this);
    /**
     * Set to this in the constructor; the click listener passes it to the adapter's downloadFile
     * and uploadFile.
     */
    MsgServiceAdapter$conversation_row_file_left holder;

    @SuppressLint("ClickableViewAccessibility")
    public MsgServiceAdapter$conversation_row_file_left(final MsgServiceAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        ButterKnife.bind(this, view);
        holder = this;
        // The detector separates single taps, double taps and long presses on the row, which is
        // why the row uses a touch listener rather than a click listener.
        GestureDetector detector = new GestureDetector(adapter.activity,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                        if (adapter.listener != null)
                            adapter.listener.onItemLongClick(getAdapterPosition(), view);
                    }

                    // Returning true makes the detector report the down event as handled, so the
                    // touch listener keeps receiving the rest of the gesture.
                    public final boolean onDown(MotionEvent e) {
                        return true;
                    }

                    // Plays the like animation on iv_liked and lets the adapter change the like
                    // state for this position.
                    public final boolean onDoubleTap(MotionEvent e) {
                        iv_liked.startAnimation(adapter.createAnimation());
                        adapter.updateLikeState(getAdapterPosition(), iv_liked);
                        return true;
                    }

                    // Fires only after the double-tap timeout passes without a second tap, so a
                    // double tap is never also counted as an item click.
                    public final boolean onSingleTapConfirmed(MotionEvent e) {
                        if (adapter.listener != null)
                            adapter.listener.onItemClick(getAdapterPosition(), view);
                        return true;
                    }

                });

        // The detector's result is returned, so gestures it handles are consumed by the row.
        view.setOnTouchListener((v, event) -> detector.onTouchEvent(event));

        // Each of these views is dereferenced here, so any layout used with this holder must
        // contain them.
        dateDivider.setTypeface(SmsApp.secondaryTypeface);

        tv_liked.setTypeface(SmsApp.secondaryTypeface);

        tv_seen.setTypeface(SmsApp.secondaryTypeface);

        mDate.setTypeface(SmsApp.secondaryTypeface);

        mFileInfo.setTypeface(SmsApp.secondaryTypeface);

        caption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SmsApp.messageTextSize);

        control_frame.setOnClickListener(openClickListener);
    }

    public void clearAnimation() {
        itemView.clearAnimation();
    }

    /**
     * Reached through the binding's click listener on iv_liked; it has the same effect as a double
     * tap on the row.
     */
    @OnClick
    public void lik_OnClick(View view) {
        iv_liked.startAnimation(adapter.createAnimation());
        adapter.updateLikeState(getAdapterPosition(), iv_liked);
    }

    public void updateDownloadingView() {
        // Only the first call of a download resets the view. Repeated calls while progress is
        // showing keep the current progress instead of returning it to zero.
        if (progress_view.getVisibility() != View.VISIBLE) {
            control_frame.setVisibility(View.VISIBLE);
            progress_view.setVisibility(View.VISIBLE);
            progress_view.setProgress(0f);
            btnControl.setImageResource(R.drawable.cancel);
            // The cancel tag makes the next click on the control frame take the cancel branch of
            // the click listener.
            control_frame.setTag("cancel");
            lnBody.setTag("cancel");
        }
    }

    /**
     * State 1 shows the progress view, and state 3 sets the fraction done; any other state changes
     * nothing. For example, 250 of 1000 gives 0.25. The division is float, so a totalSize of 0
     * gives Infinity or NaN rather than an exception.
     */
    public void updateDownloading(int state, float currentSize, float totalSize, @Nullable Integer progressInPixel) {
        switch (state) {
            case 1:
                progress_view.setVisibility(View.VISIBLE);
                break;
            case 3:
                progress_view.setProgress(currentSize / totalSize);
                break;
        }
    }

    /**
     * Shows the download icon, tags both views with "download" so the next click queues the file,
     * and disables the seek bar.
     */
    public void updateNotDownloaded() {
        progress_view.setVisibility(View.GONE);
        btnControl.setImageResource(R.drawable.download_from_cloud);
        control_frame.setTag("download");
        lnBody.setTag("download");
        seekbar.setEnabled(false);
    }

    public void updateDownloaded() {
        // Removes this holder from the adapter's attachedHolders, then shows the play icon and
        // tags both views with "open".
        adapter.attachedHolders.remove(this);
        btnControl.setImageResource(R.drawable.play);
        progress_view.setVisibility(View.GONE);
        control_frame.setTag("open");
        lnBody.setTag("open");
    }

    /**
     * Unlike updateDownloadingView, this always resets the view and shows the given progress
     * fraction.
     */
    public void updateUploadingView(final float progress) {
        control_frame.setVisibility(View.VISIBLE);
        progress_view.setVisibility(View.VISIBLE);
        progress_view.setProgress(progress);
        btnControl.setImageResource(R.drawable.cancel);
        control_frame.setTag("cancel");
        lnBody.setTag("cancel");
    }

    /**
     * Only control_frame is tagged "upload" here; lnBody keeps whatever tag it had before.
     */
    public void updateNotUploaded() {
        progress_view.setVisibility(View.GONE);
        btnControl.setImageResource(R.drawable.ic_cloud_upload_black);
        control_frame.setVisibility(View.VISIBLE);
        control_frame.setTag("upload");
        progress_view.setProgress(0f);
        progress_view.setProgress(0f);
    }

    /**
     * A likes value of -1 leaves the like count unchanged, 0 clears it, and a positive value is
     * shown through AppUtils.formatCount. The seen value always goes to the adapter's
     * setViewCount.
     */
    public void setViewLikeCount(int seen, int likes) {
        adapter.setViewCount(tv_seen, seen);
        if (likes != -1) {
            if (likes > 0)
                tv_liked.setText(AppUtils.formatCount(likes));
            else
                tv_liked.setText("");
        }
    }

    public void setIsLiked(boolean isliked) {
        if (isliked)
            iv_liked.setImageDrawable(ThemeDrawables.likedDrawable);
        else
            iv_liked.setImageDrawable(ThemeDrawables.notLikedDrawable);
    }

    /**
     * Passes the seen value to the adapter's SetSeenDelivery, with tv_seen as the view to update.
     */
    public void SetSeenDelivery2(int seen) {
        adapter.SetSeenDelivery(tv_seen, seen);
    }

    public void setServerDeliveryDate(String serverDeliveryDate) {
        mDate.setText(serverDeliveryDate);
    }
}
