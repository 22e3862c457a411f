/*
 * Drives one incoming GIF message row in the conversation list. Taps, double taps and long presses
 * on the row or its thumbnail go through one GestureDetector to the adapter's like and item-click
 * callbacks. The control button's tag string ("cancel", "download", "play", "upload") acts as the
 * row's state: the update methods set it as a transfer progresses, and control_frame_onclick
 * switches on it. Playback swaps the static thumbnail for a looping MediaPlayer drawn on a
 * TextureView. That player is stored on the adapter, so preparing it in one row releases whatever
 * player any row had before.
 */
package com.pelbenix.messenger.adapter;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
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

import java.io.File;

import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;
import unnamed.ErrorLogger;
import unnamed.Message2;
import unnamed.MessageController;
import unnamed.RecyclerEntry;
import unnamed.ThemeDrawables;

/**
 * Listens to its own TextureView, so the surface field is filled once the texture exists, and
 * playback can only attach output after that.
 */
class MsgServiceAdapter$conversation_row_gif_left extends RecyclerView.ViewHolder implements TextureView.SurfaceTextureListener{
    @Nullable @BindView(R.id.tv_reply_user_name) TextView replyName;
    @Nullable @BindView(R.id.ln_reply_main) LinearLayout replyView;
    @Nullable @BindView(R.id.img_reply_media) ImageView replyImage;
    @Nullable @BindView(R.id.tv_reply_message) EmojiTextViewUnparsed replyText;
    @Nullable @BindView(R.id.tv_date_divider) TextView dateDivider;
    @Nullable @BindView(R.id.tv_date) EmojiTextViewUnparsed mDate;
    @BindView(R.id.tv_edited) TextView mTvEdited;
    @BindView(R.id.ln_body) LinearLayout lnBody;
    @BindView(R.id.ln_root) RelativeLayout lnRoot;
    @BindView(R.id.caption) EmojiTextView caption ;
    @BindView(R.id.thumb) SimpleDraweeView thumb;
    @BindView(R.id.btn) ImageView btnControl;
    @BindView(R.id.progress_view) ProgressView progress_view;
    @BindView(R.id.frm_holder)FrameLayout frm_holder;
    @BindView(R.id.control_frame)FrameLayout control_frame;
    @Nullable @BindView(R.id.view_stub)View replyViewStub;
    @Nullable @BindView(R.id.tv_liked_count_key) TextView tv_liked;
    @BindView(R.id.iv_heart_anim) ImageView iv_heart_anim;
    @Nullable @BindView(R.id.iv_liked) ImageView iv_liked;
    @BindView(R.id.tv_seen) TextView tv_seen;
    @BindView(R.id.textureView) TextureView textureView;
    /**
     * Owning adapter; holds the shared MediaPlayer, the item listener, the fragment and the like
     * helpers that this row calls into.
     */
    final MsgServiceAdapter adapter;
    /**
     * Reference to this same object; updateDownloaded reaches its views through it.
     */
    MsgServiceAdapter$conversation_row_gif_left holder = this;
    /**
     * Null until onSurfaceTextureAvailable runs; PreparePlayer wraps it in a Surface that becomes
     * the player's output.
     */
    SurfaceTexture surface;

    public MsgServiceAdapter$conversation_row_gif_left(MsgServiceAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // Binding has to come before the typeface and text-size calls below, because the view
        // fields are null until it runs.
        ButterKnife.bind(this,view);
        tv_liked.setTypeface(SmsApp.secondaryTypeface);
        tv_seen.setTypeface(SmsApp.secondaryTypeface);
        mDate.setTypeface(SmsApp.secondaryTypeface);

        caption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SmsApp.messageTextSize);
        // A new row starts in the cancel state; the update methods replace the tag once the
        // message's transfer state is known.
        control_frame.setTag("cancel");
        textureView.setSurfaceTextureListener(this);
        //region OnTouch
        final GestureDetector detector = new GestureDetector(
                adapter.activity,
                new GestureDetector.SimpleOnGestureListener(){
                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true from onDown claims the gesture; without it the detector
                        // would not go on to report taps, double taps or long presses for this
                        // touch sequence.
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // A double tap plays the like animation on the heart icon and sends a like
                        // for the message at the row's current adapter position.
                        iv_liked.startAnimation(adapter.createAnimation());
                        adapter.sendLikeRequest(getAdapterPosition(), iv_liked);
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // onSingleTapConfirmed fires only after the double-tap timeout passes with
                        // no second tap, so a double tap never also counts as an item click.
                        if (adapter.listener != null) {
                            adapter.listener.onItemClick(getAdapterPosition(), view);
                        }
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                        if (adapter.listener != null) {
                            adapter.listener.onItemLongClick(getAdapterPosition(), view);
                        }
                    }
                });
        // The row and the thumbnail both feed the same detector, so a gesture that starts on the
        // thumbnail is recognised the same way as one on the rest of the row.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });

        thumb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        //endregion
    }

    public void clearAnimation() {
        itemView.clearAnimation();
    }

    /**
     * Same like action as a double tap, reached by tapping the heart icon through the binding's
     * debounced click listener.
     */
    @OnClick(R.id.iv_liked) public void lik_OnClick(View v) {
        iv_liked.startAnimation(adapter.createAnimation());
        adapter.sendLikeRequest(this.getAdapterPosition(), iv_liked);
    }

    @OnClick(R.id.control_frame) public void control_frame_onclick(final View view) {
        // While the fragment shows a video call, taps on the control frame do nothing.
        if (adapter.fragment.showVideoCall)
            return;
        // A null tag, or one matching none of the four strings, does nothing.
        if (view.getTag() != null) {
            try {
                switch (view.getTag().toString()) {
                    case "cancel":
                        // For "cancel", a message whose message field is null or empty opens the
                        // big picture view; any other message has its download stopped.
                        if (TextUtils.isEmpty(((Message2) MessageController.getCurrentMessages().get(getAdapterPosition())).message) || ((Message2) MessageController.getCurrentMessages().get(getAdapterPosition())).message == null)
                            adapter.openBigPicture(this);
                        else
                            AudioPlaybackManager.getInstance().stopDownload((Message2) MessageController.getCurrentMessages().get(getAdapterPosition()), false);
                        break;
                    case "download":
                        // Queues the message at this position on the shared auto-downloader.
                        AudioPlaybackManager.getInstance().autoDownloader.enqueue(new RecyclerEntry((Message2) MessageController.getCurrentMessages().get(getAdapterPosition()), false));
                        break;
                    case "play":
                        playGif();

                        break;
                    case "upload":
                        // The adapter handles the retry for this row.
                        adapter.retryUpload(this);
                        break;
                }
            } catch (Exception e) {
                // Any exception, including a failed lookup of the current position, is logged and
                // the click is dropped.
                ErrorLogger.log(e);
            }
        }
    }

    //region GifStuff
    public void playGif() {

        // Works as a toggle. If the shared player is playing, it is paused and nothing else
        // changes. Otherwise the texture view is shown over the hidden thumbnail and control, a
        // new player is prepared, and it is started.
        if(adapter.mediaPlayer != null && adapter.mediaPlayer.isPlaying()){
            adapter.mediaPlayer.pause();

        }else{
            textureView.setVisibility(View.VISIBLE);
            thumb.setVisibility(View.GONE);
            control_frame.setVisibility(View.GONE);
            PreparePlayer(surface);
            // PreparePlayer releases the old player first and creates a new one only when the file
            // exists, so mediaPlayer can be null here.
            if (adapter.mediaPlayer != null) {
                adapter.mediaPlayer.start();
            }
        }


    }
    private void PreparePlayer(SurfaceTexture surface){
        // The Surface wraps the texture stored in onSurfaceTextureAvailable and is created before
        // the file check.
        final Surface s = new Surface(surface);

        releasePlayer();
        if (!TextUtils.isEmpty(MessageController.getMessageAt(getAdapterPosition()).contentUri) && new File(MessageController.getMessageAt(getAdapterPosition()).contentUri.replace("file://", "")).exists()) {
            try {

                adapter.mediaPlayer = new MediaPlayer();
                adapter.mediaPlayer.setDataSource(MessageController.getMessageAt(getAdapterPosition()).contentUri);
                adapter.mediaPlayer.setSurface(s);
                // Looping makes the clip repeat like a GIF until it is paused or released.
                adapter.mediaPlayer.setLooping(true);

                // prepare() runs synchronously, so the file is opened on the calling thread before
                // the method returns.
                adapter.mediaPlayer.prepare();
                textureView.setVisibility(View.VISIBLE);


            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
    /**
     * Stops, releases and nulls the adapter's shared player, whichever row created it; the null is
     * what playGif and PreparePlayer treat as no player.
     */
    public void releasePlayer() {
        if (adapter.mediaPlayer != null) {
            adapter.mediaPlayer.stop();
            adapter.mediaPlayer.release();
            adapter.mediaPlayer = null;


        }
    }

    /**
     * Pausing brings the control frame back with its tag still set to play. The next tap on the
     * frame calls playGif, which finds the player not playing and prepares a fresh one from the
     * start.
     */
    @OnClick(R.id.textureView) public void textureViewOnClick(View v){
        if (adapter.mediaPlayer.isPlaying()){
            adapter.mediaPlayer.pause();
            control_frame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only stores the texture; playback starts only when the user taps.
        this.surface = surface;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the TextureView not to release the SurfaceTexture itself after it
        // is destroyed.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {


    }


    //endregion

    public void updateDownloadingView() {
        // The visibility guard means only the first call resets progress to zero and switches to
        // the stop icon, so repeated calls during a download keep the current progress.
        if(progress_view.getVisibility() != View.VISIBLE){
            progress_view.setVisibility(View.VISIBLE);
            progress_view.setProgress(0);
            btnControl.setImageResource(R.drawable.ic_stop_upload);
            control_frame.setTag("cancel");
        }

    }

    /**
     * Only events 1 and 3 change the view: 1 shows the progress bar and 3 sets it to the ratio
     * received, so 250000 of 1000000 bytes gives 0.25. Every event resets the tag to cancel. With
     * totalBytes at zero, float division gives infinity, or NaN when bytesSoFar is also zero,
     * instead of throwing.
     */
    public void updateDownloading(int event, float bytesSoFar, float totalBytes, @Nullable Integer speedKbps) {
        control_frame.setTag("cancel");
        switch (event) {
            case 1:
                progress_view.setVisibility(View.VISIBLE);
                break;
            case 3:
                progress_view.setProgress(bytesSoFar / totalBytes);
                break;
        }
    }


    /**
     * The download icon and tag make the next tap on the frame queue the message.
     */
    public void updateNotDownloaded() {
        progress_view.setVisibility(View.GONE);
        btnControl.setImageResource(R.drawable.ic_download);
        control_frame.setTag("download");
    }

    /**
     * Removes this row from the adapter's attachedHolders, then switches it to the play state. The
     * thumbnail and texture view share one LayoutParams whose width and height come from the
     * message's retryCount and priority fields, so the video fills the same box as the thumbnail.
     */
    public void updateDownloaded() {
        adapter.attachedHolders.remove(this);
        progress_view.setVisibility(View.GONE);
        btnControl.setImageResource(R.drawable.ic_gif_download);
        control_frame.setTag("play");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MessageController.getMessageAt(getAdapterPosition()).retryCount, MessageController.getMessageAt(getAdapterPosition()).priority);

        holder.thumb.setLayoutParams(params);
        holder.textureView.setLayoutParams(params);
         holder.thumb.setVisibility(View.VISIBLE);
        holder.control_frame.setVisibility(View.VISIBLE);
    }

    /**
     * The tag stays cancel while sending, so a tap during upload goes to the cancel branch.
     */
    public void updateUploadingView(float percentUploaded) {
        control_frame.setVisibility(View.VISIBLE);
        progress_view.setVisibility(View.VISIBLE);
        progress_view.setProgress(percentUploaded);
         btnControl.setImageResource(R.drawable.ic_stop_upload);
        control_frame.setTag("cancel");
    }

    /**
     * The upload icon and tag make the next tap call the adapter's retryUpload; progress is reset
     * to zero.
     */
    public void updateNotUploaded() {
         progress_view.setVisibility(View.GONE);
             btnControl.setImageResource(R.drawable.ic_upload);
            control_frame.setVisibility(View.VISIBLE);
        control_frame.setTag("upload");
        progress_view.setProgress(0);
    }

    /**
     * The seen count always goes to the adapter. A likeCount of -1 leaves the like text untouched,
     * a positive count is formatted by AppUtils.formatCount, and any other value clears the text.
     */
    public void setViewLikeCount(int conversationShowSeenCount, int likeCount) {
        adapter.setViewCount(tv_seen, conversationShowSeenCount);
        if (likeCount != -1) {
            if (likeCount > 0) {
                tv_liked.setText(AppUtils.formatCount(likeCount));
            } else
                tv_liked.setText("");
        }
    }

    /**
     * true shows the liked heart drawable; false shows the unliked one.
     */
    public void setIsLiked(boolean isSeen) {
        if (isSeen) {
            iv_liked.setImageDrawable(ThemeDrawables.likedDrawable);
        }else {
            iv_liked.setImageDrawable(ThemeDrawables.unlikedDrawable);
        }
    }

    /**
     * The adapter decides how the delivered value appears in the seen label.
     */
    public void SetSeenDelivery2(int delivered) {
        adapter.updateSeenStatus(tv_seen, delivered);
    }

    public void setServerDeliveryDate(String dateApi) {
            // Shows the date string exactly as given, with no formatting.
            mDate.setText(dateApi);

    }
}
