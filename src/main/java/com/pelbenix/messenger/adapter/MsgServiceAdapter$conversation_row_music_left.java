/*
 * View holder for a left-side music message row. It shows title, artist, size and time, and lets
 * the user play, seek, download, upload or cancel. The control frame and the body carry a string
 * tag that the update methods set and the click listener reads, so the matching update method must
 * run before a click can perform that action. One gesture detector is shared by the row and
 * several of its child views, and turns taps into item clicks, long presses and double-tap likes.
 * Playback state lives in the shared playback manager, which this holder joins as its music row
 * when play is chosen. Subscriber methods that run on the main thread stop or redraw the row.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.rey.material.widget.ProgressView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;
import unnamed.Depth;
import unnamed.Length;
import unnamed.MessageController;
import unnamed.Offset;
import unnamed.Priority;
import unnamed.Rank;
import unnamed.ThemeDrawables;
import unnamed.Version2;

public class MsgServiceAdapter$conversation_row_music_left extends RecyclerView.ViewHolder {
    @Nullable
    @BindView(R.id.control_frame)
    FrameLayout control_frame;
    @Nullable
    @BindView(R.id.iv_liked)
    ImageView iv_liked;
    @Nullable
    @BindView(R.id.tv_liked)
    TextView tv_liked;
    /**
     * The adapter that owns this row; it supplies the handler, the item listener, the like
     * animation and the fragment's select-mode flag used below.
     */
    final MsgServiceAdapter adapter;
    @Nullable
    @BindView(R.id.imageViewControl)
    ImageView btnControl;
    @Nullable
    @BindView(R.id.caption)
    EmojiTextView caption;
    @BindView(R.id.tv_seen)
    TextView tv_seen;
    @Nullable
    @BindView(R.id.coverImg)
    SimpleDraweeView coverImg;
    @Nullable
    @BindView(R.id.dateDivider)
    TextView dateDivider;
    @Nullable
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.heartY)
    ImageView iv_heart_anim;
    @Nullable
    @BindView(R.id.ln_body)
    LinearLayout lnBody;
    @Nullable
    @BindView(R.id.ln_root)
    RelativeLayout lnRoot;
    @Nullable
    @BindView(R.id.artist_text_view)
    EmojiTextViewUnparsed mAuthorTextView;
    @Nullable
    @BindView(R.id.date)
    EmojiTextViewUnparsed mDate;
    @Nullable
    @BindView(R.id.size)
    EmojiTextViewUnparsed mSizeTextView;
    @Nullable
    @BindView(R.id.title_text_view)
    EmojiTextViewUnparsed mTitleTextView;
    @Nullable
    @BindView(R.id.total_time)
    EmojiTextViewUnparsed mTotalTimeTextView;
    @BindView(R.id.tv_edit)
    TextView mTvEdited;
    /**
     * Installed on the control frame in the constructor; it reads the clicked view's tag to choose
     * upload, download, cancel or play.
     */
    View.OnClickListener playClickListener = new MsgServiceAdapter$conversation_row_music_left$8(this);
    @Nullable
    @BindView(R.id.progress)
    ProgressView progress_view;
    @Nullable
    @BindView(R.id.replyImage)
    ImageView replyImage;
    @Nullable
    @BindView(R.id.replyName)
    TextView replyName;
    @Nullable
    @BindView(R.id.replyText)
    EmojiTextViewUnparsed replyText;
    @Nullable
    @BindView(R.id.replyView)
    LinearLayout replyView;
    @Nullable
    @BindView(R.id.replyViewStub)
    View replyViewStub;
    @BindView(R.id.rl_music)
    RelativeLayout rl_music;
    @Nullable
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    @Nullable
    @BindView(R.id.state_wrapper)
    RelativeLayout state_wrapper;
    @Nullable
    @BindView(R.id.status)
    View status;
    /**
     * Set to this same instance in the constructor; the click listener and clearOtherHolders use
     * it as the row registered with, and compared against, the playback manager's music row.
     */
    MsgServiceAdapter$conversation_row_music_left holder;

    public MsgServiceAdapter$conversation_row_music_left(MsgServiceAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // Fills the annotated fields; the calls below dereference several of them, so the inflated
        // layout must contain those ids.
        ButterKnife.bind(this, itemView);
        this.dateDivider.setTypeface(SmsApp.secondaryTypeface);
        this.tv_liked.setTypeface(SmsApp.secondaryTypeface);
        this.tv_seen.setTypeface(SmsApp.secondaryTypeface);
        this.mDate.setTypeface(SmsApp.secondaryTypeface);
        this.mTotalTimeTextView.setTypeface(SmsApp.secondaryTypeface);
        this.mSizeTextView.setTypeface(SmsApp.secondaryTypeface);
        // Unit 1 is scaled pixels, so the caption follows the app-wide message text size.
        this.caption.setTextSize(1, SmsApp.messageTextSize);
        this.control_frame.setOnClickListener(this.playClickListener);
        this.holder = this;
        this.seekbar.setOnSeekBarChangeListener(new MsgServiceAdapter$conversation_row_music_left$1(this, adapter));
        // One detector serves the whole row, so a touch on any view wired to it below is
        // classified the same way.
        final GestureDetector detector = new GestureDetector(adapter.activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if (MsgServiceAdapter$conversation_row_music_left.this.adapter.listener != null) {
                    // The long press reports the row's root view, not the child that was touched,
                    // together with the current adapter position.
                    MsgServiceAdapter$conversation_row_music_left.this.adapter.listener.onItemLongClick(MsgServiceAdapter$conversation_row_music_left.this.getAdapterPosition(), itemView);
                }
            }

            @Override
            public final boolean onDown(MotionEvent event) {
                // Returning true claims the gesture at its first event, so the touch listeners
                // keep receiving the moves and the up that the detector needs to recognise taps
                // and long presses.
                return true;
            }

            @Override
            public final boolean onDoubleTap(MotionEvent e) {
                MsgServiceAdapter$conversation_row_music_left.this.iv_liked.startAnimation(MsgServiceAdapter$conversation_row_music_left.this.adapter.createAnimation());
                // Does the same like work as lik_OnClick, triggered by a double tap anywhere the
                // detector is attached.
                MsgServiceAdapter.toggleLike(MsgServiceAdapter$conversation_row_music_left.this.adapter, MsgServiceAdapter$conversation_row_music_left.this.getAdapterPosition(), MsgServiceAdapter$conversation_row_music_left.this.iv_liked);
                return true;
            }

            @Override
            public final boolean onSingleTapConfirmed(MotionEvent e) {
                // Called only after the double-tap timeout passes without a second tap, so a
                // double tap never also opens the item.
                if (MsgServiceAdapter$conversation_row_music_left.this.adapter.listener != null) {
                    MsgServiceAdapter$conversation_row_music_left.this.adapter.listener.onItemClick(MsgServiceAdapter$conversation_row_music_left.this.getAdapterPosition(), itemView);
                }
                return true;
            }
        });
        // Each touch listener returns the detector's verdict, so an event the detector consumes
        // counts as handled for that view.
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        this.caption.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        this.coverImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        this.rl_music.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        this.state_wrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    public void clearAnimation() {
        this.itemView.clearAnimation();
    }

    /**
     * Bound to the like icon; it animates the icon and toggles the like for the row's current
     * position.
     */
    @OnClick
    public void lik_OnClick(View view) {
        this.iv_liked.startAnimation(this.adapter.createAnimation());
        MsgServiceAdapter.toggleLike(this.adapter, getAdapterPosition(), this.iv_liked);
    }

    public void updateDownloadingView() {
        // 0 is View.VISIBLE. The guard makes repeat calls during a download keep the current
        // progress instead of resetting it to 0 and reapplying the cancel tags.
        if (this.progress_view.getVisibility() != 0) {
            this.control_frame.setVisibility(0);
            this.progress_view.setVisibility(0);
            this.progress_view.setProgress(0.0f);
            this.btnControl.setImageResource(R.drawable.ic_stop_white_36dp);
            this.control_frame.setTag("cancel");
            this.lnBody.setTag("cancel");
        }
    }

    /**
     * Only codes 1 and 3 act here. Code 1 shows the progress view, and code 3 sets it to the
     * fraction uploaded/total, so 30 of 120 gives 0.25. Every other code returns at once. A total
     * of 0 makes the float division give infinity or NaN.
     */
    public void updateDownloading(int percent, float uploaded, float total, @Nullable Integer id) {
        switch (percent) {
            case 1:
                this.progress_view.setVisibility(0);
                return;
            case 3:
                this.progress_view.setProgress(uploaded / total);
                return;
            default:
                return;
        }
    }

    /**
     * 8 is View.GONE. Both tags become download, so the next click starts a download, and seeking
     * stays off until the file is present.
     */
    public void updateNotDownloaded() {
        this.progress_view.setVisibility(8);
        this.btnControl.setImageResource(R.drawable.ic_play_white_36dp);
        this.control_frame.setTag("download");
        this.lnBody.setTag("download");
        this.seekbar.setEnabled(false);
        this.mSizeTextView.setVisibility(0);
    }

    /**
     * The holder is first removed from the adapter's attached holders. The icon turns to the play
     * arrow only when another message is playing, so the row that is playing keeps its current
     * icon.
     */
    public void updateDownloaded() {
        this.adapter.attachedHolders.remove(this);
        this.progress_view.setVisibility(8);
        if (AudioPlaybackManager.getInstance().getCurrentMessage().localId != MessageController.getMessageAt(getAdapterPosition()).localId) {
            this.btnControl.setImageResource(R.drawable.ic_play_arrow_white_36dp);
        }
        this.control_frame.setTag("play");
        this.lnBody.setTag("play");
        this.seekbar.setEnabled(true);
        this.mSizeTextView.setVisibility(8);
    }

    public void updateAlbumCover(int position) {
        MsgServiceAdapter.updateAlbumCover(this, MessageController.getMessageAt(position));
    }

    /**
     * Unlike updateDownloadingView, this sets the given progress on every call, so it can be
     * called again and again as an upload advances.
     */
    public void updateUploadingView(float progress2) {
        this.control_frame.setVisibility(0);
        this.progress_view.setVisibility(0);
        this.progress_view.setProgress(progress2);
        this.btnControl.setImageResource(R.drawable.ic_stop_white_36dp);
        this.control_frame.setTag("cancel");
        this.lnBody.setTag("cancel");
    }

    /**
     * Only the control frame gets the upload tag here; the body keeps whatever tag it had before.
     */
    public void updateNotUploaded() {
        this.progress_view.setVisibility(8);
        this.btnControl.setImageResource(R.drawable.ic_file_upload_white_36dp);
        this.control_frame.setVisibility(0);
        this.control_frame.setTag("upload");
        this.progress_view.setProgress(0.0f);
        this.mSizeTextView.setVisibility(0);
        this.progress_view.setProgress(0.0f);
    }

    /**
     * Drops pending work on the adapter's handler, shows the play arrow, clears the manager's
     * music row and asks the adapter to redraw this position.
     */
    public void stop() {
        this.adapter.handler.removeCallbacksAndMessages(null);
        this.btnControl.setImageResource(R.drawable.ic_play_arrow_white_36dp);
        AudioPlaybackManager.getInstance().musicRow = null;
        this.adapter.notifyItemChanged(getAdapterPosition());
    }

    public void unregisterCallback() {
        // Nothing is unregistered here beyond obtaining the playback manager.
        AudioPlaybackManager.getInstance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Rank event) {
        this.adapter.notifyItemChanged(getAdapterPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Priority event) {
        this.adapter.handler.removeCallbacksAndMessages(null);
        this.adapter.notifyItemChanged(getAdapterPosition());
    }

    /**
     * Depth and Length events both stop this row through stop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Depth event) {
        stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Length e) {
        stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Offset e) {
        // Skipped while the holder is unbound (position -1); otherwise the message's seek position
        // is reset to 0 before the row stops.
        if (getAdapterPosition() >= 0) {
            MessageController.getMessageAt(getAdapterPosition()).setMediaSeek(0.0f);
            stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Version2 event) {
    }

    final void clearOtherHolders() {
        // This row is compared by identity through holder, so choosing play on the row that is
        // already registered doesn't stop it; any voice-note row is stopped regardless.
        if (!(AudioPlaybackManager.getInstance().musicRow == null || AudioPlaybackManager.getInstance().musicRow == this.holder)) {
            AudioPlaybackManager.getInstance().musicRow.stop();
        }
        if (AudioPlaybackManager.getInstance().voiceNoteRow != null) {
            AudioPlaybackManager.getInstance().voiceNoteRow.stop();
        }
    }

    public void setViewLikeCount(int viewCount, int likeCount) {
        MsgServiceAdapter.setViewCountText(this.adapter, this.tv_seen, viewCount);
        // A likeCount of -1 leaves the like text untouched, 0 clears it, and a positive count such
        // as 5 is shown through AppUtils.formatCount.
        if (likeCount != -1) {
            if (likeCount > 0) {
                this.tv_liked.setText(AppUtils.formatCount(likeCount));
            } else {
                this.tv_liked.setText("");
            }
        }
    }

    public void setIsLiked(boolean like) {
        if (like) {
            this.iv_liked.setImageDrawable(ThemeDrawables.likedDrawable);
        } else {
            this.iv_liked.setImageDrawable(ThemeDrawables.unlikedDrawable);
        }
    }

    public void SetSeenDelivery2(int delivered) {
        // Hands the adapter the same tv_seen view that setViewLikeCount passes for the view count.
        MsgServiceAdapter.setSeenDeliveryText(this.adapter, this.tv_seen, delivered);
    }

    public void setServerDeliveryDate(String date) {
        this.mDate.setText(date);
    }
}
