/*
 * Lists a conversation's media messages and picks one of four row layouts (image, video, audio,
 * file) from each message's title. Every holder reads its message from the static mediaItems list
 * by adapter position, so that list, refilled from MessageController in the constructor, is the
 * state that binding, clicks and event handlers all share. Download, cancel, open and play actions
 * go to AudioPlaybackManager, mostly posted through MessageController's task queue. Each holder's
 * @Subscribe handlers then move its progress bar and control label between not-downloaded,
 * downloading and downloaded states. Holders are registered with SmsApp.getClientConfig() only
 * while attached, and selection runs through selectionMode, each message's consumed flag and the
 * IntListener callbacks.
 */
package com.pelbenix.messenger.adapter;

import android.app.Activity;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.AnimationCallbacks;
import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;
import unnamed.Depth;
import unnamed.ErrorLogger;
import unnamed.Frame;
import unnamed.ImageBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.IntListener;
import unnamed.Length;
import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;
import unnamed.Offset;
import unnamed.Priority;
import unnamed.Rank;
import unnamed.Version2;

public class AdapterMediaExplor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final long conversationId;
    /**
     * Static, so every adapter instance and every holder share one list, and constructing another
     * adapter replaces it for all of them. Holders index it with getAdapterPosition(), so its
     * order and size must match what the RecyclerView was last notified of.
     */
    public static List<Message2> mediaItems;
    /**
     * Read at bind time to decide checkbox visibility and by the click handlers. While it is true,
     * file and audio controls ignore taps, and image and video taps are turned into
     * selectionListener.onRange(2, position).
     */
    public boolean selectionMode = false;
    /**
     * May be null. Binding then leaves checkbox visibility untouched, and long clicks only report
     * onSelect when a listener is set.
     */
    public IntListener selectionListener;
    /**
     * The three labels are loaded once from resources. The video and image holders decide what a
     * tap means by comparing the control label's current text with them, so the update methods
     * must set exactly these strings.
     */
    final String playText;
    final String cancelText;
    final String downloadText;
    Activity activity;

    /**
     * Reads the three label strings from the activity's resources and replaces the shared static
     * list with MessageController.getMediaMessages(), which every holder then indexes by position.
     */
    public AdapterMediaExplor(Activity activity, long conversationId) {
        this.conversationId = conversationId;
        this.cancelText = activity.getResources().getString(R.string.cancel_download);
        this.playText = activity.getResources().getString(R.string.play_file);
        this.downloadText = activity.getResources().getString(R.string.start_download);
        this.activity = activity;
        mediaItems = MessageController.getMediaMessages();

    }

    /**
     * Registers the holder with the client config object unless it already is, so reattaching the
     * same holder never registers it twice. It then asks AudioPlaybackManager to check the
     * download status of the row's message. If the lookup throws after registration, the
     * registration stays in place and the exception is dropped.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            if (!SmsApp.getClientConfig().isRegistered(holder)) {
                SmsApp.getClientConfig().register(holder);
            }

            AudioPlaybackManager.getInstance().checkDownloadStatus(mediaItems.get(holder.getAdapterPosition()));
        } catch (Exception e) {
            // the holder may no longer have a valid position
        }
    }

    /**
     * Undoes the attach-time registration, so a holder stays registered only while its view is
     * attached. The isRegistered check covers a holder whose registration never happened.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (SmsApp.getClientConfig().isRegistered(holder)) {
            SmsApp.getClientConfig().unregister(holder);
        }
    }

    /**
     * View types are layout resource ids from getItemViewType, so the type is inflated directly as
     * a layout and then mapped to its holder class. Type 0 returns null before anything is
     * inflated, and an id outside the four cases also ends in null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0)
            return null;
        // getLayout(viewType) is valid because every non-zero type is one of the four layout ids.
        // Inflating with attachToRoot false leaves adding the view to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(SmsApp.appContext.getResources().getLayout(viewType), parent, false);
        switch (viewType) {


            case R.layout.view_holder_media_explor_audio:
                return new MediaExplorAudio(this, v);
            case R.layout.view_holder_media_explor_video:
                return new MediaExplorVideo(this, v);
            case R.layout.view_holder_media_explor_file:
                return new MediaExplorFile(this, v);
            case R.layout.view_holder_media_explor_image:
                return new MediaExplorImage(this, v);


        }

        return null;
    }

    /**
     * Branches on the holder class. Each branch fills its views and then applies the same checkbox
     * rule. Any exception from a stale index, bad data or a missing view ends the whole bind in
     * the outer catch.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            Message2 message2 = mediaItems.get(position);

            if (holder instanceof MediaExplorImage) {
                final MediaExplorImage holderImage = (MediaExplorImage) holder;
                // loadImage prefers the local file and falls back to the url. The control label is
                // hidden on every bind, and only updateNotDownloaded, on a matching download
                // event, makes it visible again.
                loadImage(message2, holderImage.imgMedia);
                holderImage.lblDownloadController.setVisibility(View.GONE);


                // Checkbox rule repeated in all four branches. With no listener the checkbox keeps
                // whatever state it had. With a listener it is shown only in selection mode for a
                // consumed message, which is then checked, and hidden otherwise. Example:
                // selectionMode true and consumed false gives GONE.
                if (selectionListener != null) {
                    if (selectionMode) {
                        holderImage.chkMedia.setVisibility(View.VISIBLE);
                        if (message2.consumed) {
                            holderImage.chkMedia.setChecked(message2.consumed);
                        } else {
                            holderImage.chkMedia.setVisibility(View.GONE);
                        }
                    } else {
                        holderImage.chkMedia.setVisibility(View.GONE);
                    }
                }
            } else if (holder instanceof MediaExplorVideo) {
                final MediaExplorVideo holderVideo = (MediaExplorVideo) holder;
                final SimpleDraweeView imgMedia = holderVideo.imgMedia;
                // Requests the thumbnail from message2.url over the video placeholder, resized to
                // a square of a third of the screen width, for example 360 by 360 px on a 1080 px
                // wide screen.
                new ImageRequestBuilder().setUri(message2.url)
                        .setHierarchyBuilder(new ImageBuilder().setPlaceholderRes(R.drawable.bg_msg_video_default))
                        .setResizeOptions(AppUtils.screenSize.x / 3, AppUtils.screenSize.x / 3)
                        .setControllerListener(new AnimationCallbacks() {
                            @Override
                            public void onFailure() {
                                if (!TextUtils.isEmpty(message2.contentUri)) {
                                    final File file = new File(message2.contentUri.replace("file://", ""));
                                    if (file.exists()) {
                                        imgMedia.setImageBitmap(ThumbnailUtils.createVideoThumbnail(message2.contentUri.replace("file://", ""), MediaStore.Images.Thumbnails.MINI_KIND));
                                    }
                                }
                            }
                        }).into(imgMedia);


                if (selectionListener != null) {
                    if (selectionMode) {
                        holderVideo.chkMedia.setVisibility(View.VISIBLE);
                        if (message2.consumed) {
                            holderVideo.chkMedia.setChecked(message2.consumed);
                        } else {
                            holderVideo.chkMedia.setVisibility(View.GONE);
                        }
                    } else {
                        holderVideo.chkMedia.setVisibility(View.GONE);
                    }
                }
            } else if (holder instanceof MediaExplorAudio) {
                MediaExplorAudio holderAudio = (MediaExplorAudio) holder;
                // This branch reads its item through getAdapterPosition(), while the text fields
                // below use message2, which came from the bind position.
                Message2 item = mediaItems.get(holder.getAdapterPosition());
                final SimpleDraweeView imgMedia = holderAudio.imgMedia;

                // For a cached item, priority and retryCount are both set to 56 (7 * 8) before
                // AppUtils.loadAudioCover draws the cover with argument 3. Otherwise the cover is
                // loaded from item.url with no placeholder or resize.
                if (item.getCachedInfo().isCached()) {
                    item.priority = 7 * 8;
                    item.retryCount = 7 * 8;
                    AppUtils.loadAudioCover(item, imgMedia, 3);
                }else {
                    new ImageRequestBuilder().setUri(item.url)
                            .into(imgMedia);
                }
                // Texts come from getCachedInfo(). Time and size are joined by four non-breaking
                // spaces, which keep the gap from being split across lines. A failure is logged
                // and leaves the labels as they were.
                if (message2.path != null) {
                    try {

                        holderAudio.lblMediaExploreAudioTimeSize.setText(message2.getCachedInfo().timeText + "\u00a0\u00a0\u00a0\u00a0" + message2.getCachedInfo().sizeText);
                        holderAudio.lblAudioName.setText(message2.getCachedInfo().nameText);
                        holderAudio.lblAudioDetail.setText(message2.getCachedInfo().detailText);


                    } catch (Exception e) {
                        AppUtils.logError(AdapterMediaExplor.class, "onBindViewHolder -> MediaExplorAudio");
                    }
                }

                if (selectionListener != null) {
                    if (selectionMode) {
                        holderAudio.chkMedia.setVisibility(View.VISIBLE);
                        if (message2.consumed) {
                            holderAudio.chkMedia.setChecked(message2.consumed);
                        } else {
                            holderAudio.chkMedia.setVisibility(View.GONE);
                        }
                    } else {
                        holderAudio.chkMedia.setVisibility(View.GONE);
                    }
                }

                // Runs last so the control's label and tag follow AudioPlaybackManager's current
                // message and playing state, whatever an earlier bind of this holder left there.
                holderAudio.UpdateHolderToPlay();


            } else if (holder instanceof MediaExplorFile) {
                MediaExplorFile holderFile = (MediaExplorFile) holder;
                // Applies the same icon font file that the constructor already set on this label.
                holderFile.lblDownloadController.setTypeface(AppUtils.getTypeface("fonts/materialicons_regular.ttf"));
                if (message2.path != null) {
                    try {

                        // For file messages, path holds a JSON object. A missing "filename" makes
                        // fileName "" and the name label falls back to R.string.unknown; an empty
                        // name does the same for the label.
                        final JSONObject jData = new JSONObject(message2.path);
                        holderFile.fileName = jData.has("filename") ? jData.getString("filename") : "";
                        holderFile.lblAudioName.setText(jData.has("filename") && !TextUtils.isEmpty(jData.getString("filename")) ? jData.getString("filename") : activity.getResources().getString(R.string.unknown));
                        // Stored on the holder because updateDownloaded later shows it,
                        // upper-cased, as the control text. Example: "Report.PDF" gives "pdf" here
                        // and "PDF" on the downloaded button.
                        holderFile.fileExtension = getFileExtension(holderFile.fileName);
                        // "filesize" must be a string holding a decimal long. A missing key or a
                        // non-numeric value throws into the catch and is logged, after name and
                        // extension have already been set.
                        holderFile.lblAudioDetail.setText(AppUtils.formatFileSize(Long.parseLong(jData.getString("filesize"))) + "  " + getFileExtension(holderFile.fileName));
                    } catch (Exception e) {
                        AppUtils.logError(AdapterMediaExplor.class, "onBindViewHolder -> music left");
                    }
                }
                if (selectionListener != null) {
                    if (selectionMode) {
                        holderFile.chkMedia.setVisibility(View.VISIBLE);
                        if (message2.consumed) {
                            holderFile.chkMedia.setChecked(message2.consumed);
                        } else {
                            holderFile.chkMedia.setVisibility(View.GONE);
                        }
                    } else {
                        holderFile.chkMedia.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // a failed bind leaves the row as it is
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared static list, so the count changes as soon as another adapter instance
        // replaces it.
        return mediaItems.size();
    }

    /**
     * Returns the layout id that onCreateViewHolder inflates, chosen by a case-insensitive match
     * on the message title. A null list or any other title gives 0, for which no holder is
     * created. Example: title "MSGVIDEO" maps to the video layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (mediaItems == null)
            return 0;
        String id = mediaItems.get(position).title;
        if (id.equalsIgnoreCase("msgImage"))
            return R.layout.view_holder_media_explor_image;
        else if (id.equalsIgnoreCase("msgVideo"))
            return R.layout.view_holder_media_explor_video;
        else if (id.equalsIgnoreCase("msgAudio"))
            return R.layout.view_holder_media_explor_audio;
        else if (id.equalsIgnoreCase("msgFile"))
            return R.layout.view_holder_media_explor_file;

        return 0;
    }


    /**
     * Holds only the adapter reference; its constructor looks up no views and sets no listeners.
     */
    class MediaExplorDoc extends RecyclerView.ViewHolder {
        final AdapterMediaExplor adapter;
        public MediaExplorDoc(AdapterMediaExplor adapter, View itemView) {
            super(itemView);
            this.adapter=adapter;
        }

    }

    /**
     * Holder for generic file rows. The control label's tag is the row state, "download", "cancel"
     * or "open". The update methods set it as download events arrive, and the click listener reads
     * it to pick an action.
     */
    class MediaExplorFile extends RecyclerView.ViewHolder {
        final AdapterMediaExplor adapter;
        /**
         * Self reference so the anonymous listeners and handlers can reach this holder's position.
         * It is assigned in the constructor, before any listener can fire.
         */
        MediaExplorFile holder;
        TextView lblAudioName, lblAudioDetail, lblDownloadController;
        LinearLayout liMedia;
        ImageView imgMedia;
        ProgressView prgView;
        CheckBox chkMedia;
        public String fileExtension;
        public String fileName;

        public MediaExplorFile(AdapterMediaExplor adapter, View itemView) {
            super(itemView);
            this.adapter=adapter;
            holder = this;
            liMedia = (LinearLayout) itemView.findViewById(R.id.liMedia);
            lblDownloadController = (TextView) itemView.findViewById(R.id.lblDownloadController);
            prgView = (ProgressView) itemView.findViewById(R.id.prgView);
            imgMedia = (ImageView) itemView.findViewById(R.id.imgMedia);
            lblAudioName = (TextView) itemView.findViewById(R.id.lblAudioName);
            chkMedia = (CheckBox) itemView.findViewById(R.id.chkMedia);
            lblAudioDetail = (TextView) itemView.findViewById(R.id.lblAudioDetail);
            lblDownloadController.setTypeface(AppUtils.getTypeface("fonts/materialicons_regular.ttf"));
            lblDownloadController.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode, and on a label that no update method has tagged yet, a
                    // tap does nothing.
                    if (adapter.selectionMode)
                        return;

                    if (v.getTag() == null)
                        return;

                    switch (v.getTag().toString()) {
                        case "download":
                            // The message is looked up at tap time and captured in a final
                            // variable, so the posted task acts on it even if the row is rebound
                            // before the task runs. postDelayed with 0 queues startDownload on
                            // MessageController's task queue instead of running it inside the
                            // click.
                            final Message2 itemClick = mediaItems.get(holder.getAdapterPosition());
                            MessageController.getTaskQueue().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AudioPlaybackManager.getInstance().startDownload(itemClick, false);
                                }
                            }, 0);
                            break;
                        case "cancel":
                            // Mirrors the download case but queues stopDownload for the captured
                            // message.
                            final Message2 itemCancel = mediaItems.get(holder.getAdapterPosition());
                            MessageController.getTaskQueue().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AudioPlaybackManager.getInstance().stopDownload(itemCancel, false);
                                }
                            }, 0);
                            break;
                        case "open":
                            try {

                                final File file = new File(mediaItems.get(getAdapterPosition()).contentUri.replace("file://", ""));
                                final JSONObject jData = new JSONObject(mediaItems.get(getAdapterPosition()).path);
                                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(adapter.getFileExtension(jData.getString("filename")));
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                // When MimeTypeMap knows no type for the extension, or the
                                // extension is null, the file is offered as text/plain.
                                if (mime != null) {
                                    i.setDataAndType(Uri.fromFile(file), mime);
                                } else {
                                    i.setDataAndType(Uri.fromFile(file), "text/plain");
                                }
                                // Starts the viewer in a new task with request code 100. Any
                                // exception, including the ActivityNotFoundException raised when
                                // no app handles the intent, ends in the no_app_open_file toast.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                adapter.activity.startActivityForResult(i, 100);
                            } catch (Exception e) {
                                AppUtils.showToast(adapter.activity.getString(R.string.no_app_open_file));
                            }
                            break;
                    }
                }
            });

            // A long press reports the position through onSelect and consumes the event. A plain
            // tap reports onRange with 1, the value file and audio rows pass, while image and
            // video rows pass 2.
            liMedia.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (adapter.selectionListener != null)
                        adapter.selectionListener.onSelect(getAdapterPosition());
                    return true;
                }
            });
            liMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.selectionListener != null)
                        adapter.selectionListener.onRange(1, getAdapterPosition());
                }
            });
        }


        /**
         * Reacts to download events for this row. A negative adapter position means the holder is
         * not bound to an item, and rows whose message text is empty are skipped.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Frame event) {

            if (getAdapterPosition() < 0)
                return;

            final Message2 item = mediaItems.get(holder.getAdapterPosition());
            if (TextUtils.isEmpty(item.message))
                return;

            switch (event.flags) {
                case -3:
                    if (event.header.getDownloadId() == item.downloadId) {
                        item.visible = true;
                        item.contentUri = "file://" + event.header.getFilePath();
                        updateDownloaded();
                    }
                    break;
                case -2:
                    if (event.header.getDownloadId() == item.downloadId) {
                        updateNotDownloaded();
                    }
                    break;
                case -1:
                    if (event.header.getDownloadId() == item.downloadId) {
                        updateNotDownloaded();
                    }
                    break;
                case 1:
                    if (event.header.getDownloadId() == item.downloadId) {
                        updateDownloadingView();
                    }
                    break;
                case 2:
                    LogDispatcher.log("babiDownload-Cross", "BaseCell , connected DownloadId= " + item.downloadId);
                    break;
                // updateDownloadingView resets the bar to 0, so it must run before
                // updateDownloading sets the fraction; in the other order the bar would stay at 0.
                // Example: 512 of 2048 bytes gives 0.25.
                case 3:
                    if (event.header.getDownloadId() == item.downloadId) {
                        updateDownloadingView();
                        updateDownloading(3, event.header.getDownloadedBytes(), event.header.getTotalBytes(), event.header.getSpeed());
                    }
                    break;
                case 6:
                    if (event.header.getDownloadId() == item.downloadId){
                        updateDownloadingView();
                    }
                    break;
                case 7:
                    if (event.id == item.serverId)
                        updateDownloaded();
                    break;
                case 8:
                    if (event.id == item.serverId) {
                        updateNotDownloaded();
                    }
            }
        }

        /**
         * Shows the bar at 0 and sets both label and tag to cancel, so the next tap on the control
         * stops the download.
         */
        public void updateDownloadingView() {
            prgView.setVisibility(View.VISIBLE);
            prgView.setProgress(0);

            lblDownloadController.setText(adapter.cancelText);
            lblDownloadController.setTag("cancel");
        }

        /**
         * State 1 shows the bar at a small starting value of 0.01, and state 3 sets downloaded
         * over total. Any other state only sets the tag. Both counts are floats, so the ratio
         * keeps its fraction, for example 3000 / 12000 = 0.25.
         */
        public void updateDownloading(int state, float downloadedBytesCount, float totalBytesCount, @Nullable Integer speedInBytesPerSec) {
            lblDownloadController.setTag("cancel");
            switch (state) {
                case 1:
                    prgView.setVisibility(View.VISIBLE);
                    prgView.setProgress(0.01f);
                    break;
                case 3:
                    prgView.setProgress((downloadedBytesCount) / (totalBytesCount));
                    break;
            }
        }

        /**
         * Hides the bar and restores the download label and tag, so the next tap starts a new
         * download.
         */
        public void updateNotDownloaded() {
            prgView.setVisibility(View.GONE);
            lblDownloadController.setText(adapter.activity.getResources().getString(R.string.start_download));
            lblDownloadController.setTag("download");
        }

        public void updateDownloaded() {
            prgView.setVisibility(View.GONE);
            lblDownloadController.setTag("open");
            // Shows the extension as the button label; fileExtension is null when the name has no
            // dot, and the label is then left empty.
            lblDownloadController.setText(fileExtension != null ? fileExtension.toUpperCase() : "");
        }
    }

    /**
     * Holder for video rows. It keeps no tag: the text on the control label is its state. The
     * label and the thumbnail both react to taps by comparing that text with downloadText,
     * cancelText and playText.
     */
    class MediaExplorVideo extends RecyclerView.ViewHolder {
        final AdapterMediaExplor adapter;
        MediaExplorVideo holder;
        SimpleDraweeView imgMedia;
        RelativeLayout rlMedia;
        TextView lblDownloadController;
        ProgressView prgView;
        CheckBox chkMedia;

        public MediaExplorVideo(AdapterMediaExplor adapter, View itemView) {
            super(itemView);
            this.adapter=adapter;
            holder = this;
            rlMedia = (RelativeLayout) itemView.findViewById(R.id.rlMedia);
            lblDownloadController = (TextView) itemView.findViewById(R.id.lblDownloadController);
            prgView = (ProgressView) itemView.findViewById(R.id.prgView);
            chkMedia = (CheckBox) itemView.findViewById(R.id.chkMedia);
            imgMedia = (SimpleDraweeView) itemView.findViewById(R.id.imgMedia);
            // Sizes the thumbnail before the listeners are attached, matching the resize options
            // used when loading.
            creatView();
            lblDownloadController.setTypeface(AppUtils.getTypeface("fonts/materialicons_regular.ttf"));
            lblDownloadController.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode every tap is passed to onRange(2, position) instead of any
                    // download or play action.
                    if (adapter.selectionMode) {
                        adapter.selectionListener.onRange(2, getAdapterPosition());
                        return;
                    }

                    // The comparison is case-insensitive on the displayed text, and text that
                    // matches none of the three strings does nothing.
                    if (lblDownloadController.getText().toString().equalsIgnoreCase(adapter.downloadText)) {
                        final Message2 itemClick = mediaItems.get(holder.getAdapterPosition());
                        MessageController.getTaskQueue().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AudioPlaybackManager.getInstance().startDownload(itemClick, false);
                            }
                        }, 0);
                    } else if (lblDownloadController.getText().toString().equalsIgnoreCase(adapter.cancelText)) {
                        final Message2 itemClick = mediaItems.get(holder.getAdapterPosition());
                        MessageController.getTaskQueue().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AudioPlaybackManager.getInstance().stopDownload(itemClick, false);
                            }
                        }, 0);
                    } else if (lblDownloadController.getText().toString().equalsIgnoreCase(adapter.playText)) {

                        // For the play label, a missing local file at getLocalUri() queues a new
                        // download. An existing file hands the position to onRange(2, ...), and
                        // nothing happens when there is no listener.
                        if (!new File(mediaItems.get(getAdapterPosition()).getLocalUri()).exists()) {
                            final Message2 itemClick = mediaItems.get(holder.getAdapterPosition());
                            MessageController.getTaskQueue().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AudioPlaybackManager.getInstance().startDownload(itemClick, false);
                                }
                            }, 0);

                        } else if (adapter.selectionListener != null)
                            adapter.selectionListener.onRange(2, getAdapterPosition());
                    }
                }
            });
            // Repeats the label's dispatch, so a tap on the thumbnail and a tap on the label have
            // the same effect.
            imgMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.selectionMode) {
                        adapter.selectionListener.onRange(2, getAdapterPosition());
                        return;
                    }

                    if (lblDownloadController.getText().toString().equalsIgnoreCase(adapter.downloadText)) {
                        final Message2 itemClick = mediaItems.get(holder.getAdapterPosition());
                        MessageController.getTaskQueue().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AudioPlaybackManager.getInstance().startDownload(itemClick, false);
                            }
                        }, 0);
                    } else if (lblDownloadController.getText().toString().equalsIgnoreCase(adapter.cancelText)) {
                        final Message2 itemClick = mediaItems.get(holder.getAdapterPosition());
                        MessageController.getTaskQueue().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AudioPlaybackManager.getInstance().stopDownload(itemClick, false);
                            }
                        }, 0);
                    } else if (lblDownloadController.getText().toString().equalsIgnoreCase(adapter.playText)) {
                        if (!new File(mediaItems.get(getAdapterPosition()).getLocalUri()).exists()) {
                            final Message2 itemClick = mediaItems.get(holder.getAdapterPosition());
                            MessageController.getTaskQueue().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AudioPlaybackManager.getInstance().startDownload(itemClick, false);
                                }
                            }, 0);

                        } else if (adapter.selectionListener != null)
                            adapter.selectionListener.onRange(2, getAdapterPosition());
                    }
                }
            });

            // Long presses on either view report onSelect and consume the event, so no plain tap
            // follows.
            lblDownloadController.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (adapter.selectionListener != null)
                        adapter.selectionListener.onSelect(getAdapterPosition());
                    return true;
                }
            });
            imgMedia.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (adapter.selectionListener != null)
                        adapter.selectionListener.onSelect(getAdapterPosition());
                    return true;
                }
            });


        }

        /**
         * Makes the thumbnail a square of a third of the screen width using integer division.
         * Example: a 1080 px wide screen gives 360 by 360.
         */
        private void creatView() {
            RelativeLayout.LayoutParams rpm = new RelativeLayout.LayoutParams(AppUtils.screenSize.x / 3, AppUtils.screenSize.x / 3);
            imgMedia.setLayoutParams(rpm);
        }

        /**
         * Same flag table as the file row. Because this row is keyed on text, its update methods
         * change only the label text and the bar.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Frame event) {

            if (getAdapterPosition() < 0)
                return;

            final Message2 item = mediaItems.get(holder.getAdapterPosition());
            if (TextUtils.isEmpty(item.message))
                return;

            switch (event.flags) {
                case -3:
                    if (event.header.getDownloadId() == item.downloadId) {
                        item.visible = true;
                        item.contentUri = "file://" + event.header.getFilePath();
                        updateDownloaded();
                    }
                    break;
                case -2:
                    if (event.header.getDownloadId() == item.downloadId) {
                        updateNotDownloaded();
                    }
                    break;
                case -1:
                    if (event.header.getDownloadId() == item.downloadId) {
                        updateNotDownloaded();
                    }
                    break;
                case 1:
                    if (event.header.getDownloadId() == item.downloadId) {
                        updateDownloadingView();
                    }
                    break;
                case 2:
                    LogDispatcher.log("babiDownload-Cross", "BaseCell , connected DownloadId= " + item.downloadId);
                    break;
                case 3:
                    if (event.header.getDownloadId() == item.downloadId) {
                        updateDownloadingView();
                        updateDownloading(3, event.header.getDownloadedBytes(), event.header.getTotalBytes(), event.header.getSpeed());
                    }
                    break;
                case 6:
                    if (event.header.getDownloadId() == item.downloadId){
                        updateDownloadingView();
                    }
                    break;
                case 7:
                    if (event.id == item.serverId)
                        updateDownloaded();
                    break;
                case 8:
                    if (event.id == item.serverId) {
                        updateNotDownloaded();
                    }
            }
        }

        /**
         * Setting cancelText here is what makes the next tap, on label or thumbnail, a stop
         * request.
         */
        public void updateDownloadingView() {
            prgView.setVisibility(View.VISIBLE);
            prgView.setProgress(0);

            lblDownloadController.setText(adapter.cancelText);
        }

        public void updateDownloading(int state, float downloadedBytesCount, float totalBytesCount, @Nullable Integer speedInBytesPerSec) {
            switch (state) {
                case 1:
                    prgView.setVisibility(View.VISIBLE);
                    prgView.setProgress(0.01f);
                    break;
                case 3:
                    prgView.setProgress((downloadedBytesCount) / (totalBytesCount));
                    break;
            }
        }

        /**
         * Uses the same resource as downloadText, so the click handler's text comparison sees the
         * download state.
         */
        public void updateNotDownloaded() {
            prgView.setVisibility(View.GONE);
            lblDownloadController.setText(adapter.activity.getResources().getString(R.string.start_download));
        }

        /**
         * playText is what the click handlers read as the play state.
         */
        public void updateDownloaded() {
            prgView.setVisibility(View.GONE);
            lblDownloadController.setText(adapter.playText);
        }
    }

    /**
     * Holder for image rows. Like the video row it is keyed on label text, but any text other than
     * the download or cancel strings counts as play. The label is hidden once downloaded, and the
     * picture is reloaded from the local file through loadImage.
     */
    class MediaExplorImage extends RecyclerView.ViewHolder {
        final AdapterMediaExplor adapter;
        MediaExplorImage holder;
        SimpleDraweeView imgMedia;
        RelativeLayout rlMedia;
        TextView lblDownloadController;
        ProgressView prgView;
        CheckBox chkMedia;

        public MediaExplorImage(AdapterMediaExplor adapter, View itemView) {
            super(itemView);
            this.adapter=adapter;
            holder = this;
            rlMedia = (RelativeLayout) itemView.findViewById(R.id.rlMedia);
            lblDownloadController = (TextView) itemView.findViewById(R.id.lblDownloadController);
            prgView = (ProgressView) itemView.findViewById(R.id.prgView);
            chkMedia = (CheckBox) itemView.findViewById(R.id.chkMedia);
            imgMedia = (SimpleDraweeView) itemView.findViewById(R.id.imgMedia);
            lblDownloadController.setTypeface(AppUtils.getTypeface("fonts/materialicons_regular.ttf"));
            creatView();
            lblDownloadController.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.selectionMode) {
                        adapter.selectionListener.onRange(2, getAdapterPosition());
                        return;
                    }

                    if (lblDownloadController.getText().toString().equalsIgnoreCase(adapter.downloadText)) {
                        final Message2 itemClick = mediaItems.get(holder.getAdapterPosition());
                        MessageController.getTaskQueue().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AudioPlaybackManager.getInstance().startDownload(itemClick, false);
                            }
                        }, 0);
                    } else if (lblDownloadController.getText().toString().equalsIgnoreCase(adapter.cancelText)) {
                        final Message2 itemClick = mediaItems.get(holder.getAdapterPosition());
                        MessageController.getTaskQueue().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AudioPlaybackManager.getInstance().stopDownload(itemClick, false);
                            }
                        }, 0);
                    } else {
                        if (!new File(mediaItems.get(getAdapterPosition()).getLocalUri()).exists()) {
                            final Message2 itemClick = mediaItems.get(holder.getAdapterPosition());
                            MessageController.getTaskQueue().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AudioPlaybackManager.getInstance().startDownload(itemClick, false);
                                }
                            }, 0);

                        } else if (adapter.selectionListener != null)
                            adapter.selectionListener.onRange(2, getAdapterPosition());
                    }
                }
            });
            imgMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The try/catch sends any failure here, such as an index error from a stale
                    // position, to ErrorLogger instead of out of the click.
                    try {
                        if (adapter.selectionMode) {
                            adapter.selectionListener.onRange(2, getAdapterPosition());
                            return;
                        }

                        if (lblDownloadController.getText().toString().equalsIgnoreCase(adapter.downloadText)) {
                            final Message2 itemClick = mediaItems.get(holder.getAdapterPosition());
                            MessageController.getTaskQueue().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AudioPlaybackManager.getInstance().startDownload(itemClick, false);
                                }
                            }, 0);
                        } else if (lblDownloadController.getText().toString().equalsIgnoreCase(adapter.cancelText)) {
                            final Message2 itemClick = mediaItems.get(holder.getAdapterPosition());
                            MessageController.getTaskQueue().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AudioPlaybackManager.getInstance().stopDownload(itemClick, false);
                                }
                            }, 0);
                        } else {
                            if (!new File(mediaItems.get(getAdapterPosition()).getLocalUri()).exists()) {
                                final Message2 itemClick = mediaItems.get(holder.getAdapterPosition());
                                MessageController.getTaskQueue().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioPlaybackManager.getInstance().startDownload(itemClick, false);
                                    }
                                }, 0);

                            } else if (adapter.selectionListener != null)
                                adapter.selectionListener.onRange(2, getAdapterPosition());

                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
            });


            lblDownloadController.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (adapter.selectionListener != null)
                        adapter.selectionListener.onSelect(getAdapterPosition());
                    return true;
                }
            });
            imgMedia.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (adapter.selectionListener != null)
                        adapter.selectionListener.onSelect(getAdapterPosition());
                    return true;
                }
            });
        }

        private void creatView() {
            RelativeLayout.LayoutParams rpm = new RelativeLayout.LayoutParams(AppUtils.screenSize.x / 3, AppUtils.screenSize.x / 3);
            imgMedia.setLayoutParams(rpm);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Frame event) {

            if (getAdapterPosition() < 0)
                return;

            final Message2 item = mediaItems.get(holder.getAdapterPosition());
            if (TextUtils.isEmpty(item.message))
                return;

            switch (event.flags) {
                // After the new path is stored, loadHighQuality reloads the picture, and loadImage
                // then finds the local file through contentUri.
                case -3:
                    if (event.header.getDownloadId() == item.downloadId) {
                        item.visible = true;
                        item.contentUri = "file://" + event.header.getFilePath();
                        updateDownloaded();
                        loadHighQuality(holder.getAdapterPosition());
                    }
                    break;
                case -2:
                    if (event.header.getDownloadId() == item.downloadId) {
                        updateNotDownloaded();
                    }
                    break;
                case -1:
                    if (event.header.getDownloadId() == item.downloadId) {
                        updateNotDownloaded();
                    }
                    break;
                case 1:
                    if (event.header.getDownloadId() == item.downloadId) {
                        updateDownloadingView();
                    }
                    break;
                case 2:
                    LogDispatcher.log("babiDownload-Cross", "BaseCell , connected DownloadId= " + item.downloadId);
                    break;
                case 3:
                    if (event.header.getDownloadId() == item.downloadId){
                        updateDownloadingView();
                        updateDownloading(3, event.header.getDownloadedBytes(), event.header.getTotalBytes(), event.header.getSpeed());
                    }
                    break;
                case 6:
                    if (event.header.getDownloadId() == item.downloadId){
                        updateDownloadingView();
                    }
                    break;
                case 7:
                    // Also reloads, using whatever contentUri the message already holds.
                    if (event.id == item.serverId) {
                        updateDownloaded();
                        loadHighQuality(holder.getAdapterPosition());
                    }
                    break;
                case 8:
                    if (event.id == item.serverId) {
                        updateNotDownloaded();
                    }
            }
        }

        public void updateDownloadingView() {
            prgView.setVisibility(View.VISIBLE);
            prgView.setProgress(0);

            lblDownloadController.setText(adapter.cancelText);
        }

        public void updateDownloading(int state, float downloadedBytesCount, float totalBytesCount, @Nullable Integer speedInBytesPerSec) {
            switch (state) {
                case 1:
                    prgView.setVisibility(View.VISIBLE);
                    prgView.setProgress(0.01f);
                    break;
                case 3:
                    prgView.setProgress((downloadedBytesCount) / (totalBytesCount));
                    break;
            }
        }

        /**
         * Makes the label visible again, since bind and updateDownloaded hide it.
         */
        public void updateNotDownloaded() {
            prgView.setVisibility(View.GONE);
            lblDownloadController.setVisibility(View.VISIBLE);
            lblDownloadController.setText(adapter.activity.getResources().getString(R.string.start_download));
        }

        /**
         * playText is set before the label is hidden, so the hidden label still reads as the play
         * state for the thumbnail's click handler.
         */
        public void updateDownloaded() {
            prgView.setVisibility(View.GONE);
            lblDownloadController.setText(adapter.playText);
            lblDownloadController.setVisibility(View.GONE);
        }

        /**
         * Reloads through the adapter's loadImage. adapterPosition must be a valid index into
         * mediaItems.
         */
        public void loadHighQuality(int adapterPosition) {
            adapter.loadImage(mediaItems.get(adapterPosition), imgMedia);
        }
    }

    /**
     * Holder for audio rows. Like the file row its control is tag-driven, with tags "download",
     * "cancel", "play" and "pause". It also follows AudioPlaybackManager's current message, so the
     * label can show the playing state. Several event types carrying a downloadId make it rebind
     * itself.
     */
    class MediaExplorAudio extends RecyclerView.ViewHolder {
        boolean isDownloaded = false;
        SimpleDraweeView imgMedia;
        TextView lblAudioName, lblAudioDetail, lblDownloadController, lblMediaExploreAudioTimeSize;
        LinearLayout liMedia;
        ProgressView prgView;
        CheckBox chkMedia;
        MediaExplorAudio holder;
        final AdapterMediaExplor adapter;
        public MediaExplorAudio(AdapterMediaExplor adapteri, View itemView) {
            super(itemView);
            this.adapter=adapteri;
            liMedia = (LinearLayout) itemView.findViewById(R.id.liMedia);
            lblDownloadController = (TextView) itemView.findViewById(R.id.lblDownloadController);
            prgView = (ProgressView) itemView.findViewById(R.id.prgView);
            imgMedia = (SimpleDraweeView) itemView.findViewById(R.id.imgMedia);
            lblAudioName = (TextView) itemView.findViewById(R.id.lblAudioName);
            chkMedia = (CheckBox) itemView.findViewById(R.id.chkMedia);
            lblAudioDetail = (TextView) itemView.findViewById(R.id.lblAudioDetail);
            lblMediaExploreAudioTimeSize = (TextView) itemView.findViewById(R.id.lblMediaExploreAudioTimeSize);
            lblDownloadController.setTypeface(AppUtils.getTypeface("fonts/materialicons_regular.ttf"));
            liMedia.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (adapter.selectionListener != null)
                        adapter.selectionListener.onSelect(getAdapterPosition());
                    return true;
                }
            });
            liMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.selectionListener != null)
                        adapter.selectionListener.onRange(1, getAdapterPosition());
                }
            });
            // Assigned after the first listeners are attached but still inside the constructor, so
            // it is set before any of them can run.
            holder=this;
            lblDownloadController.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.selectionMode)
                        return;

                    // A row that has not had a state set yet carries no tag and ignores the
                    // click, like the file row.
                    if (v.getTag() == null)
                        return;

                    // "download" goes through postDownload and "cancel" queues stopDownload.
                    // "play" and "pause" both call playAudio with the row's message directly in
                    // the click, without the task queue.
                    switch (v.getTag().toString()) {
                        case "download":
                            final Message2 itemClick = mediaItems.get(holder.getAdapterPosition());
                            postDownload(itemClick);
                            break;
                        case "cancel":
                            final Message2 itemCancel = mediaItems.get(holder.getAdapterPosition());
                            MessageController.getTaskQueue().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AudioPlaybackManager.getInstance().stopDownload(itemCancel, false);
                                }
                            }, 0);
                            break;
                        case "pause":
                        case "play":
                            AudioPlaybackManager.getInstance().playAudio(mediaItems.get(holder.getAdapterPosition()));
                            break;
                    }
                }
            });
        }


        /**
         * Queues startDownload for the captured message on MessageController's task queue with
         * zero delay.
         */
        private void postDownload(final Message2 itemClick) {
            MessageController.getTaskQueue().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AudioPlaybackManager.getInstance().startDownload(itemClick, false);
                }
            }, 0);
        }

        /**
         * Same flag table as the other rows. After -3 or flag 7, when this row's message is
         * AudioPlaybackManager's current one, UpdateHolderToPlay runs and overrides the label that
         * updateDownloaded chose.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Frame event) {

            if (getAdapterPosition() < 0)
                return;

            final Message2 item = mediaItems.get(holder.getAdapterPosition());
            if (TextUtils.isEmpty(item.message))
                return;

            switch (event.flags) {
                case -3:
                    if (event.header.getDownloadId() == item.downloadId) {
                        item.visible = true;
                        item.contentUri = "file://" + event.header.getFilePath();
                        updateDownloaded();
                        if (AudioPlaybackManager.getInstance().getCurrentMessage().localId == item.localId)
                            UpdateHolderToPlay();
                    }
                    break;
                case -2:
                    if (event.header.getDownloadId() == item.downloadId) {
                        updateNotDownloaded();
                    }
                    break;
                case -1:
                    if (event.header.getDownloadId() == item.downloadId) {
                        updateNotDownloaded();
                    }
                    break;
                case 1:
                    if (event.header.getDownloadId() == item.downloadId) {
                        updateDownloadingView();
                    }
                    break;
                case 2:
                    LogDispatcher.log("babiDownload-Cross", "BaseCell , connected DownloadId= " + item.downloadId);
                    break;
                case 3:
                    if (event.header.getDownloadId() == item.downloadId) {
                        updateDownloadingView();
                        updateDownloading(3, event.header.getDownloadedBytes(), event.header.getTotalBytes(), event.header.getSpeed());
                    }
                    break;
                case 6:
                    if (event.header.getDownloadId() == item.downloadId){
                        updateDownloadingView();
                    }
                    break;
                case 7:
                    if (event.id == item.serverId) {
                        updateDownloaded();
                        if (AudioPlaybackManager.getInstance().getCurrentMessage().localId == item.localId)
                            UpdateHolderToPlay();
                    }
                    break;
                case 8:
                    if (event.id == item.serverId) {
                        updateNotDownloaded();
                    }
            }
        }

        public void updateDownloadingView() {
            prgView.setVisibility(View.VISIBLE);
            prgView.setProgress(0);

            lblDownloadController.setText(adapter.cancelText);
            lblDownloadController.setTag("cancel");
        }

        public void updateDownloading(int state, float downloadedBytesCount, float totalBytesCount, @Nullable Integer speedInBytesPerSec) {
            lblDownloadController.setTag("cancel");
            switch (state) {
                case 1:
                    prgView.setVisibility(View.VISIBLE);
                    prgView.setProgress(0.01f);
                    break;
                case 3:
                    prgView.setProgress((downloadedBytesCount) / (totalBytesCount));
                    break;
            }
        }

        public void updateNotDownloaded() {
            prgView.setVisibility(View.GONE);
            lblDownloadController.setText(adapter.activity.getResources().getString(R.string.start_download));
            lblDownloadController.setTag("download");
        }

        /**
         * Picks cancelText when this row's message is the current playback message and playText
         * otherwise, but sets tag "play" either way, so a tap calls playAudio in both cases. It
         * indexes mediaItems by getLayoutPosition(), not by the adapter position.
         */
        public void updateDownloaded() {
            prgView.setVisibility(View.GONE);

            if(AudioPlaybackManager.getInstance().getCurrentMessage().localId == mediaItems.get(getLayoutPosition()).localId)
                lblDownloadController.setText(adapter.cancelText);
            else
                lblDownloadController.setText(adapter.playText);

            isDownloaded = true;
            lblDownloadController.setTag("play");
        }

        /**
         * For the current playback message with an existing local file: while playing, it shows
         * cancelText with tag "pause". Otherwise it shows playText with tag "play" and puts the
         * player's current position, formatted by formatDuration, in the time label. The current
         * message without a local file changes nothing, and any other message gets playText and
         * tag "play".
         */
        public void UpdateHolderToPlay() {
            Message2 item = mediaItems.get(holder.getAdapterPosition());
            if (AudioPlaybackManager.getInstance().getCurrentMessage().localId == item.localId) {
                if (!TextUtils.isEmpty(item.contentUri) && new File(item.contentUri.replace("file://", "")).exists()) {
                    if (AudioPlaybackManager.getInstance().isPlayingNow()) {
                        lblDownloadController.setText(adapter.cancelText);
                        lblDownloadController.setTag("pause");

                    } else {
                        lblDownloadController.setText(adapter.playText);
                        lblDownloadController.setTag("play");
                        lblMediaExploreAudioTimeSize.setText(AppUtils.formatDuration(AudioPlaybackManager.getInstance().getMediaPlayer().getCurrentPosition()));
                    }
                }
            } else {
                lblDownloadController.setText(adapter.playText);
                lblDownloadController.setTag("play");
            }
        }

        /**
         * When event.value equals this row's downloadId, notifyItemChanged rebinds the row, which
         * reruns onBindViewHolder and so UpdateHolderToPlay. The Priority, Depth, Length and
         * Offset handlers below apply the same rule to their own event types.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Rank event) {

            final Message2 item;
            // A negative position means the holder is not bound, so the handler returns before
            // indexing the list.
            if (holder.getAdapterPosition() >= 0)
                item = mediaItems.get(holder.getAdapterPosition());
            else
                return;

            if (TextUtils.isEmpty(item.message))
                return;

            if (event.value == item.downloadId)
                adapter.notifyItemChanged(holder.getAdapterPosition());

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Priority event) {
            final Message2 item;
            if (holder.getAdapterPosition() >= 0)
                item = mediaItems.get(holder.getAdapterPosition());
            else
                return;

            if (TextUtils.isEmpty(item.message))
                return;

            if (event.value == item.downloadId)
                adapter.notifyItemChanged(holder.getAdapterPosition());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Depth event) {
            final Message2 item;
            if (holder.getAdapterPosition() >= 0)
                item = mediaItems.get(holder.getAdapterPosition());
            else
                return;

            if (TextUtils.isEmpty(item.message))
                return;

            if (event.value == item.downloadId)
                adapter.notifyItemChanged(holder.getAdapterPosition());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Length event) {
            final Message2 item;
            if (holder.getAdapterPosition() >= 0)
                item = mediaItems.get(holder.getAdapterPosition());
            else
                return;

            if (TextUtils.isEmpty(item.message))
                return;

            if (event.value == item.downloadId)
                adapter.notifyItemChanged(holder.getAdapterPosition());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Offset event) {
            final Message2 item;
            if (holder.getAdapterPosition() >= 0)
                item = mediaItems.get(holder.getAdapterPosition());
            else
                return;

            if (TextUtils.isEmpty(item.message))
                return;

            if (event.value == item.downloadId)
                adapter.notifyItemChanged(holder.getAdapterPosition());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Version2 event) {
            holder.getAdapterPosition();
        }
    }

    /**
     * Has three paths. An existing local file is loaded from contentUri, and if that load fails
     * the file is deleted, contentUri is cleared and the cache entry for localId is dropped, so
     * the next bind uses the url. A contentUri whose file is gone is cleared up front and the url
     * is loaded. An empty contentUri loads the url with no failure handling.
     */
    final void loadImage(final Message2 message2, final SimpleDraweeView imgMedia) {
        if (!TextUtils.isEmpty(message2.contentUri)) {
            final File file = new File(message2.contentUri.replace("file://", ""));
            if (file.exists()) {
                new ImageRequestBuilder().setUri(message2.contentUri)
                        .setHierarchyBuilder(new ImageBuilder().setPlaceholderRes(R.drawable.bg_msg_media_default))
                        .setResizeOptions(AppUtils.screenSize.x / 3, AppUtils.screenSize.x / 3)
                        .setControllerListener(new AnimationCallbacks() {
                            @Override
                            public void onFailure() {
                                file.delete();
                                message2.contentUri = null;
                                SmsApp.dataManager.clearFileCache(message2.localId);
                            }
                        }).into(imgMedia);

            } else {
                // The stale path and its cache entry are dropped before the remote request, so
                // later binds take the url branch directly.
                message2.contentUri = null;
                SmsApp.dataManager.clearFileCache(message2.localId);
                new ImageRequestBuilder().setUri(message2.url)
                        .setHierarchyBuilder(new ImageBuilder().setPlaceholderRes(R.drawable.bg_msg_media_default))
                        .setResizeOptions(AppUtils.screenSize.x / 3, AppUtils.screenSize.x / 3)
                        .setControllerListener(new AnimationCallbacks() {
                            @Override
                            public void onFailure() {
                                file.delete();
                                message2.contentUri = null;
                                SmsApp.dataManager.clearFileCache(message2.localId);
                            }
                        }).into(imgMedia);
            }

        } else
            new ImageRequestBuilder().setUri(message2.url)
                    .setHierarchyBuilder(new ImageBuilder().setPlaceholderRes(R.drawable.bg_msg_media_default))
                    .setResizeOptions(AppUtils.screenSize.x / 3, AppUtils.screenSize.x / 3).into(imgMedia);
    }

    /**
     * Clears every consumed flag and rebinds all rows. While selectionMode stays true, the bind
     * rule then hides every checkbox.
     */
    public final void clearSelection() {
        for (int i = 0; i < mediaItems.size(); i++)
            mediaItems.get(i).consumed = false;
        notifyDataSetChanged();
    }

    /**
     * Returns the lower-cased text after the last dot, ignoring anything from the first '?' and
     * cutting at the first '%' or '/' after that dot. Examples: "Clip.MP4?token=1" gives "mp4",
     * "a.tar.gz" gives "gz", "dir.v2/readme" gives "v2". A name with no dot, including the empty
     * string, gives null.
     */
    static String getFileExtension(String str) {
        try {
            String rvSt;
            if (str.indexOf("?") >= 0)
                rvSt = str.substring(0, str.indexOf("?"));
            else
                rvSt = str;

            if (rvSt.lastIndexOf(".") == -1)
                return null;
            else {
                String ext = rvSt.substring(rvSt.lastIndexOf(".") + 1);
                if (ext.indexOf("%") >= 0) {
                    ext = ext.substring(0, ext.indexOf("%"));
                }
                if (ext.indexOf("/") >= 0) {
                    ext = ext.substring(0, ext.indexOf("/"));
                }
                return ext.toLowerCase();

            }
        } catch (Exception e) {
            // A null input throws inside the try and returns this fixed string instead of null.
            return "\u0646\u0627\u0634\u0646\u0646\u0627\u0633";
        }
    }
}
