/*
 * View holder for a message row with an image, caption, like and seen controls; it binds the row's
 * views, applies the app typeface and text size, and routes touches on the row and on the image
 * through two separate gesture detectors to the adapter's listener and like animation. Transfer
 * state lives in the control_frame tag: the update methods set it to "download", "cancel" or
 * "upload" as they swap the icon and progress bar, and control_frame_onclick reads it to choose
 * between enqueueing a download, stopping one and retrying an upload. Messages are looked up by
 * the holder's adapter position in MessageController's current list, so a click acts on whatever
 * message now sits at that position.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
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
import com.rey.material.widget.ProgressView;

import unnamed.AudioPlaybackManager;
import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.MessageController;
import unnamed.RecyclerEntry;
import unnamed.ThemeDrawables;

class MsgServiceAdapter$conversation_row_image_left extends RecyclerView.ViewHolder {
    @BindView(R.id.ln_root)
    RelativeLayout lnRoot;
    @BindView(R.id.ln_body)
    LinearLayout lnBody;
    @BindView(R.id.tv_mes)
    EmojiTextView caption;
    @BindView(R.id.iv_chat)
    SimpleDraweeView image;
    @BindView(R.id.btnControl)
    ImageView btnControl;
    @BindView(R.id.progress_view)
    ProgressView progress_view;
    @BindView(R.id.control_frame)
    FrameLayout control_frame;
    @Nullable
    @BindView(R.id.iv_liked)
    ImageView iv_liked;
    @Nullable
    @BindView(R.id.tv_liked)
    TextView tv_liked;
    @BindView(R.id.tvEdited)
    TextView mTvEdited;
    @BindView(R.id.tv_seen)
    TextView tv_seen;
    @Nullable
    @BindView(R.id.textView_dt)
    EmojiTextViewUnparsed mDate;
    @Nullable
    @BindView(R.id.reply_image)
    ImageView replyImage;
    @Nullable
    @BindView(R.id.reply_name)
    TextView replyName;
    @Nullable
    @BindView(R.id.reply_text)
    EmojiTextViewUnparsed replyText;
    @Nullable
    @BindView(R.id.reply_message)
    LinearLayout replyView;
    @Nullable
    @BindView(R.id.reply_message_stub)
    View replyViewStub;
    @Nullable
    @BindView(R.id.header_text)
    TextView mDateDivider;
    @BindView(R.id.state_wrapper)
    RelativeLayout state_wrapper;
    @Nullable
    @BindView(R.id.cardView)
    CardView cardview;
    @BindView(R.id.iv_heart_anim)
    ImageView iv_heart_anim;
    /**
     * Owning adapter; it supplies the activity for the detectors, the click listener, the fragment
     * flag checked on taps, and the like animation helpers used by every gesture and click handler
     * here.
     */
    final MsgServiceAdapter adapter;

    public MsgServiceAdapter$conversation_row_image_left(MsgServiceAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // Fills the @BindView fields; it has to run before the typeface and text-size calls below,
        // which dereference those fields.
        ButterKnife.bind(this, view);
        mDateDivider.setTypeface(SmsApp.secondaryTypeface);
        tv_liked.setTypeface(SmsApp.secondaryTypeface);
        tv_seen.setTypeface(SmsApp.secondaryTypeface);
        mDate.setTypeface(SmsApp.secondaryTypeface);
        caption = (EmojiTextView) view.findViewById(R.id.tv_mes);
        // Caption text is sized in density-independent units from the app-wide
        // SmsApp.messageTextSize, so every row uses the same message size.
        caption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SmsApp.messageTextSize);
        // Starts the transfer control in the "cancel" state, so a tap before any update method has
        // run is handled by the cancel branch of control_frame_onclick.
        control_frame.setTag("cancel");
        GestureDetector gestureDetector = new GestureDetector(adapter.activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if (adapter.listener != null) {
                    adapter.listener.onItemLongClick(getAdapterPosition(), view);
                }
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (adapter.listener != null) {
                    adapter.listener.onItemClick(getAdapterPosition(), view);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                iv_liked.startAnimation(adapter.createAnimation());
                adapter.animateLike(getAdapterPosition(), iv_liked);
                return true;
            }
        });
        // The detector's return value decides whether the row consumes the touch.
        view.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        // Second detector for the image. It reports the image view to the listener instead of the
        // row; a single tap opens the downloaded image in the viewer, or in selection mode
        // (adapter.fragment.showVideoCall) goes to the listener.
        final MsgServiceAdapter$conversation_row_image_left$3 imageTap = new MsgServiceAdapter$conversation_row_image_left$3(this, adapter);
        // Same gestures as the row detector, except that a long press reports the image view and
        // single taps are handed to imageTap.
        GestureDetector gestureDetector2 = new GestureDetector(adapter.activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if (adapter.listener != null) {
                    adapter.listener.onItemLongClick(getAdapterPosition(), image);
                }
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return imageTap.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                iv_liked.startAnimation(adapter.createAnimation());
                adapter.animateLike(getAdapterPosition(), iv_liked);
                return true;
            }
        });
        image.setOnTouchListener((v, event) -> gestureDetector2.onTouchEvent(event));
    }

    /**
     * Stops any animation on the row root and on the image; the heart icon's animation is not
     * cleared here.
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

    @OnClick
    public void control_frame_onclick(View v) {
        // Taps are ignored while adapter.fragment.showVideoCall is true or when the frame carries
        // no tag.
        if ((!adapter.fragment.showVideoCall) && (v.getTag() != null)) {
            try {
                switch (v.getTag().toString()) {
                    case "download":
                        AudioPlaybackManager.getInstance().autoDownloader.enqueue(new RecyclerEntry(MessageController.getCurrentMessages().get(getAdapterPosition()), false));
                        break;
                    case "cancel":
                        // The cancel route depends on the message text: a null or empty message
                        // goes to adapter.cancelDownload with this holder, anything else to the
                        // playback manager's stopDownload with the message.
                        if (TextUtils.isEmpty(MessageController.getCurrentMessages().get(getAdapterPosition()).message) || MessageController.getCurrentMessages().get(getAdapterPosition()).message == null) {
                            adapter.cancelDownload(this);
                        } else {
                            AudioPlaybackManager.getInstance().stopDownload(MessageController.getCurrentMessages().get(getAdapterPosition()), false);
                        }
                        break;
                    case "upload":
                        adapter.retryUpload(this);
                        break;
                }
            } catch (Exception e) {
                // Any exception from the list lookup or the calls, for example when the position
                // is outside the current list, is logged and the click is dropped.
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Switches to the downloading look only once; the visibility guard keeps later calls from
     * resetting the progress bar to 0 during a transfer.
     */
    public void updateDownloadingView() {
        if (progress_view.getVisibility() != View.VISIBLE) {
            progress_view.setVisibility(View.VISIBLE);
            progress_view.setProgress(0);
            btnControl.setImageResource(R.drawable.general_cancel);
            control_frame.setTag("cancel");
        }
    }

    /**
     * Status 1 shows the progress bar and status 3 sets it to progress/total, so 250 of 1000 gives
     * 0.25; any other status only resets the tag to "cancel". The division is float, so a total of
     * 0 yields Infinity or NaN instead of throwing, and downloadSpeed is only read for the trace.
     */
    public void updateDownloading(int status, float progress, float total, @Nullable Integer downloadSpeed) {
        control_frame.setTag("cancel");
        switch (status) {
            case 1:
                progress_view.setVisibility(View.VISIBLE);
                break;
            case 3:
                progress_view.setProgress((progress / total));
                // download trace; the built text is not used
                new StringBuilder("downloadId= ").append(MessageController.getMessageAt(getLayoutPosition()).downloadId)
                        .append(" , speed= ").append(downloadSpeed).append(" , progress= ").append(progress / total)
                        .append(" , holderId= ").append(this);
                break;
        }
    }

    /**
     * Not-downloaded state: the progress bar is hidden, the download icon shown and the frame
     * tagged so the next tap queues a download.
     */
    public void updateNotDownloaded() {
        progress_view.setVisibility(View.GONE);
        btnControl.setImageResource(R.drawable.general_download);
        control_frame.setTag("download");
        control_frame.setVisibility(View.VISIBLE);
    }

    public void updateDownloaded() {
        // Removes this holder from the adapter's attachedHolders before hiding both the progress
        // bar and the control frame.
        adapter.attachedHolders.remove(this);
        progress_view.setVisibility(View.GONE);
        control_frame.setVisibility(View.GONE);
    }

    /**
     * The position is passed in rather than read from the holder, and the message at it is handed
     * to MsgServiceAdapter.loadThumbnail together with the image view.
     */
    public void loadHighQuality(int position) {
        MsgServiceAdapter.loadThumbnail(image, MessageController.getMessageAt(position));
    }

    /**
     * Upload in progress: the bar shows the given progress value and the tag becomes "cancel", so
     * a tap now goes to the cancel branch.
     */
    public void updateUploadingView(float progress) {
        control_frame.setVisibility(View.VISIBLE);
        progress_view.setProgress(progress);
        progress_view.setVisibility(View.VISIBLE);
        btnControl.setImageResource(R.drawable.general_cancel);
        control_frame.setTag("cancel");
    }

    /**
     * Upload not done: the transfer icon is shown and the frame tagged "upload" so a tap calls
     * adapter.retryUpload; progress goes back to 0 for the next attempt.
     */
    public void updateNotUploaded() {
        progress_view.setVisibility(View.GONE);
        btnControl.setImageResource(R.drawable.circle_transfer);
        control_frame.setVisibility(View.VISIBLE);
        control_frame.setTag("upload");
        progress_view.setProgress(0);
    }

    /**
     * Seen count goes through the adapter first. For likes, -1 leaves tv_liked unchanged, 0 or
     * below clears it, and a positive count such as 12 is shown as AppUtils.formatCount(12).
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
        // Swaps the heart icon between the liked and not-liked drawables from ThemeDrawables.
        if (isLiked)
            iv_liked.setImageDrawable(ThemeDrawables.likedDrawable);
        else
            iv_liked.setImageDrawable(ThemeDrawables.notLikedDrawable);
    }

    /**
     * Delivery status is drawn by the adapter into tv_seen, the same view setViewLikeCount fills
     * through updateSeenCount.
     */
    public void SetSeenDelivery2(int dlStatus) {
        adapter.updateDeliveryStatus(tv_seen, dlStatus);
    }

    public void setServerDeliveryDate(String date) {
        // The date text is shown exactly as given, with no formatting here.
        mDate.setText(date);
    }


}
