/*
 * Row holder for an incoming voice-note message in a conversation list. It wires up the play
 * control, seek bar and touch gestures. It switches the control icon, progress ring and state tags
 * as the clip moves between not downloaded, downloading, downloaded, uploading and not uploaded.
 * Playback is coordinated through the AudioPlaybackManager singleton, whose voiceNoteRow and
 * musicRow slots let one row stop another. The adapter's shared handler and attachedHolders set
 * are touched on stop and on download completion. Views are filled by ButterKnife.bind in the
 * constructor, so every other method assumes those fields are set.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.GestureDetector;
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
import unnamed.AudioPlaybackManager;
import unnamed.MessageController;
import unnamed.ThemeDrawables;

public class MsgServiceAdapter$conversation_row_voice_note_left extends RecyclerView.ViewHolder {

    /**
     * Self reference set in the constructor, used to compare against the manager's playing row and
     * to remove this row from the adapter's attachedHolders.
     */
    MsgServiceAdapter$conversation_row_voice_note_left holder;
    final MsgServiceAdapter adapter;

    @Nullable
    @BindView(R.id.replyImage)
    ImageView replyImage;

    @Nullable
    @BindView(R.id.replyName)
    TextView replyName;
    @Nullable
    @BindView(R.id.tv_date)
    EmojiTextViewUnparsed mDate;

    @Nullable
    @BindView(R.id.replyText)
    EmojiTextViewUnparsed replyText;

    @Nullable
    @BindView(R.id.replyView)
    LinearLayout replyView;

    @Nullable
    @BindView(R.id.message_body)
    LinearLayout lnBody;

    @Nullable
    @BindView(R.id.time)
    EmojiTextViewUnparsed mTotalTimeTextView;

    @Nullable
    @BindView(R.id.frm_control)
    FrameLayout control_frame;

    @Nullable
    @BindView(R.id.tv_seen)
    TextView tv_seen;

    @Nullable
    @BindView(R.id.srbr)
    SeekBar seekbar;

    @BindView(R.id.tv_edited)
    TextView mTvEdited;

    @Nullable
    @BindView(R.id.iv_like)
    ImageView iv_liked;

    @Nullable
    @BindView(R.id.lnRoot)
    RelativeLayout lnRoot;

    @Nullable
    @BindView(R.id.dateDivider)
    TextView dateDivider;

    @Nullable
    @BindView(R.id.tv_like)
    TextView tv_liked;

    @Nullable
    @BindView(R.id.itemReplyLayout)
    View replyViewStub;

    @Nullable
    @BindView(R.id.btnControl)
    ImageView btnControl;

    @Nullable
    @BindView(R.id.coverImg)
    ImageView coverImg;

    @Nullable
    @BindView(R.id.image)
    ImageView image;

    @Nullable
    @BindView(R.id.state_wrapper)
    RelativeLayout state_wrapper;
    @Nullable
    @BindView(R.id.progress_view)
    ProgressView progress_view;

    @Nullable
    @BindView(R.id.caption)
    EmojiTextView caption;
    @BindView(R.id.iv_heart_anim)
    ImageView iv_heart_anim;

    public MsgServiceAdapter$conversation_row_voice_note_left(MsgServiceAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // ButterKnife.bind fills the @BindView fields, so it must run before the caption, divider,
        // date and seek bar setup below, which would otherwise dereference null fields.
        ButterKnife.bind(this, itemView);
        holder = this;
        caption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SmsApp.messageTextSize);
        dateDivider.setTypeface(SmsApp.secondaryTypeface);
        tv_liked.setTypeface(SmsApp.secondaryTypeface);
        tv_seen.setTypeface(SmsApp.secondaryTypeface);
        mDate.setTypeface(SmsApp.secondaryTypeface);
        // playClickListener is a field initializer, and Java runs field initializers before the
        // constructor body, so it is already non-null here.
        control_frame.setOnClickListener(playClickListener);
        seekbar.setOnSeekBarChangeListener(new MsgServiceAdapter$conversation_row_voice_note_left$1(this, adapter));
        // One gesture detector is shared by the two touch listeners below, so touches on the row
        // and on the caption feed the same gesture handling.
        GestureDetector gestureDetector = new GestureDetector(adapter.activity,
                new MsgServiceAdapter$conversation_row_voice_note_left$2(this, adapter, itemView));

        itemView.setOnTouchListener(new MsgServiceAdapter$conversation_row_voice_note_left$3(this, adapter, gestureDetector));

        caption.setOnTouchListener(new MsgServiceAdapter$conversation_row_voice_note_left$4(this, adapter, gestureDetector));
    }

    View.OnClickListener playClickListener = new MsgServiceAdapter$conversation_row_voice_note_left$5(this);


    /**
     * Clears only itemView's own animation; the like icon's animation started in lik_OnClick runs
     * on iv_liked and is not cleared by this call.
     */
    public void clearAnimation() {
        itemView.clearAnimation();
    }

    /**
     * Starts the like icon animation, then hands the current adapter position and the icon to the
     * adapter; getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is detached
     * or awaiting layout.
     */
    @OnClick(R.id.iv_like)
    public void lik_OnClick(View view) {
        iv_liked.startAnimation(adapter.createAnimation());
        MsgServiceAdapter.access$4000(adapter, getAdapterPosition(), iv_liked);
    }

    /**
     * Swaps the control icon and tags both the control frame and body with "download", so the
     * current action can be read back from the views. Seeking stays disabled until
     * updateDownloaded turns it back on.
     */
    public void updateNotDownloaded() {
        progress_view.setVisibility(View.GONE);
        btnControl.setImageResource(2131231389);
        control_frame.setTag("download");
        lnBody.setTag("download");
        seekbar.setEnabled(false);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending callback and message on the adapter's
     * shared handler, not only those posted for this row. The method then clears the manager's
     * voiceNoteRow and asks the adapter to rebind this position.
     */
    public void stop() {
        adapter.handler.removeCallbacksAndMessages(null);
        btnControl.setImageResource(2131231481);

        AudioPlaybackManager.getInstance().voiceNoteRow = null;
        adapter.notifyItemChanged(getAdapterPosition());
    }

    /*
     * stops any other row that is currently playing
     */
    final void clearOtherHolders() {
        // The holder check keeps a row from stopping itself when it is already the registered
        // voice note; a registered music row is stopped regardless of which row calls this.
        if (AudioPlaybackManager.getInstance().voiceNoteRow != null &&
                AudioPlaybackManager.getInstance().voiceNoteRow != holder) {
            AudioPlaybackManager.getInstance().voiceNoteRow.stop();
        }
        if (AudioPlaybackManager.getInstance().musicRow != null) {
            AudioPlaybackManager.getInstance().musicRow.stop();
        }
    }

    public void unregisterCallback() {
        AudioPlaybackManager.getInstance();
    }

    public void updateDownloadingView() {
        // Only acts when the progress ring is not yet visible, so repeated calls during one
        // download do not reset the ring to 0 each time.
        if (progress_view.getVisibility() != View.VISIBLE) {
            control_frame.setVisibility(View.VISIBLE);
            progress_view.setVisibility(View.VISIBLE);
            progress_view.setProgress(0);
            btnControl.setImageResource(2131231342);
            control_frame.setTag("cancel");
            lnBody.setTag("cancel");
        }
    }

    public void updateDownloading(int state, float progress, float maxValue, @Nullable Integer mDownloadedSize) {
        // State 3 reports progress as a fraction, e.g. progress 250 and maxValue 1000 give 0.25;
        // state 1 only reveals the ring; any other state leaves the views unchanged. A maxValue of
        // 0 makes the float division yield Infinity or NaN rather than throw.
        switch (state) {
            case 3:
                progress_view.setProgress(progress / maxValue);
                break;
            case 1:
                progress_view.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * @param progressFloat value must be 0 to 1 (float)
     */
    public void updateUploadingView(float progressFloat) {
        control_frame.setVisibility(View.VISIBLE);
        progress_view.setVisibility(View.VISIBLE);
        progress_view.setProgress(progressFloat);
        // Uses the same icon and "cancel" tags as updateDownloadingView, so the control offers
        // cancelling during both kinds of transfer.
        btnControl.setImageResource(2131231342);
        control_frame.setTag("cancel");
        lnBody.setTag("cancel");
    }

    /**
     * Hides and zeroes the progress ring and tags only the control frame with "upload"; lnBody
     * keeps whatever tag it had before.
     */
    public void updateNotUploaded() {
        progress_view.setVisibility(View.GONE);
        btnControl.setImageResource(2131231536);
        control_frame.setVisibility(View.VISIBLE);
        control_frame.setTag("upload");
        progress_view.setProgress(0);
        progress_view.setProgress(0);
    }

    public void updateDownloaded() {
        // Drops this row from the adapter's attachedHolders. It then resets the control icon only
        // when the manager's current message id differs from this row's message, so the row
        // holding the clip already in the player keeps its icon. Tags switch to "play" and seeking
        // is re-enabled.
        adapter.attachedHolders.remove(holder);
        progress_view.setVisibility(View.GONE);
        if (AudioPlaybackManager.getInstance().getCurrentMessage().id !=
                MessageController.getMessageAt(this.getAdapterPosition()).id)
            btnControl.setImageResource(2131231481);
        control_frame.setTag("play");
        lnBody.setTag("play");
        seekbar.setEnabled(true);
    }


    public void updateAlbumCover(int position) {
        // Looks up the message at the given position rather than this holder's own position, so
        // callers must pass the position this row is bound to.
        MsgServiceAdapter.loadAlbumCover(this, MessageController.getMessageAt(position));
    }

    public void setViewLikeCount(int seenCount, int likeCount) {
        // seenCount is always passed to the adapter for tv_seen. A likeCount of -1 leaves the like
        // text untouched, 0 clears it, and a positive count is shown through
        // AppUtils.formatNumber.
        MsgServiceAdapter.access$4400(adapter, tv_seen, seenCount);

        if (likeCount != -1) {
            if (likeCount > 0) {
                tv_liked.setText(AppUtils.formatNumber(likeCount));
            } else {
                tv_liked.setText("");
            }

        }
    }

    public void setIsLiked(boolean myLike) {
        // Chooses between the shared liked and not-liked drawables held by ThemeDrawables.
        if (myLike) {
            iv_liked.setImageDrawable(ThemeDrawables.likedDrawable);
        } else {
            iv_liked.setImageDrawable(ThemeDrawables.notLikedDrawable);
        }
    }

    public void SetSeenDelivery2(int seen) {
        // Forwards the seen value to the adapter, which renders it into tv_seen.
        MsgServiceAdapter.access$3600(adapter, tv_seen,
                seen);
    }

    public void setServerDeliveryDate(String date) {
        mDate.setText(date);
    }


}
