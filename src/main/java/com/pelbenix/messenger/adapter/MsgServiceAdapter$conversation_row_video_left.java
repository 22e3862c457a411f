/*
 * Holds and drives one incoming video message row in a RecyclerView. ButterKnife binding fills the
 * view fields, and the constructor then sets fonts and sends touches on the row and on the
 * thumbnail through one GestureDetector. The update methods switch the row between not-downloaded,
 * downloading, downloaded, uploading and not-uploaded looks. Each of them writes a string tag onto
 * control_frame, and control_frame_onclick reads that tag back to choose download, play, cancel or
 * upload, so the icon and the tag must change together. Message data is looked up by adapter
 * position in MessageController's current list, and taps and long presses go to the adapter's
 * listener.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;
import unnamed.ErrorLogger;
import unnamed.Message2;
import unnamed.MessageController;
import unnamed.RecyclerEntry;
import unnamed.ThemeDrawables;

class MsgServiceAdapter$conversation_row_video_left extends RecyclerView.ViewHolder {
    @BindView(R.id.btnControl)
    ImageView btnControl;
    @BindView(R.id.caption)
    EmojiTextView caption;
    @BindView(R.id.frm_holder)
    FrameLayout frm_holder;
    @BindView(R.id.ln_body)
    LinearLayout lnBody;
    @BindView(R.id.ln_root)
    RelativeLayout lnRoot;
    @Nullable
    @BindView(R.id.date)
    EmojiTextViewUnparsed mDate;
    @Nullable
    @BindView(R.id.dateDivider)
    TextView mDateDivider;
    @BindView(R.id.progressTime)
    EmojiTextViewUnparsed mSizeTime;
    @BindView(R.id.tv_edited)
    TextView mTvEdited;
    @BindView(R.id.progress_view)
    ProgressView progress_view;
    @BindView(R.id.thumb)
    SimpleDraweeView thumb;
    @Nullable
    @BindView(R.id.tv_liked)
    TextView tv_liked;
    @BindView(R.id.tv_seen)
    TextView tv_seen;
    @Nullable
    @BindView(R.id.iv_reply_image)
    ImageView replyImage;
    @Nullable
    @BindView(R.id.tv_reply_name)
    TextView replyName;
    @Nullable
    @BindView(R.id.tv_reply_text)
    EmojiTextViewUnparsed replyText;
    @Nullable
    @BindView(R.id.ln_reply)
    LinearLayout replyView;
    @Nullable
    @BindView(R.id.ln_reply_stub)
    View replyViewStub;
    @BindView(R.id.iv_heart_anim)
    ImageView iv_heart_anim;
    @Nullable
    @BindView(R.id.ln_liked)
    ImageView iv_liked;
    @BindView(R.id.control_frame)
    FrameLayout control_frame;
    MsgServiceAdapter$conversation_row_video_left holder;
    /**
     * The owning adapter, which supplies the activity, fragment, listener, attachedHolders and the
     * access$ helpers used below.
     */
    final MsgServiceAdapter adapter;

    public MsgServiceAdapter$conversation_row_video_left(MsgServiceAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // This must come first: every @BindView field stays null until ButterKnife creates the
        // matching _ViewBinding, and the lines below read those fields.
        ButterKnife.bind(this, view);
        mDateDivider.setTypeface(SmsApp.secondaryTypeface);
        tv_liked.setTypeface(SmsApp.secondaryTypeface);
        tv_seen.setTypeface(SmsApp.secondaryTypeface);
        mDate.setTypeface(SmsApp.secondaryTypeface);
        mSizeTime.setTypeface(SmsApp.secondaryTypeface);
        // The caption takes its size from SmsApp.messageTextSize instead of the shared font, and
        // unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the value is in dp.
        caption.setTextSize(1, SmsApp.messageTextSize);
        // A fresh row starts in the cancel state, so a tap before any update method runs is
        // handled as cancel.
        control_frame.setTag("cancel");
        // One detector serves both the row and the thumbnail. A double tap on either counts as a
        // like, and single taps and long presses reach the listener in the same way.
        final GestureDetector detector = new GestureDetector(adapter.activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event keeps the detector receiving the rest of the
                // gesture; without it, no tap, double tap or long press would be reported.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Same two steps as lik_OnClick, so a double tap and a tap on the like icon behave
                // alike.
                iv_liked.startAnimation(adapter.createAnimation());
                MsgServiceAdapter.access$4000(adapter, getAdapterPosition(), iv_liked);
                return true;
            }

            // Android fires this only after the double-tap window has passed, so a double tap is
            // never also reported as an item click.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (adapter.listener != null) {
                    // The whole row view is reported, not the touched thumbnail, so the listener
                    // sees the same view whichever source was touched.
                    adapter.listener.onItemClick(getAdapterPosition(), view);
                }

                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if (adapter.listener != null) {
                    // A long press still goes through the superclass first, then reaches the
                    // listener with the row view, as single taps do.
                    adapter.listener.onItemLongClick(getAdapterPosition(), view);
                }

            }
        });
        // Both touch listeners return the detector's result, so each view consumes the gestures
        // the detector claims.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        thumb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * Stops an animation on the whole row, not the one started on the like icon.
     */
    public void clearAnimation() {
        itemView.clearAnimation();
    }

    /**
     * The binding class wires this to the ln_liked view.
     */
    @OnClick
    public void lik_OnClick(View view) {
        iv_liked.startAnimation(adapter.createAnimation());
        MsgServiceAdapter.access$4000(adapter, getAdapterPosition(), iv_liked);
    }

    /**
     * The binding class wires this to control_frame.
     */
    @OnClick
    public void control_frame_onclick(View view) {
        // Nothing happens while the fragment's showVideoCall flag is set or before any tag exists.
        if (!adapter.fragment.showVideoCall && view.getTag() != null) {
            try {
                // The tag holds the action the control currently stands for.
                String tag = view.getTag().toString();
                byte action = -1;
                // The hash code only narrows the choice to one case, and equals confirms it. A
                // string that merely shares a hash leaves action at -1 and does nothing. For
                // example, tag "play" gives action 1.
                switch(tag.hashCode()) {
                    case -1367724422:
                        if (tag.equals("cancel")) {
                            action = 2;
                        }
                        break;
                    case -838595071:
                        if (tag.equals("upload")) {
                            action = 3;
                        }
                        break;
                    case 3443508:
                        if (tag.equals("play")) {
                            action = 1;
                        }
                        break;
                    case 1427818632:
                        if (tag.equals("download")) {
                            action = 0;
                        }
                }

                // 0 queues a download, 1 plays, 2 cancels and 3 uploads.
                switch(action) {
                    case 0:
                        // The download is not started here; the row's message is queued on the
                        // playback manager's autoDownloader.
                        AudioPlaybackManager.getInstance().autoDownloader.enqueue(new RecyclerEntry((Message2) MessageController.getCurrentMessages().get(getAdapterPosition()), false));
                        break;
                    case 1: {
                        // Playback needs both the local file path and the remote URL of the
                        // message, and it goes through access$4100 with the position.
                        String filePath = ((Message2) MessageController.getCurrentMessages().get(getAdapterPosition())).filePath;
                        String fileUrl = ((Message2) MessageController.getCurrentMessages().get(getAdapterPosition())).fileUrl;
                        MessageController.getCurrentMessages().get(getAdapterPosition());
                        MsgServiceAdapter.access$4100(adapter, filePath, fileUrl, getAdapterPosition());
                        break;
                    }
                    case 2:
                        // A message with non-empty text has its download stopped through the
                        // playback manager. Otherwise the holder itself is handed to access$4200.
                        if (!TextUtils.isEmpty(((Message2) MessageController.getCurrentMessages().get(getAdapterPosition())).message) && ((Message2) MessageController.getCurrentMessages().get(getAdapterPosition())).message != null) {
                            AudioPlaybackManager.getInstance().stopDownload((Message2) MessageController.getCurrentMessages().get(getAdapterPosition()), false);
                        } else {
                            MsgServiceAdapter.access$4200(adapter, this);
                        }
                        break;
                    case 3:
                        MsgServiceAdapter.access$4300(adapter, this);
                }
            } catch (Exception e) {
                // Any exception from the lookups or calls is logged here and not rethrown out of
                // the click.
                ErrorLogger.log(e);
            }

        }
    }

    /**
     * This acts only when the progress view is hidden, so repeated calls during one download do
     * not reset the bar to zero.
     */
    public void updateDownloadingView() {
        if (progress_view.getVisibility() != View.VISIBLE) {
            progress_view.setVisibility(View.VISIBLE);
            progress_view.setProgress(0.0F);
            // This is the same image resource that updateUploadingView sets together with the
            // cancel tag.
            btnControl.setImageResource(2131231342);
            btnControl.setVisibility(View.VISIBLE);
            control_frame.setTag("cancel");
        }

    }

    /**
     * Every status first sets the cancel tag. Status 1 only shows the progress view, 3 updates the
     * bar, and 2 or any other value changes nothing visible.
     */
    public void updateDownloading(int status, float total, float fileSize, @Nullable Integer speed) {
        control_frame.setTag("cancel");
        switch(status) {
            case 1:
                progress_view.setVisibility(View.VISIBLE);
                return;
            case 2:
            default:
                return;
            case 3:
                // This is the fraction done: a total of 512 out of a fileSize of 2048 gives 0.25
                // to setProgress.
                float progress = total / fileSize;
                progress_view.setProgress(progress);
                StringBuilder sb = (new StringBuilder("downloadId= ")).append(MessageController.getMessageAt(getLayoutPosition()).downloadId).append(" , ");
                sb.append("speed= " + speed).append(" , ");
                sb.append("progress= " + progress).append(" , ");
                sb.append("holderId= " + this);
        }
    }

    /**
     * Sets the download tag, so the next tap on control_frame queues the message.
     */
    public void updateNotDownloaded() {
        progress_view.setVisibility(View.GONE);
        btnControl.setImageResource(2131231389);
        control_frame.setTag("download");
    }

    public void updateDownloaded() {
        // The holder is taken out of the adapter's attachedHolders before it shows the play state
        // and tag.
        adapter.attachedHolders.remove(this);
        progress_view.setVisibility(View.GONE);
        btnControl.setVisibility(View.VISIBLE);
        btnControl.setImageResource(2131231481);
        control_frame.setTag("play");
    }

    /**
     * percent goes straight to setProgress, and unlike the download states this also forces
     * control_frame visible.
     */
    public void updateUploadingView(float percent) {
        control_frame.setVisibility(View.VISIBLE);
        progress_view.setVisibility(View.VISIBLE);
        progress_view.setProgress(percent);
        btnControl.setImageResource(2131231342);
        control_frame.setTag("cancel");
    }

    /**
     * Sets the upload tag, so the next tap runs access$4300, and puts the bar back to 0 while it
     * is hidden.
     */
    public void updateNotUploaded() {
        progress_view.setVisibility(View.GONE);
        btnControl.setImageResource(2131231536);
        control_frame.setVisibility(View.VISIBLE);
        control_frame.setTag("upload");
        progress_view.setProgress(0.0F);
    }

    /**
     * count always goes to access$4400 along with tv_seen. A liked value of -1 leaves tv_liked
     * unchanged, any positive value is shown through AppUtils.formatCount, and any other value
     * clears the text.
     */
    public void setViewLikeCount(int count, int liked) {
        MsgServiceAdapter.access$4400(adapter, tv_seen, count);
        if (liked != -1) {
            if (liked > 0) {
                tv_liked.setText(AppUtils.formatCount(liked));
            } else {
                tv_liked.setText("");
            }
        }

    }

    public void setIsLiked(boolean liked) {
        if (liked) {
            iv_liked.setImageDrawable(ThemeDrawables.likedDrawable);
        } else {
            iv_liked.setImageDrawable(ThemeDrawables.notLikedDrawable);
        }

    }

    public void SetSeenDelivery2(int statusCode) {
        MsgServiceAdapter.access$3600(adapter, tv_seen, statusCode);
    }

    public void setServerDeliveryDate(String text) {
        mDate.setText(text);
    }
}
