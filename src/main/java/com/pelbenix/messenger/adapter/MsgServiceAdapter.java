/*
 * Renders one conversation as a RecyclerView list whose only data source is the shared message
 * list in MessageController. getItemViewType maps each message's flags and title to a layout id or
 * a cell code, and onCreateViewHolder builds the matching holder. onBindViewHolder then fills
 * text, media, counters, selection tint and day dividers. Media rows on screen are kept in
 * attachedHolders between the attach and detach callbacks, and the @Subscribe handlers use that
 * list to push download and upload progress into the rows. Static helpers handle deleting, liking,
 * uploads, media viewing and payment requests for the row holders. The constructor must run before
 * any bind because it prepares theme drawables and the shared auto downloader.
 */
package com.pelbenix.messenger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.TagConstraint;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Adv.AdsBaseCell;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.demo.Cell.BotCell;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.MediaViewerFragment;
import unnamed.ServiceTextHolder;
import unnamed.ItemClickListener2;
import unnamed.EmojiHolder;
import unnamed.PhotoHolder;
import unnamed.ServiceImageHolder;
import unnamed.ServiceVideoHolder;
import unnamed.ServiceFileHolder;
import unnamed.ServiceLinkHolder;
import unnamed.ApiConfig;
import unnamed.ChatroomCache;
import unnamed.JobManagerFactory;
import unnamed.MessageController;
import unnamed.AdsClickListener;
import unnamed.BotButtonListener;
import unnamed.EmojiCounter;
import unnamed.Frame;
import unnamed.MessageChangedEvent;
import unnamed.UploadTask;
import unnamed.Payload;
import unnamed.MessageUpdateEvent;
import unnamed.ChatGroup;
import unnamed.RecyclerEntry;
import unnamed.ItemInfo;
import unnamed.Message2;
import unnamed.CommandSender;
import unnamed.OfflineCleanupTask;
import unnamed.LogDispatcher;
import unnamed.AudioPlaybackManager;
import unnamed.AppUtils;
import unnamed.DampedOscillationInterpolator;
import unnamed.SecurePreferences;
import unnamed.ThemeDrawables;
import unnamed.ServiceHandler;
import unnamed.SoundPlayer;
import unnamed.ImageRequestBuilder;
import unnamed.ImageBuilder;
import unnamed.AvatarBuilder;
import unnamed.ErrorLogger;
import unnamed.DownloadManager;
import unnamed.SendMessageJob;
import unnamed.FileUploadJob;

public class MsgServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean enabled = true;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * adapter. Playing voice and music rows post progress runnables here. A paused current track
     * calls removeCallbacksAndMessages(null), which drops every pending runnable on this handler,
     * not only that row's.
     */
    public final Handler handler = new Handler();
    /**
     * Set to true by startThread just before the worker thread is started.
     */
    public boolean running = true;
    /**
     * Set in onAttachedToRecyclerView and null before that. The download event handlers and
     * updateLikeCounts look holders up through it by position, so those paths need the adapter to
     * be attached.
     */
    public RecyclerView recyclerView;
    /**
     * Holders whose message title is in ApiConfig.mediaTypes, added in onViewAttachedToWindow and
     * removed in onViewDetachedFromWindow. The download event handler scans only this list, so a
     * media row that is off screen receives no progress calls.
     */
    public ArrayList<RecyclerView.ViewHolder> attachedHolders = new ArrayList<>();
    /**
     * Host fragment: openMediaViewer hides its keyboard and panels and places the viewer in its
     * child fragment manager, and each bot cell receives it when created.
     */
    public ComposeServiceFragment fragment;
    public boolean jumpPending;
    public ItemClickListener2 listener;
    /**
     * Worker started by startThread; a second call replaces this reference with a new thread.
     */
    public Thread thread;
    /**
     * One listener shared by every bot cell: onCreateViewHolder hands it to each cell it builds
     * for view type 300.
     */
    BotButtonListener botCellListener = new MsgServiceAdapter$4(this);
    /**
     * One listener shared by every ad cell built for view type 400.
     */
    AdsClickListener adsCellListener = new MsgServiceAdapter$12(this);
    final MainActivity activity;
    /**
     * Never null after the constructor. Its isPrivate, type and isPinned decide whether like and
     * view counters show. chatId filters incoming count updates and is sent with like commands,
     * and groupId is passed to the media viewer.
     */
    ChatGroup config;
    MediaPlayer mediaPlayer;
    private SoundPlayer callback;
    /**
     * Passed to MessageController when messages are removed or marked deleted, and when a finished
     * download's file path is stored.
     */
    public long conversationId;
    String text;

    /**
     * The order matters. config is defaulted first, and the shared auto downloader and the theme
     * drawables are prepared before any row can bind, because attach and bind call autoDownloader
     * and read ThemeDrawables. The worker thread starts last.
     */
    public MsgServiceAdapter(MainActivity mainActivity, long conversationId, ChatGroup config, SoundPlayer SoundPlayer, ComposeServiceFragment composeServiceFragment) {
        this.activity = mainActivity;
        // A null config becomes an empty ChatGroup, so every later read of a config field can skip
        // a null check.
        if (config == null) {
            this.config = new ChatGroup();
        } else {
            this.config = config;
        }
        this.callback = SoundPlayer;
        this.fragment = composeServiceFragment;
        this.conversationId = conversationId;
        // AudioPlaybackManager is a singleton, so the auto downloader is created once and later
        // adapters reuse it. onViewAttachedToWindow, the voice row error path, downloadFile and
        // the bus handlers all call it without checking for null.
        if (AudioPlaybackManager.getInstance().autoDownloader == null) {
            AudioPlaybackManager.getInstance().initAutoDownloader();
        }
        // Called on every construction with the current activity, before any bind. bindCounters
        // and bindViewCount read the liked, not liked, views, failed and pending drawables from
        // ThemeDrawables.
        ThemeDrawables.init(this.activity);

        startThread();
    }

    /**
     * Marks the adapter running and starts a new Thread around the runnable tied to this adapter.
     * Each call builds a fresh Thread because a Java thread can be started only once.
     */
    public final void startThread() {
        this.running = true;
        this.thread = new Thread(new MsgServiceAdapter$1(this));
        this.thread.start();
    }

    /**
     * Counts straight from the shared list, so any change to that list must be followed by a
     * notify call for the view to match it.
     */
    public int getItemCount() {
        if (MessageController.getMessageList().size() == 0) {
            return 0;
        }
        return MessageController.getMessageList().size();
    }

    /**
     * Returns a layout resource id as the view type. 300 and 400 are non-layout types that
     * onCreateViewHolder turns into bot and ad cells. 0 (an empty list) makes onCreateViewHolder
     * return null; a flags-1 message with an unknown title gets the image layout.
     */
    public int getItemViewType(int i) {
        if (MessageController.getMessageList().size() == 0) {
            return 0;
        }

        // flags picks the row family. Only for flags 1 does the title pick the exact layout, with
        // a case-insensitive match, so "MSGVOICE" and "msgVoice" both give the voice note layout.
        // The title "deleted" gives the service image row and "loading" gives the service media
        // row.
        byte type = MessageController.getMessageAt(i).flags;
        String title = MessageController.getMessageAt(i).title;
        if (type == 1) {
            return "msgText".equalsIgnoreCase(title) ? R.layout.conversation_row_text_left : "msgImage".equalsIgnoreCase(title) ? R.layout.conversation_row_image_left : "msgGif".equalsIgnoreCase(title) ? R.layout.conversation_row_gif_left : "msgVideo".equalsIgnoreCase(title) ? R.layout.conversation_row_video_left : "msgVoice".equalsIgnoreCase(title) ? R.layout.conversation_row_voice_note_left : "msgAudio".equalsIgnoreCase(title) ? R.layout.conversation_row_music_left : "msgContact".equalsIgnoreCase(title) ? R.layout.conversation_row_contact_left : "msgLocation".equalsIgnoreCase(title) ? R.layout.conversation_row_location_left : "msgFile".equalsIgnoreCase(title) ? R.layout.conversation_row_file_left : "deleted".equalsIgnoreCase(title) ? R.layout.service_row_image : "loading".equalsIgnoreCase(title) ? R.layout.service_row_media : R.layout.service_row_image;
        }
        if (type == 3) {
            return R.layout.service_row_text;
        }
        if (type == 4) {
            return 400;
        }
        if (type == 5) {
            return R.layout.service_row_media;
        }
        if (type == 9) {
            return R.layout.service_row_link;
        }
        // Flags 1, 3, 4, 5 and 9 were handled above. Every other value except 11, for example 0 or
        // 2, falls back to the service image row, and only 11 yields the bot code 300.
        if (type != 11) {
            return R.layout.service_row_image;
        }

        return 300;
    }

    /**
     * Turns the code from getItemViewType back into a holder. 0 gives null, and 300 and 400 build
     * cells in code. Any other code is inflated as a layout resource, and every layout id
     * getItemViewType can return has a case below. Any exception is logged and null is returned.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            return null;
        }
        try {
            if (i == 300) {
                // The bot cell is itself the item view. The holder wraps it, and the cell then
                // gets a reference back to that holder, which can only be set once the holder
                // exists.
                BotCell botCell = new BotCell(this.activity, this.fragment, this).setActionListener(this.botCellListener);
                ServiceTextHolder viewHolder = new ServiceTextHolder(this, botCell);
                botCell.viewHolder = viewHolder;
                return viewHolder;
            } else if (i == 400) {
                // Ad cells follow the same pattern as bot cells, with the shared ad listener.
                AdsBaseCell adsBaseCell = new AdsBaseCell(this.activity, this).setActionListener(this.adsCellListener);
                ServiceTextHolder viewHolder = new ServiceTextHolder(this, adsBaseCell);
                adsBaseCell.viewHolder = viewHolder;
                return viewHolder;
            } else {
                // Inflated against the parent so the layout params fit, but with attachToRoot
                // false, because RecyclerView adds the item view itself.
                View inflate = LayoutInflater.from(this.activity).inflate(this.activity.getResources().getLayout(i), viewGroup, false);
                switch (i) {
                    case R.layout.conversation_row_contact_left:
                        return new MsgServiceAdapter$conversation_row_contact_left(this, inflate);
                    case R.layout.conversation_row_file_left:
                        return new MsgServiceAdapter$conversation_row_file_left(this, inflate);
                    case R.layout.conversation_row_gif_left:
                        return new MsgServiceAdapter$conversation_row_gif_left(this, inflate);
                    case R.layout.conversation_row_image_left:
                        return new MsgServiceAdapter$conversation_row_image_left(this, inflate);
                    case R.layout.conversation_row_location_left:
                        return new MsgServiceAdapter$conversation_row_location_left(this, inflate);
                    case R.layout.conversation_row_music_left:
                        return new MsgServiceAdapter$conversation_row_music_left(this, inflate);
                    case R.layout.conversation_row_text_left:
                        return new MsgServiceAdapter$conversation_row_text_left(this, inflate);
                    case R.layout.conversation_row_video_left:
                        return new MsgServiceAdapter$conversation_row_video_left(this, inflate);
                    case R.layout.conversation_row_voice_note_left:
                        return new MsgServiceAdapter$conversation_row_voice_note_left(this, inflate);
                    case R.layout.service_row_image:
                        return new ServiceImageHolder(this, inflate);
                    case R.layout.service_row_link:
                        return new ServiceLinkHolder(this, inflate);
                    case R.layout.service_row_media:
                        return new ServiceVideoHolder(this, inflate);
                    // The service media layout gets a ServiceVideoHolder and the service text
                    // layout a ServiceFileHolder. onBindViewHolder relies on the second pairing
                    // when it casts flags 3 rows.
                    case R.layout.service_row_text:
                        return new ServiceFileHolder(this, inflate);
                }
            }
        } catch (Exception e) {
            AppUtils.logError(MsgServiceAdapter.class, "createViewHolder()");
        }
        return null;
    }

    /**
     * Binds position i from the shared list. Bot and ad cells bind themselves. Every other holder
     * first works out whether it shows a day divider, then takes the branch for its message flags
     * and, for flags 1, for its holder class. Branches set both the visible and the hidden state
     * of optional views such as captions, previews and dividers, because holders are recycled and
     * would otherwise keep what an earlier message showed.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final Message2 item = MessageController.getMessageAt(i);
        boolean showDate = false;
        if (viewHolder.itemView instanceof BotCell) {
            ((BotCell) viewHolder.itemView).bind(item, i);
        } else if (viewHolder.itemView instanceof AdsBaseCell) {
            ((AdsBaseCell) viewHolder.itemView).bind(item);
        } else {
            // Read before the divider check because the branches below depend on it, and each of
            // them uses showDate.
            byte flags = item.flags;
            // A date divider is shown when the previous non-deleted message is from another day.
            if (i == 0) {
                // The first row always opens with a divider, and that answer is cached on the
                // message.
                showDate = true;
                item.wasShown = true;
            } else if (item.wasShown == null) {
                int index = i - 1;
                // If every message from i - 1 down to 0 is deleted, wasShown stays null, no
                // divider is shown and the scan runs again on the next bind.
                while (index >= 0) {
                    Message2 message = (Message2) MessageController.getCurrentMessages().get(index);
                    if ("deleted".equalsIgnoreCase(message.title)) {
                        index--;
                    } else if (!AppUtils.isSameDay(message.dateValue, item.dateValue)) {
                        showDate = true;
                        item.wasShown = true;
                        break;
                    } else {
                        item.wasShown = false;
                        break;
                    }
                }
            } else {
                // A cached answer is reused as is; the Boolean is unboxed here.
                showDate = item.wasShown;
            }

            if (flags == 1) {
                if (viewHolder instanceof MsgServiceAdapter$conversation_row_text_left) {
                    MsgServiceAdapter$conversation_row_text_left textRow = (MsgServiceAdapter$conversation_row_text_left) viewHolder;
                    String body = item.path;
                    // A body of at most five UTF-16 chars that holds exactly one emoji is drawn
                    // through setSingleEmoji. A single face emoji, for example, is two chars and
                    // one emoji, so it takes this path; anything else uses the user's text size.
                    if (body.length() <= 5 && EmojiCounter.countEmojis((CharSequence) body) == 1) {
                        textRow.message_text.setSingleEmoji(item.path);
                    } else {
                        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the stored text size is
                        // applied in density-independent pixels.
                        textRow.message_text.setTextSize(1, SmsApp.messageTextSize);
                        // A body with an anchor is split. The text before the first "<a" goes to
                        // message_text, and the part from the first "<a href" onward is rebuilt as
                        // HTML in linkTextView. Example: "Read this <a href=\"u\">more</a>" shows
                        // "Read this" plus a clickable "more". The tag keeps the untrimmed anchor
                        // markup for the click listener.
                        if (item.path.contains("<a href=") || item.path.contains("<a href=")) {
                            textRow.message_text.setText(item.path.split("<a")[0].trim());
                            textRow.linkTextView.setVisibility(View.VISIBLE);
                            textRow.linkTextView.setText(Html.fromHtml("<a href" + item.path.split("<a href")[1].trim()));
                            textRow.linkTextView.setTag("<a href" + item.path.split("<a href")[1]);
                            textRow.linkTextView.setOnClickListener(new MsgServiceAdapter$9(this, textRow, item));
                            textRow.linkTextView.setClickable(true);
                            // LinkMovementMethod lets taps reach the link spans in the HTML text.
                            // Auto-link mask 1 is Linkify.WEB_URLS, so bare web addresses become
                            // links too.
                            textRow.linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
                            textRow.linkTextView.setLinksClickable(true);
                            textRow.linkTextView.setAutoLinkMask(1);
                        } else {
                            // Hidden explicitly so that a recycled holder which showed a link
                            // earlier does not keep it.
                            textRow.linkTextView.setVisibility(View.GONE);
                            textRow.message_text.setText(item.path);
                        }
                    }
                    textRow.mDate.setText(item.getDisplayDate(Boolean.valueOf(false)));
                    // The small label shows only when expiresAt is positive; zero or a negative
                    // value hides it.
                    textRow.mTvEdited.setVisibility(item.expiresAt > 0 ? View.VISIBLE : View.GONE);
                    // Here displayMode is the view count and getState() the send state;
                    // bindViewCount picks the icon and text from both.
                    bindViewCount(textRow.tv_seen, item.displayMode, item.getState());
                    // errorCode carries the like count, and total says whether this user has liked
                    // (1) or not (0). These are the same fields toggleLike works with.
                    bindCounters(textRow.tv_liked, textRow.iv_liked, item.errorCode, item.total);

                    if (showDate) {
                        textRow.dateDivider.setVisibility(View.VISIBLE);
                        textRow.dateDivider.setText(AppUtils.formatDate(item.dateValue));
                    } else {
                        textRow.dateDivider.setVisibility(View.GONE);
                    }
                    // For text rows, name holds link preview JSON with a "site" object (title,
                    // description, favicon) and an optional "graph" object. When a preview has
                    // neither title nor description, or fails to parse, name is cleared to null.
                    // Later binds then hide the preview at once instead of parsing it again.
                    if (!TextUtils.isEmpty(item.name)) {
                        try {
                            JSONObject webJson = new JSONObject(item.name);
                            JSONObject site = webJson.getJSONObject("site");
                            if (TextUtils.isEmpty(site.getString("title")) && TextUtils.isEmpty(site.getString("description"))) {
                                item.name = null;
                                textRow.webLinkView.setVisibility(View.GONE);
                            } else {
                                textRow.webLinkView.setVisibility(View.VISIBLE);
                                textRow.webLinkTitle.setText(Html.fromHtml(site.getString("title")));
                                // An empty site description falls back to the graph description. A
                                // missing graph object throws into the catch below, which hides
                                // the preview and clears name.
                                if (TextUtils.isEmpty(site.getString("description"))) {
                                    textRow.webLinkDescription.setText(Html.fromHtml(webJson.getJSONObject("graph").getString("description")));
                                } else {
                                    textRow.webLinkDescription.setText(Html.fromHtml(site.getString("description")));
                                }

                                // The favicon loads asynchronously; the listener gets the parsed
                                // JSON and the row so it can act once the image arrives.
                                new ImageRequestBuilder()
                                        .setUri(site.getString("favicon"))
                                        .setControllerListener(new MsgServiceAdapter$13(this, webJson, textRow))
                                        .into(textRow.webLinkImage);
                            }
                        } catch (Exception e) {
                            item.name = null;
                            textRow.webLinkView.setVisibility(View.GONE);
                            AppUtils.logError(MsgServiceAdapter.class, "webLink->left");
                        }
                    } else {
                        textRow.webLinkView.setVisibility(View.GONE);
                    }
                    // Selected (consumed) messages get a tinted background from getBackgroundColor
                    // and the others a transparent one. The root's tag holds the server id as a
                    // Long.
                    textRow.lnRoot.setBackgroundColor(getBackgroundColor(item.consumed));
                    textRow.lnRoot.setTag(Long.valueOf(item.serverId));

                } else if (viewHolder instanceof MsgServiceAdapter$conversation_row_image_left) {
                    // The whole image bind is guarded. An exception is logged and leaves the row
                    // with whatever had been set before it.
                    try {
                        MsgServiceAdapter$conversation_row_image_left imageRow = (MsgServiceAdapter$conversation_row_image_left) viewHolder;
                        // Only messages not flagged deleted are passed to AppUtils.markAsSeen;
                        // every media branch below repeats this rule.
                        if (!item.deleted) {
                            AppUtils.markAsSeen(item);
                        }
                        // loadThumbnail sizes the view and picks either the local file or the
                        // remote thumbnail.
                        loadThumbnail(imageRow.image, item);
                        imageRow.mDate.setText(item.getDisplayDate(Boolean.valueOf(false)));
                        imageRow.mTvEdited.setVisibility(item.expiresAt > 0 ? View.VISIBLE : View.GONE);
                        bindViewCount(imageRow.tv_seen, item.displayMode, item.getState());
                        bindCounters(imageRow.tv_liked, imageRow.iv_liked, item.errorCode, item.total);
                        if (TextUtils.isEmpty(item.name)) {
                            imageRow.caption.setVisibility(View.GONE);
                        } else {
                            imageRow.caption.setVisibility(View.VISIBLE);
                            imageRow.caption.setText(item.name);
                        }
                        new StringBuilder("Width= ").append(imageRow.image.getWidth()).append(" - Height= ").append(imageRow.image.getHeight());
                        if (showDate) {
                            imageRow.mDateDivider.setVisibility(View.VISIBLE);
                            imageRow.mDateDivider.setText(AppUtils.formatDate(item.dateValue));
                        } else {
                            imageRow.mDateDivider.setVisibility(View.GONE);
                        }
                        imageRow.lnRoot.setBackgroundColor(getBackgroundColor(item.consumed));
                        imageRow.lnRoot.setTag(Long.valueOf(item.serverId));
                    } catch (Exception e) {
                        AppUtils.logError(MsgServiceAdapter.class, "onBindViewHolder -> image_left");
                    }
                } else if (viewHolder instanceof MsgServiceAdapter$conversation_row_gif_left) {
                    MsgServiceAdapter$conversation_row_gif_left gifRow = (MsgServiceAdapter$conversation_row_gif_left) viewHolder;
                    if (!item.deleted) {
                        AppUtils.markAsSeen(item);
                    }
                    new StringBuilder("msgAdapter gifLeft: width=").append(item.retryCount).append(" , height=").append(item.priority);
                    // The gif thumbnail and its texture view get the same size in pixels:
                    // retryCount as width and priority as height. loadThumbnail fills this same
                    // pair for image rows.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(item.retryCount, item.priority);
                    gifRow.thumb.setLayoutParams(layoutParams);
                    gifRow.thumb.setVisibility(View.VISIBLE);
                    gifRow.control_frame.setVisibility(View.VISIBLE);
                    gifRow.textureView.setLayoutParams(layoutParams);
                    // The still frame comes from reason. loadImageUrl leaves the view untouched
                    // when reason is empty.
                    loadImageUrl(gifRow.thumb, item.reason);
                    gifRow.mDate.setText(item.getDisplayDate(Boolean.valueOf(false)));
                    bindViewCount(gifRow.tv_seen, item.displayMode, item.getState());
                    bindCounters(gifRow.tv_liked, gifRow.iv_liked, item.errorCode, item.total);
                    if (TextUtils.isEmpty(item.name)) {
                        gifRow.caption.setVisibility(View.GONE);
                    } else {
                        gifRow.caption.setVisibility(View.VISIBLE);
                        gifRow.caption.setText(item.name);
                    }
                    if (showDate) {
                        gifRow.dateDivider.setVisibility(View.VISIBLE);
                        gifRow.dateDivider.setText(AppUtils.formatDate(item.dateValue));
                    } else {
                        gifRow.dateDivider.setVisibility(View.GONE);
                    }
                    new StringBuilder("left Video downloadId= ").append(item.downloadId);
                    gifRow.lnRoot.setBackgroundColor(getBackgroundColor(item.consumed));
                    gifRow.lnRoot.setTag(Long.valueOf(item.serverId));
                } else if (viewHolder instanceof MsgServiceAdapter$conversation_row_video_left) {
                    MsgServiceAdapter$conversation_row_video_left videoRow = (MsgServiceAdapter$conversation_row_video_left) viewHolder;
                    if (!item.deleted) {
                        AppUtils.markAsSeen(item);
                    }
                    videoRow.mDate.setText(item.getDisplayDate(Boolean.valueOf(false)));
                    videoRow.mTvEdited.setVisibility(item.expiresAt > 0 ? View.VISIBLE : View.GONE);
                    bindViewCount(videoRow.tv_seen, item.displayMode, item.getState());
                    bindCounters(videoRow.tv_liked, videoRow.iv_liked, item.errorCode, item.total);
                    if (TextUtils.isEmpty(item.name)) {
                        videoRow.caption.setVisibility(8);
                    } else {
                        videoRow.caption.setVisibility(0);
                        videoRow.caption.setText(item.name);
                    }
                    if (showDate) {
                        videoRow.mDateDivider.setVisibility(View.VISIBLE);
                        videoRow.mDateDivider.setText(AppUtils.formatDate(item.dateValue));
                    } else {
                        videoRow.mDateDivider.setVisibility(View.GONE);
                    }
                    // For video, path holds JSON whose duration in seconds and filesize in bytes
                    // are read as strings. Example: "12.5" and "2048" give formatDuration(12500)
                    // and formatFileSize(2048). A parse failure is logged, and the size line keeps
                    // its previous text.
                    if (item.path != null) {
                        try {
                            JSONObject videoInfo = new JSONObject(item.path);
                            videoRow.mSizeTime.setText(AppUtils.formatDuration(Math.round(Double.parseDouble(videoInfo.getString("duration")) * 1000.0d)) + " - " + AppUtils.formatFileSize(Long.parseLong(videoInfo.getString("filesize"))));
                        } catch (Exception e) {
                            AppUtils.logError(MsgServiceAdapter.class, "video left parse data");
                        }
                    }
                    loadImageUrl(videoRow.thumb, item.reason);

                    new StringBuilder("left Video downloadId= ").append(item.downloadId);
                    videoRow.lnRoot.setBackgroundColor(getBackgroundColor(item.consumed));
                    videoRow.lnRoot.setTag(Long.valueOf(item.serverId));
                } else if (viewHolder instanceof MsgServiceAdapter$conversation_row_voice_note_left) {
                    MsgServiceAdapter$conversation_row_voice_note_left voiceRow = (MsgServiceAdapter$conversation_row_voice_note_left) viewHolder;
                    if (!item.deleted) {
                        AppUtils.markAsSeen(item);
                    }
                    voiceRow.mDate.setText(item.getDisplayDate(Boolean.valueOf(false)));
                    bindViewCount(voiceRow.tv_seen, item.displayMode, item.getState());
                    bindCounters(voiceRow.tv_liked, voiceRow.iv_liked, item.errorCode, item.total);
                    if (showDate) {
                        voiceRow.dateDivider.setVisibility(View.VISIBLE);
                        voiceRow.dateDivider.setText(AppUtils.formatDate(item.dateValue));
                    } else {
                        voiceRow.dateDivider.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(item.name)) {
                        voiceRow.caption.setVisibility(View.GONE);
                    } else {
                        voiceRow.caption.setVisibility(View.VISIBLE);
                        voiceRow.caption.setText(item.name);
                    }
                    new StringBuilder("left Mic downloadId= ").append(item.downloadId);
                    // The play button's tag is the row itself, so its click handler can reach the
                    // holder.
                    voiceRow.btnControl.setTag(voiceRow);
                    AudioPlaybackManager.getInstance();
                    if (AudioPlaybackManager.getCurrentMessage().localId == item.localId) {
                        if (!TextUtils.isEmpty(item.contentUri) && new File(item.contentUri.replace("file://", "")).exists()) {

                            // The manager keeps this row to drive its seekbar and button. Because
                            // holders are recycled, it is set again on each bind of the current
                            // message.
                            AudioPlaybackManager.getInstance().voiceNoteRow = voiceRow;
                            // While playing, the seekbar range becomes the track length, the pause
                            // icon shows, and a runnable carrying the message and row is posted to
                            // handler.
                            if (AudioPlaybackManager.getInstance().isPlayingNow()) {
                                AudioPlaybackManager.getInstance().voiceNoteRow.seekbar.setMax(AudioPlaybackManager.getInstance().getDuration2());
                                AudioPlaybackManager.getInstance().voiceNoteRow.btnControl.setImageResource(R.drawable.ic_ab_pause_white);

                                new StringBuilder("msgAdapter =>11 item.Id=").append(item.localId);
                                LogDispatcher.log("aud", "BusObject.CustomMediaPlayer msgId=" + item.localId);
                                new StringBuilder("Total= ").append(AudioPlaybackManager.getInstance().getDuration2());

                                handler.post(new MsgServiceAdapter$14(this, item, voiceRow));
                            } else {
                                new StringBuilder("msgAdapter =>22  CustomeMediaController.getInstance().getCurrentPosition()=").append(AudioPlaybackManager.getInstance().getCurrentPosition2());

                                // While paused, the play icon shows and all pending handler
                                // runnables are dropped. The seekbar and time label are set from
                                // the manager's current position, which is also saved on the
                                // message through setMediaSeek.
                                AudioPlaybackManager.getInstance().voiceNoteRow.btnControl.setImageResource(R.drawable.ic_ab_play_white);
                                handler.removeCallbacksAndMessages((Object) null);

                                AudioPlaybackManager.getInstance().voiceNoteRow.seekbar.setMax(AudioPlaybackManager.getInstance().getDuration2());
                                AudioPlaybackManager.getInstance().voiceNoteRow.seekbar.setProgress(AudioPlaybackManager.getInstance().getCurrentPosition2());

                                item.setMediaSeek((float) AudioPlaybackManager.getInstance().getCurrentPosition2());
                                AudioPlaybackManager.getInstance().voiceNoteRow.mTotalTimeTextView.setText(AppUtils.formatDuration((long) AudioPlaybackManager.getInstance().getCurrentPosition2()));
                            }
                        }
                    } else {
                        new StringBuilder("msgAdapter =>33 item.Id=").append(item.localId);
                        // Any other voice row restores its seekbar from the position saved on its
                        // message.
                        voiceRow.seekbar.setProgress((int) item.mediaSeek);

                    }
                    // The total time label comes from the duration in the path JSON, read as
                    // seconds and rounded to milliseconds. Parse errors go to the auto
                    // downloader's reportError.
                    if (item.path != null) {
                        try {
                            JSONObject voiceInfo = new JSONObject(item.path);
                            voiceRow.mTotalTimeTextView.setText(AppUtils.formatDuration(Math.round(Double.parseDouble(voiceInfo.getString("duration")) * 1000.0d)));

                        } catch (Exception e) {
                            AudioPlaybackManager.getInstance().autoDownloader.reportError(e);
                        }
                    }
                    voiceRow.lnRoot.setBackgroundColor(getBackgroundColor(item.consumed));
                    voiceRow.lnRoot.setTag(Long.valueOf(item.serverId));
                } else if (viewHolder instanceof MsgServiceAdapter$conversation_row_music_left) {
                    MsgServiceAdapter$conversation_row_music_left musicRow = (MsgServiceAdapter$conversation_row_music_left) viewHolder;
                    if (!item.deleted) {
                        AppUtils.markAsSeen(item);
                    }
                    musicRow.mTvEdited.setVisibility(item.expiresAt > 0 ? View.VISIBLE : View.GONE);
                    musicRow.mDate.setText(item.getDisplayDate(Boolean.valueOf(false)));
                    bindViewCount(musicRow.tv_seen, item.displayMode, item.getState());
                    bindCounters(musicRow.tv_liked, musicRow.iv_liked, item.errorCode, item.total);
                    if (showDate) {
                        musicRow.dateDivider.setVisibility(View.VISIBLE);
                        musicRow.dateDivider.setText(AppUtils.formatDate(item.dateValue));
                    } else {
                        musicRow.dateDivider.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(item.name)) {
                        musicRow.caption.setVisibility(View.GONE);
                    } else {
                        musicRow.caption.setVisibility(View.VISIBLE);
                        musicRow.caption.setText(item.name);
                    }
                    new StringBuilder("left Music downloadId= ").append(item.downloadId);
                    // Music path JSON may lack any key. isNull checks give empty duration or size
                    // text, and missing tags give an empty object. A missing or empty filename or
                    // artist falls back to the unknown title and unknown artist strings.
                    if (item.path != null) {
                        try {
                            JSONObject musicInfo = new JSONObject(item.path);
                            musicRow.mTotalTimeTextView.setText(musicInfo.isNull("duration") ? "" : AppUtils.formatDuration(Math.round(Double.parseDouble(musicInfo.getString("duration")) * 1000.0d)));
                            musicRow.mSizeTextView.setText(musicInfo.isNull("filesize") ? "" : AppUtils.formatFileSize(Long.parseLong(musicInfo.getString("filesize"))));
                            JSONObject tags = musicInfo.isNull("tags") ? new JSONObject() : musicInfo.getJSONObject("tags");
                            musicRow.mTitleTextView.setText((!tags.has("filename") || TextUtils.isEmpty(tags.getString("filename"))) ? activity.getResources().getString(R.string.unknown) : tags.getString("filename"));
                            musicRow.mAuthorTextView.setText((!tags.has("artist") || TextUtils.isEmpty(tags.getString("artist"))) ? activity.getResources().getString(R.string.unknown_artist) : tags.getString("artist"));
                        } catch (Exception e) {
                            AppUtils.logError(MsgServiceAdapter.class, "onBindViewHolder -> music left server info");
                        }
                    }
                    // The cover is shown or hidden from the message's cached media info on every
                    // bind, so a recycled row does not keep another track's cover.
                    updateAlbumCover(musicRow, item);
                    AudioPlaybackManager.getInstance();
                    LogDispatcher.log("aud", "left musicPlayerMsgId=" + AudioPlaybackManager.getCurrentMessage().localId + " Item.Id=" + item.localId);
                    AudioPlaybackManager.getInstance();
                    // Wired like voice rows, with one difference. A playing or paused current
                    // track hides the artist line and shows the seekbar, while any other track
                    // shows the artist and hides the seekbar.
                    if (AudioPlaybackManager.getCurrentMessage().localId == item.localId) {
                        if (!TextUtils.isEmpty(item.contentUri) && new File(item.contentUri.replace("file://", "")).exists()) {

                            AudioPlaybackManager.getInstance().musicRow = musicRow;
                            if (AudioPlaybackManager.getInstance().isPlayingNow()) {
                                AudioPlaybackManager.getInstance().musicRow.seekbar.setMax(AudioPlaybackManager.getInstance().getDuration2());
                                AudioPlaybackManager.getInstance().musicRow.btnControl.setImageResource(R.drawable.ic_ab_pause_white);
                                StringBuilder logBuilder = new StringBuilder("msgAdapter =>11 downloadId= ").append(item.localId).append("CustomeMediaController.getInstance().getMessage().Id= ");
                                AudioPlaybackManager.getInstance();
                                logBuilder.append(AudioPlaybackManager.getCurrentMessage().localId);
                                LogDispatcher.log("aud", "BusObject.CustomMediaPlayer msgId=" + item.localId);
                                AudioPlaybackManager.getInstance().musicRow.mAuthorTextView.setVisibility(8);
                                AudioPlaybackManager.getInstance().musicRow.seekbar.setVisibility(View.VISIBLE);
                                // The posted runnable gets the position and the message; the row
                                // itself is reachable through the manager's musicRow.
                                handler.post(new MsgServiceAdapter$15(this, i, item));
                            } else {
                                new StringBuilder("msgAdapter =>22  CustomeMediaController.getInstance().getCurrentPosition()=").append(AudioPlaybackManager.getInstance().getCurrentPosition2());
                                AudioPlaybackManager.getInstance().musicRow.btnControl.setImageResource(R.drawable.ic_ab_play_white);
                                handler.removeCallbacksAndMessages((Object) null);
                                AudioPlaybackManager.getInstance().musicRow.seekbar.setMax(AudioPlaybackManager.getInstance().getDuration2());
                                // Unlike the voice row, a paused music row takes its seekbar
                                // progress from the message's saved mediaSeek, while the time
                                // label shows the manager's current position.
                                AudioPlaybackManager.getInstance().musicRow.seekbar.setProgress((int) item.mediaSeek);
                                AudioPlaybackManager.getInstance().musicRow.mTotalTimeTextView.setText(AppUtils.formatDuration((long) AudioPlaybackManager.getInstance().getCurrentPosition2()));
                                AudioPlaybackManager.getInstance().musicRow.mAuthorTextView.setVisibility(View.GONE);
                                AudioPlaybackManager.getInstance().musicRow.seekbar.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        StringBuilder logBuilder = new StringBuilder("msgAdapter =>33 downloadId= ").append(item.localId).append("CustomeMediaController.getInstance().getMessage().Id= ");
                        AudioPlaybackManager.getInstance();
                        logBuilder.append(AudioPlaybackManager.getCurrentMessage().localId);
                        musicRow.seekbar.setProgress((int) item.mediaSeek);
                        musicRow.mAuthorTextView.setVisibility(View.VISIBLE);
                        musicRow.seekbar.setVisibility(View.GONE);
                    }

                    musicRow.lnRoot.setBackgroundColor(getBackgroundColor(item.consumed));
                    musicRow.lnRoot.setTag(Long.valueOf(item.serverId));
                } else if (viewHolder instanceof MsgServiceAdapter$conversation_row_contact_left) {
                    MsgServiceAdapter$conversation_row_contact_left contactRow = (MsgServiceAdapter$conversation_row_contact_left) viewHolder;
                    if (!item.deleted) {
                        AppUtils.markAsSeen(item);
                    }
                    // path is JSON with "mName" and "phone". The name also yields the initials for
                    // a round avatar on an orange background. A parse error is ignored and leaves
                    // the contact fields as a previous binding set them.
                    try {
                        contactRow.contactName.setText(new JSONObject(item.path).getString("mName"));

                        AvatarBuilder avatarBuilder = AvatarBuilder.builder().beginConfig().useFont(SmsApp.regularTypeface).endConfig()
                                .buildRound(AppUtils.getInitials(new JSONObject(item.path).getString("mName")), AppUtils.getColor(R.color.orange_900));
                        contactRow.rivContact.setImageDrawable(avatarBuilder);

                        contactRow.contactPhone.setText(new JSONObject(item.path).getString("phone"));
                    } catch (Exception e) {
                    }
                    contactRow.mDate.setText(item.getDisplayDate(Boolean.valueOf(false)));
                    bindViewCount(contactRow.tv_seen, item.displayMode, item.getState());
                    bindCounters(contactRow.tv_liked, contactRow.iv_liked, item.errorCode, item.total);
                    if (showDate) {
                        contactRow.dateDivider.setVisibility(View.VISIBLE);
                        contactRow.dateDivider.setText(AppUtils.formatDate(item.dateValue));
                    } else {
                        contactRow.dateDivider.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(item.name)) {
                        contactRow.caption.setVisibility(View.GONE);
                    } else {
                        contactRow.caption.setVisibility(View.VISIBLE);
                        contactRow.caption.setText(item.name);
                    }

                    contactRow.lnRoot.setBackgroundColor(getBackgroundColor(item.consumed));
                    contactRow.lnRoot.setTag(Long.valueOf(item.serverId));

                } else if (viewHolder instanceof MsgServiceAdapter$conversation_row_location_left) {
                    MsgServiceAdapter$conversation_row_location_left locationRow = (MsgServiceAdapter$conversation_row_location_left) viewHolder;
                    if (!item.deleted) {
                        AppUtils.markAsSeen(item);
                    }
                    if (showDate) {
                        locationRow.dateDivider.setVisibility(View.VISIBLE);
                        locationRow.dateDivider.setText(AppUtils.formatDate(item.dateValue));
                    } else {
                        locationRow.dateDivider.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(item.name)) {
                        locationRow.caption.setVisibility(View.GONE);
                    } else {
                        locationRow.caption.setVisibility(View.VISIBLE);
                        locationRow.caption.setText(item.name);
                    }
                    locationRow.mDate.setText(item.getDisplayDate(Boolean.valueOf(false)));
                    bindViewCount(locationRow.tv_seen, item.displayMode, item.getState());
                    bindCounters(locationRow.tv_liked, locationRow.iv_liked, item.errorCode, item.total);
                    // The map image URL puts both the centre and a red marker at the same
                    // coordinates, with zoom 15 and size 200x100. Locale.US keeps a dot as the
                    // decimal separator whatever the device locale. %f prints six decimals, so
                    // 35.7 becomes 35.700000.
                    String mapUrl;
                    try {
                        JSONObject location = new JSONObject(item.path);
                        Locale locale = Locale.US;
                        // Scale is min(2, ceil(density)): density 1.0 gives 1, density 1.5 gives
                        // 2, and density 3.0 still gives 2. Coordinates come from the keys lat and
                        // long.
                        mapUrl = String.format(locale, "https://maps.googleapis.com/maps/api/staticmap?center=%f,%f&zoom=15&size=200x100&maptype=roadmap&scale=%d&markers=color:red|size:mid|%f,%f&sensor=false", Float.valueOf(Float.parseFloat(location.getString("lat"))), Float.valueOf(Float.parseFloat(location.getString("long"))), Integer.valueOf(Math.min(2, (int) Math.ceil((double) AppUtils.density))), Float.valueOf(Float.parseFloat(location.getString("lat"))), Float.valueOf(Float.parseFloat(location.getString("long"))));
                    } catch (Exception e) {
                        // Older messages store the location as "lat,long".
                        Locale locale2 = Locale.US;
                        // A path that fits neither the JSON form nor the "lat,long" form throws
                        // here, and no catch in this method handles it.
                        mapUrl = String.format(locale2, "https://maps.googleapis.com/maps/api/staticmap?center=%f,%f&zoom=15&size=200x100&maptype=roadmap&scale=%d&markers=color:red|size:mid|%f,%f&sensor=false", Float.valueOf(Float.parseFloat(item.path.split(",")[0])), Float.valueOf(Float.parseFloat(item.path.split(",")[1])), Integer.valueOf(Math.min(2, (int) Math.ceil((double) AppUtils.density))), Float.valueOf(Float.parseFloat(item.path.split(",")[0])), Float.valueOf(Float.parseFloat(item.path.split(",")[1])));
                    }
                    loadImageUrl(locationRow.image, mapUrl);

                    locationRow.lnRoot.setBackgroundColor(getBackgroundColor(item.consumed));
                    locationRow.lnRoot.setTag(Long.valueOf(item.serverId));
                } else if (viewHolder instanceof MsgServiceAdapter$conversation_row_file_left) {
                    MsgServiceAdapter$conversation_row_file_left fileRow = (MsgServiceAdapter$conversation_row_file_left) viewHolder;
                    if (!item.deleted) {
                        AppUtils.markAsSeen(item);
                    }
                    fileRow.mDate.setText(item.getDisplayDate(Boolean.valueOf(false)));
                    bindViewCount(fileRow.tv_seen, item.displayMode, item.getState());
                    bindCounters(fileRow.tv_liked, fileRow.iv_liked, item.errorCode, item.total);
                    if (showDate) {
                        fileRow.dateDivider.setVisibility(View.VISIBLE);
                        fileRow.dateDivider.setText(AppUtils.formatDate(item.dateValue));
                    } else {
                        fileRow.dateDivider.setVisibility(8);
                    }
                    if (TextUtils.isEmpty(item.name)) {
                        fileRow.caption.setVisibility(8);
                    } else {
                        fileRow.caption.setVisibility(0);
                        fileRow.caption.setText(item.name);
                    }
                    new StringBuilder("left File downloadId= ").append(item.downloadId);
                    fileRow.btnControl.setTag(fileRow);
                    // File path JSON holds filesize in bytes and filename. The info line is the
                    // formatted size, two spaces and the extension from getFileExtension, and the
                    // same extension is stored on the holder.
                    if (item.path != null) {
                        try {
                            JSONObject fileInfo = new JSONObject(item.path);
                            fileRow.mFileInfo.setText(AppUtils.formatFileSize(Long.parseLong(fileInfo.getString("filesize"))) + "  " + getFileExtension(fileInfo.getString("filename")));
                            fileRow.fileExtension = getFileExtension(fileInfo.getString("filename"));
                            // An absent filename key gives an empty title.
                            fileRow.mTitleTextView.setText(fileInfo.has("filename") ? fileInfo.getString("filename") : "");
                        } catch (Exception e) {
                            AppUtils.logError(MsgServiceAdapter.class, "onBindViewHolder -> file left server info");
                        }
                    }

                    fileRow.lnRoot.setBackgroundColor(getBackgroundColor(item.consumed));
                    fileRow.lnRoot.setTag(Long.valueOf(item.serverId));
                } else {
                    boolean isServiceImage = viewHolder instanceof ServiceImageHolder;
                }
            } else if (flags != 3) {
                if (flags == 4) {
                    // Flags 4 rows bind according to the class of the holder found; a holder of
                    // any other class is left as it is.
                    if (viewHolder instanceof EmojiHolder) {
                        EmojiHolder emojiHolder = (EmojiHolder) viewHolder;
                        emojiHolder.textView.setText(item.path);
                        if (showDate) {
                            emojiHolder.title.setVisibility(View.VISIBLE);
                            emojiHolder.title.setText(AppUtils.formatDate(item.dateValue));
                        } else {
                            emojiHolder.title.setVisibility(View.GONE);
                        }
                        emojiHolder.container.setBackgroundColor(getBackgroundColor(item.consumed));
                        emojiHolder.container.setTag(Long.valueOf(item.serverId));

                    } else if (viewHolder instanceof ServiceImageHolder) {
                        try {
                            ServiceImageHolder imageHolder = (ServiceImageHolder) viewHolder;
                            if (!item.deleted) {
                                AppUtils.markAsSeen(item);
                            }
                            // The picture comes from the message field and is drawn with corners
                            // rounded by 9.
                            new ImageRequestBuilder()
                                    .setUri(item.message)
                                    .setHierarchyBuilder(new ImageBuilder().setRoundingRadius(9.0f))
                                    .into(imageHolder.avatar);
                            new StringBuilder("Width= ").append(imageHolder.avatar.getWidth()).append(" - Height= ").append(imageHolder.avatar.getHeight());
                            if (showDate) {
                                imageHolder.title.setVisibility(View.VISIBLE);
                                imageHolder.title.setText(AppUtils.formatDate(item.dateValue));
                            } else {
                                imageHolder.title.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            AppUtils.logError(MsgServiceAdapter.class, "onBindViewHolder -> ads image");
                        }
                    } else if (viewHolder instanceof PhotoHolder) {
                        PhotoHolder photoHolder = (PhotoHolder) viewHolder;
                        // Photo holders load from reason with the same rounding.
                        new ImageRequestBuilder()
                                .setUri(item.reason)
                                .setHierarchyBuilder(new ImageBuilder().setRoundingRadius(9.0f))
                                .into(photoHolder.photo);

                    }
                } else if (flags == 9) {
                    ((ServiceLinkHolder) viewHolder).textView.setText(2131691050);
                }
            } else {
                // Flags 3 maps to service_row_text in getItemViewType, which onCreateViewHolder
                // turns into a ServiceFileHolder, so this cast matches. The row shows the prepared
                // spanned title and an optional date.
                ServiceFileHolder serviceFileHolder = (ServiceFileHolder) viewHolder;
                serviceFileHolder.textView.setText(item.spannedTitle);
                if (showDate) {
                    serviceFileHolder.dateView.setVisibility(View.VISIBLE);
                    serviceFileHolder.dateView.setText(AppUtils.formatDate(item.dateValue));
                } else {
                    serviceFileHolder.dateView.setVisibility(View.GONE);
                }
            }
        }

        // Called on every bind, bot and ad cells included.
        AppUtils.trackScreen("BaseFragment");
    }

    /**
     * Stops the row animation for the nine incoming layouts; bot, ad and service rows have no case
     * and skip this step.
     */
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
        switch (viewHolder.getItemViewType()) {
            case R.layout.conversation_row_contact_left:
                ((MsgServiceAdapter$conversation_row_contact_left) viewHolder).clearAnimation();
                break;
            case R.layout.conversation_row_file_left:
                ((MsgServiceAdapter$conversation_row_file_left) viewHolder).clearAnimation();
                break;
            case R.layout.conversation_row_gif_left:
                ((MsgServiceAdapter$conversation_row_gif_left) viewHolder).clearAnimation();
                break;
            case R.layout.conversation_row_image_left:
                ((MsgServiceAdapter$conversation_row_image_left) viewHolder).clearAnimation();
                break;
            case R.layout.conversation_row_location_left:
                ((MsgServiceAdapter$conversation_row_location_left) viewHolder).clearAnimation();
                break;
            case R.layout.conversation_row_music_left:
                ((MsgServiceAdapter$conversation_row_music_left) viewHolder).clearAnimation();
                break;
            case R.layout.conversation_row_text_left:
                ((MsgServiceAdapter$conversation_row_text_left) viewHolder).clearAnimation();
                break;
            case R.layout.conversation_row_video_left:
                ((MsgServiceAdapter$conversation_row_video_left) viewHolder).clearAnimation();
                break;
            case R.layout.conversation_row_voice_note_left:
                ((MsgServiceAdapter$conversation_row_voice_note_left) viewHolder).clearAnimation();
                break;
        }
        // The holder is dropped from attachedHolders whatever its position. A media
        // download is stopped when the file is not on disk and the download id is not pending; the
        // flag passed says whether the message's id is outside pendingTimestamps.
        try {
            // Read before the holder is dropped. The value can be -1 when the holder has no
            // adapter position, and then the download check below is skipped.
            int safePosition = getSafePosition(viewHolder);
            this.attachedHolders.remove(viewHolder);
            // Music rows are registered on the bus returned by SmsApp.getClientConfig() while
            // attached, so they are unregistered here and stop receiving events once off screen.
            if ((viewHolder instanceof MsgServiceAdapter$conversation_row_music_left) && SmsApp.getClientConfig().isRegistered(viewHolder)) {
                SmsApp.getClientConfig().unregister(viewHolder);
            }
            if (safePosition >= 0) {
                // Only media messages have downloads that could be stopped.
                if (ApiConfig.mediaTypes.contains(MessageController.getMessageAt(safePosition).title)) {
                    new StringBuilder("item.autoDownloadCancel= ").append(SmsApp.getInstance().pendingTimestamps.contains(Integer.valueOf((int) MessageController.getMessageAt(safePosition).localId)));
                    if (!(!TextUtils.isEmpty(MessageController.getMessageAt(safePosition).contentUri) && new File(MessageController.getMessageAt(safePosition).contentUri.replace("file://", "")).exists() || SmsApp.getInstance().pendingIds.contains(MessageController.getMessageAt(safePosition).downloadId))) {
                        AudioPlaybackManager.getInstance().stopDownload(((BaseCell) viewHolder.itemView).messageObject, SmsApp.getInstance().pendingTimestamps.contains(Long.valueOf(MessageController.getMessageAt(safePosition).localId)) ? false : true);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logError(MsgServiceAdapter.class, "onViewDetachedFromWindow - >");
        }
    }

    /**
     * A holder is tracked only when its message title is in ApiConfig.mediaTypes. Such a holder is
     * added to attachedHolders so that download events can find it, a music row is registered on
     * the bus once, and the message is queued with the auto downloader with a null flag. Any
     * exception is logged; a holder added before the exception stays tracked.
     */
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        try {
            int safePosition = getSafePosition(viewHolder);
            if (ApiConfig.mediaTypes.contains(MessageController.getMessageAt(safePosition).title)) {
                this.attachedHolders.add(viewHolder);
                if ((viewHolder instanceof MsgServiceAdapter$conversation_row_music_left) && !SmsApp.getClientConfig().isRegistered(viewHolder)) {
                    SmsApp.getClientConfig().register(viewHolder);
                }
                AudioPlaybackManager.getInstance().autoDownloader.enqueue(new RecyclerEntry(MessageController.getMessageAt(viewHolder.getAdapterPosition()), null));
                StringBuilder sb = new StringBuilder();
                sb.append(MessageController.getMessageAt(safePosition).flags == 2 ? "right - " : "left - ");
                sb.append("onViewAttachedToWindow , downloadId=").append(MessageController.getMessageAt(safePosition).downloadId).append(" , POSITION= ").append(safePosition);
            }
        } catch (Exception e) {
            AppUtils.logError(MsgServiceAdapter.class, "onViewAttachedToWindow");
        }
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView2) {
        super.onAttachedToRecyclerView(recyclerView2);
        // Kept so that the event handlers can find holders by position; the scroll listener is
        // bound to this adapter.
        this.recyclerView = recyclerView2;
        recyclerView2.addOnScrollListener(new MsgServiceAdapter$16(this));
    }

    /**
     * With z true, every selected (consumed) message is deleted and i serves only for the change
     * event; with z false only the message at i is. Messages with a positive state are marked
     * deleted and their server ids collected, and the others are removed locally. The collected
     * ids reach the server as one "delete" message. The return value says whether anything
     * changed, and the list is redrawn only then.
     */
    public final boolean deleteMessages(boolean z, int i) {
        Message2 message;
        // Posted first, so it describes the message at i before anything is removed.
        SmsApp.getClientConfig().post(new MessageChangedEvent(MessageController.getMessageAt(i).title, MessageController.getMessageAt(i).groupId, MessageController.getMessageAt(i).serverId));

        JSONArray jSONArray = new JSONArray();
        boolean changed = true;

        if (z) {
            int size = MessageController.getMessageList().size();
            ArrayList<Long> arrayList = new ArrayList<>();

            changed = false;
            int index = size - 1;
            // The loop walks from the end so that removeMessageAt(index) only shifts entries
            // already visited. Example: with 7 messages and positions 2 and 5 selected, removing 5
            // leaves 0 to 4 in place, so 2 is still found at 2.
            while (index >= 0) {
                message = MessageController.getMessageAt(index);
                // Every message's divider is cleared, because a removal can change which earlier
                // message a row is compared with.
                message.wasShown = null;
                if (message.consumed) {
                    if (message.getState() > 0) {
                        jSONArray.put((int) message.serverId);

                        MessageController.markMessageDeleted(conversationId, message.localId);
                    } else {
                        MessageController.removeMessage(conversationId, message.localId, message.downloadId);
                    }
                    // A download with a registered view or an upload with a registered holder for
                    // this message is stopped, and low-priority jobs tagged with its local id are
                    // cancelled.
                    if (SmsApp.getInstance().getChatViews().get(message.downloadId) != null) {
                        DownloadManager.getInstance().cancel(message.downloadId);
                    }
                    if (SmsApp.getInstance().getViewHolder(message.downloadId) != null) {
                        UploadService.stopUpload(String.valueOf(message.downloadId));
                    }

                    JobManagerFactory.getInstance();
                    JobManagerFactory.getManager(JobManagerFactory.priorityLow).cancelJobsInBackground(null, TagConstraint.ANY, String.valueOf(message.localId));
                    // The collected local ids go to an OfflineCleanupTask on its own thread once
                    // the loop ends; that thread starts even when nothing was collected.
                    arrayList.add(message.localId);
                    MessageController.removeMessageAt(index);

                    ChatroomCache.queueMessageUpdate(conversationId, message, true);

                    changed = true;
                }
                index--;
            }
            new Thread(new OfflineCleanupTask(arrayList, 1)).start();
        } else {
            // Single mode leaves changed true, so the list is always redrawn afterwards.
            message = MessageController.getMessageAt(i);
            if (message.getState() > 0) {
                jSONArray.put((int) message.serverId);
                MessageController.markMessageDeleted(conversationId, message.localId);
                ChatroomCache.queueMessageUpdate(conversationId, message, true);
            } else {
                MessageController.removeMessage(conversationId, message.localId, message.downloadId);
            }
            // The next message's divider is worked out again. Any exception from this lookup is
            // ignored, so deleting the last message still finishes.
            try {
                MessageController.getMessageAt(i + 1).wasShown = null;
            } catch (Exception e) {
            }
        }
        // Server ids are sent as ints in one JSONArray under extra. thumbnail carries the chat
        // identifier and is also passed to the low-priority SendMessageJob.
        if (jSONArray.length() > 0) {
            Message2 deleteRequest = new Message2();
            deleteRequest.title = "delete";
            deleteRequest.extra = jSONArray;
            deleteRequest.thumbnail = AppUtils.getChatIdentifier(config);
            JobManagerFactory.getInstance();
            JobManagerFactory.getManager(JobManagerFactory.priorityLow).addJobInBackground(new SendMessageJob(MessageController.messageToJson(deleteRequest), deleteRequest.thumbnail, deleteRequest.title, 0L));
        }
        if (changed) {
            notifyDataSetChanged();
        }
        return changed;
    }

    /**
     * Clears the selection flag on every message and redraws all rows so their tint goes away.
     */
    public final void clearSelection() {
        for (int i = 0; i < MessageController.getMessageList().size(); i++) {
            MessageController.getMessageAt(i).consumed = false;
        }
        notifyDataSetChanged();
    }

    /**
     * retryCount and priority act as the image's cached width and height in pixels. When either is
     * 0, they are computed from the screen with bounds of 0.6 and 0.8 of its width and 0.2 and 0.7
     * of its height. On a 1080x1920 screen those bounds are 648, 864, 384 and 1344. If the result
     * still holds a 0, both become 100.
     */
    static void loadThumbnail(SimpleDraweeView simpleDraweeView, Message2 message) {

        if (message.retryCount == 0 || message.priority == 0) {
            int[] size = AppUtils.calculateMediaSize(message, (int) (((double) AppUtils.screenSize.x) * 0.6d), (int) (((double) AppUtils.screenSize.x) * 0.8d), (int) (((double) AppUtils.screenSize.y) * 0.2d), (int) (((double) AppUtils.screenSize.y) * 0.7d));
            message.retryCount = size[0];
            message.priority = size[1];
            if (message.retryCount == 0 || message.priority == 0) {
                message.retryCount = 100;
                message.priority = 100;
            }
        }
        // Width is the screen width less 20dp. Height is the stored priority, computed above when
        // it was still 0.
        simpleDraweeView.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.screenSize.x - AppUtils.dpToPx(20.0f), message.priority));
        // An existing local file loads at the cached size, with reason passed as the controller
        // URI. A local path whose file is gone is cleared, then the same request runs with a null
        // URI. A message with no local path loads reason with a placeholder icon.
        if (!TextUtils.isEmpty(message.contentUri)) {
            if (new File(message.contentUri.replace("file://", "")).exists()) {

                new ImageRequestBuilder()
                        .setUri(message.contentUri)
                        .setControllerUri(message.reason != null ? message.reason : "")
                        .setHierarchyBuilder(new ImageBuilder().setRoundingRadius(1.0f))
                        .setResizeOptions(message.retryCount, message.priority)
                        .into(simpleDraweeView);

            } else {

                // Cleared on the message and through dataManager, so neither this message nor its
                // stored record keeps pointing at the missing file.
                message.contentUri = null;
                SmsApp.dataManager.clearLocalPath(message.localId);

                new ImageRequestBuilder()
                        .setUri(message.contentUri)
                        .setControllerUri(message.reason != null ? message.reason : "")
                        .setHierarchyBuilder(new ImageBuilder().setRoundingRadius(1.0f))
                        .setResizeOptions(message.retryCount, message.priority)
                        .into(simpleDraweeView);
            }
        } else {

            new ImageRequestBuilder()
                    .setUri(message.reason)
                    .setHierarchyBuilder(new ImageBuilder().setRoundingRadius(1.0f).setPlaceholderRes(R.drawable.image_white_24dp))
                    .into(simpleDraweeView);

        }
    }

    /**
     * Does nothing for a null or empty URI, so the view keeps what it showed before.
     */
    private static void loadImageUrl(SimpleDraweeView simpleDraweeView, String uri) {
        if (!TextUtils.isEmpty(uri)) {

            new ImageRequestBuilder()
                    .setUri(uri)
                    .setHierarchyBuilder(new ImageBuilder().setRoundingRadius(1.0f))
                    .into(simpleDraweeView);
        }
    }

    /**
     * Drops a query after "?", takes what follows the last ".", cuts it at "%" or "/", and
     * lowercases the rest. "Report.PDF?x=1" gives "pdf" and "photo.JPG%20a" gives "jpg". A name
     * with no dot, such as "README", gives null. Any exception, for example from a null name,
     * returns the fixed string literal below instead.
     */
    private static String getFileExtension(String str) {
        try {
            String withoutQuery = str.indexOf("?") >= 0 ? str.substring(0, str.indexOf("?")) : str;
            if (withoutQuery.lastIndexOf(".") == -1) {
                return null;
            }
            String extension = withoutQuery.substring(withoutQuery.lastIndexOf(".") + 1);
            if (extension.indexOf("%") >= 0) {
                extension = extension.substring(0, extension.indexOf("%"));
            }
            if (extension.indexOf("/") >= 0) {
                extension = extension.substring(0, extension.indexOf("/"));
            }
            return extension.toLowerCase();
        } catch (Exception e) {
            return "\u0646\u0627\u0634\u0646\u0646\u0627\u0633";
        }
    }

    /**
     * getAdapterPosition returns -1 (RecyclerView.NO_POSITION) rather than throwing when the
     * position is unknown, so callers still have to handle -1. The layout position is used only if
     * the call throws.
     */
    private static int getSafePosition(RecyclerView.ViewHolder viewHolder) {
        try {
            return viewHolder.getAdapterPosition();
        } catch (Exception e) {
            return viewHolder.getLayoutPosition();
        }
    }

    /**
     * Only music rows are touched. The cover shows and loads when the message's cached info
     * reports album art and is hidden otherwise, and any exception is ignored. 0 and 8 are
     * View.VISIBLE and View.GONE.
     */
    public static void updateAlbumCover(RecyclerView.ViewHolder viewHolder, Message2 message) {
        try {
            if (viewHolder instanceof MsgServiceAdapter$conversation_row_music_left) {
                MsgServiceAdapter$conversation_row_music_left music_left = (MsgServiceAdapter$conversation_row_music_left) viewHolder;

                if (message.getCachedInfo().hasAlbumArt()) {
                    music_left.coverImg.setVisibility(0);
                    AppUtils.loadAudioCover(message, music_left.coverImg, 0.0f);
                } else {
                    music_left.coverImg.setVisibility(8);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * i is the like count and i2 says whether this user liked. The counter shows only in private
     * chats whose type is 0 or less, or that are pinned; a private chat of type 2 that is not
     * pinned hides it. A count of 0 shows empty text rather than "0". The 5dp padding is applied
     * in every case.
     */
    private void bindCounters(TextView textView, ImageView imageView, int i, int i2) {
        if (this.config.isPrivate && (this.config.type <= 0 || this.config.isPinned)) {
            textView.setVisibility(View.VISIBLE);
            if (i > 0) {
                textView.setText(AppUtils.formatCount(i));
            } else {
                textView.setText("");
            }
            if (i2 > 0) {
                imageView.setImageDrawable(ThemeDrawables.likedDrawable);
            } else {
                imageView.setImageDrawable(ThemeDrawables.notLikedDrawable);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
        textView.setCompoundDrawablePadding(AppUtils.dp(5.0f));
    }

    /**
     * i is the view count and i2 the message state. A positive count shows the views icon and the
     * formatted count in private chats whose type is 0 or less or that are pinned, and hides the
     * label in all other chats. With no views, only pinned chats change the label, and then only
     * its icon and text; otherwise it keeps its previous look.
     */
    final void bindViewCount(TextView textView, int i, int i2) {
        if (i > 0) {
            if (this.config.isPrivate) {
                if (this.config.type > 0 && !this.config.isPinned) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setText(AppUtils.formatCount(i));
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.viewsDrawable, null, null, null);
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        } else if (this.config.isPinned) {
            // State -1 shows the failed icon and -2 the pending icon. A positive state shows the
            // views icon, and any other state shows a fixed icon.
            if (i2 == -1) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.failedDrawable, null, null, null);
                textView.setText(" ");
            } else if (i2 == -2) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.pendingDrawable, null, null, null);
                textView.setText(" ");
            } else if (i2 > 0) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.viewsDrawable, null, null, null);
                if (i >= 0) {
                    // In this branch i is at most 0, so the check passes only for 0 and the text
                    // is always "1". Example: a pinned chat with i 0 and state 3 shows the views
                    // icon with "1".
                    textView.setText(String.valueOf(i == 0 ? (Object) 1 : (Object) AppUtils.formatCount(i)));
                }
            } else {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(AppUtils.getDrawable(2131231822), null, null, null);
            }
        }
        textView.setCompoundDrawablePadding(AppUtils.dp(2.0f));
    }

    // Row holders expose their update methods by name and are driven through reflection.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Frame boltEvent) {
        // Frame flags select the download stage. 3 and 6 report progress, 7 and -3 a finished
        // file, and 8, -2 and -1 a download that is not there; 1, 2 and any other value are
        // ignored. Cases 7 and 8 match the message's serverId against the frame id, and the rest
        // match downloadId against the header id. An exception ends the loop at that holder; cases
        // 3, 6 and -1 log it.
        switch (boltEvent.flags) {
            case 1:
                return;
            case 2:
                return;
            case 3:
                try {
                    for (final RecyclerView.ViewHolder attached : this.attachedHolders) {
                        if (MessageController.getMessageAt(attached.getAdapterPosition()).downloadId == boltEvent.header.getId()) {
                            // The holder is fetched again by the tracked holder's position, so the
                            // update lands on whichever holder shows that position now.
                            RecyclerView.ViewHolder found = this.recyclerView.findViewHolderForAdapterPosition(attached.getAdapterPosition());
                            found.getClass().getMethod("updateDownloadingView").invoke(found, new Object[0]);
                            // The arguments are a state code, downloaded bytes, total bytes and
                            // percent: code 3 here, with all three figures.
                            found.getClass().getMethod("updateDownloading", new Class[]{Integer.TYPE, Float.TYPE, Float.TYPE, Integer.class}).invoke(found, new Object[]{3, (float) boltEvent.header.getDownloadedBytes(), (float) boltEvent.header.getTotalBytes(), boltEvent.header.getProgress()});
                        }

                    }
                    return;
                } catch (Exception e) {
                    AppUtils.logError(MsgServiceAdapter.class, "progress");
                    return;
                }
            case 6:
                try {
                    for (final RecyclerView.ViewHolder attached : this.attachedHolders) {
                        if (MessageController.getMessageAt(attached.getAdapterPosition()).downloadId == boltEvent.header.getId()) {
                            RecyclerView.ViewHolder found = this.recyclerView.findViewHolderForAdapterPosition(attached.getAdapterPosition());

                            found.getClass().getMethod("updateDownloadingView").invoke(found, new Object[0]);
                            // Code 1 with the byte figures and no percent.
                            found.getClass().getMethod("updateDownloading", new Class[]{Integer.TYPE, Float.TYPE, Float.TYPE, Integer.class}).invoke(found, new Object[]{1, boltEvent.header.getDownloadedBytes(), boltEvent.header.getTotalBytes(), null});

                        }
                    }
                    return;
                } catch (Exception e) {
                    AppUtils.logError(MsgServiceAdapter.class, "MsgAdapter -> pending -> ");
                    return;
                }
            case 7:
                try {
                    for (final RecyclerView.ViewHolder attached : this.attachedHolders) {
                        if (MessageController.getMessageAt(attached.getAdapterPosition()).serverId == boltEvent.id) {
                            RecyclerView.ViewHolder found = this.recyclerView.findViewHolderForAdapterPosition(attached.getAdapterPosition());
                            found.getClass().getMethod("updateDownloaded").invoke(found, new Object[0]);
                            if (found instanceof MsgServiceAdapter$conversation_row_image_left) {

                                // Image rows then load the higher quality picture and music rows
                                // their cover, each given the row's position.
                                found.getClass().getMethod("loadHighQuality", Integer.TYPE).invoke(found, attached.getAdapterPosition());
                            } else if (found instanceof MsgServiceAdapter$conversation_row_music_left) {

                                found.getClass().getMethod("updateAlbumCover", Integer.TYPE).invoke(found, attached.getAdapterPosition());
                            }
                        }
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            case 8:
                try {
                    for (final RecyclerView.ViewHolder attached : this.attachedHolders) {
                        if (MessageController.getMessageAt(attached.getAdapterPosition()).serverId == boltEvent.id) {
                            RecyclerView.ViewHolder found = this.recyclerView.findViewHolderForAdapterPosition(attached.getAdapterPosition());
                            found.getClass().getMethod("updateNotDownloaded").invoke(found, new Object[0]);
                        }
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            case -3:
                try {
                    for (RecyclerView.ViewHolder attached : this.attachedHolders) {
                        if (MessageController.getMessageAt(attached.getAdapterPosition()).downloadId == boltEvent.header.getId()) {
                            MessageController.getMessageAt(attached.getAdapterPosition()).visible = true;
                            RecyclerView.ViewHolder found = this.recyclerView.findViewHolderForAdapterPosition(attached.getAdapterPosition());
                            int safePosition = getSafePosition(found);
                            MessageController.setMessageTag(conversationId, boltEvent.header.getId(), "file://" + boltEvent.header.getFilePath());
                            MessageController.getMessageAt(safePosition).contentUri = "file://" + boltEvent.header.getFilePath();

                            found.getClass().getMethod("updateDownloaded").invoke(found, new Object[0]);
                            if (found instanceof MsgServiceAdapter$conversation_row_image_left) {
                                found.getClass().getMethod("loadHighQuality", Integer.TYPE).invoke(found, safePosition);
                            } else if (found instanceof MsgServiceAdapter$conversation_row_music_left) {
                                found.getClass().getMethod("updateAlbumCover", Integer.TYPE).invoke(found, safePosition);
                            }
                            SmsApp.getInstance().pendingIds.remove(Integer.valueOf(boltEvent.header.getId()));
                        }
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            case -2:
                try {
                    for (RecyclerView.ViewHolder attached : this.attachedHolders) {
                        if (MessageController.getMessageAt(attached.getAdapterPosition()).downloadId == boltEvent.header.getId()) {
                            RecyclerView.ViewHolder found = this.recyclerView.findViewHolderForAdapterPosition(attached.getAdapterPosition());
                            found.getClass().getMethod("updateNotDownloaded").invoke(found, new Object[0]);
                        }
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            case -1:
                try {
                    for (final RecyclerView.ViewHolder attached : this.attachedHolders) {
                        if (MessageController.getMessageAt(attached.getAdapterPosition()).downloadId == boltEvent.header.getId()) {
                            RecyclerView.ViewHolder found = this.recyclerView.findViewHolderForAdapterPosition(attached.getAdapterPosition());
                            found.getClass().getMethod("updateNotDownloaded").invoke(found, new Object[0]);
                        }
                    }
                    return;
                } catch (Exception e) {
                    AppUtils.logError(MsgServiceAdapter.class, "error");
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Runs on the main thread. progressPercent selects the upload event: 0 progress, 1 error, 2
     * completed, 3 cancelled. The holder is found through SmsApp's id-to-holder map, with the
     * upload id parsed as an int; the error, completed and cancelled paths remove that entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UploadTask uploadTask) {
        UploadInfo info = uploadTask.info;
        switch (uploadTask.progressPercent) {
            case 0:
                try {
                    RecyclerView.ViewHolder holder = SmsApp.getInstance().getViewHolder(Integer.parseInt(info.getUploadId()));
                    Class<?> holderClass = holder.getClass();
                    // The progress display changes only once more than 1000 bytes have been sent,
                    // while the percent is stored on the message as threshold on every event.
                    if (info.getUploadedBytes() > 1000.0F) {
                        holderClass.getMethod("updateDownloading", new Class[]{Integer.TYPE, Float.TYPE, Float.TYPE, Integer.class}).invoke(holder, new Object[]{3, Float.valueOf(info.getUploadedBytes()), Float.valueOf(info.getTotalBytes()), info.getProgressPercent()});
                    }
                    MessageController.getMessageAt(getSafePosition(holder)).threshold = info.getProgressPercent();
                    return;
                } catch (Exception e) {
                    AppUtils.logError(MsgServiceAdapter.class, "uploadListener onProgress()");
                    return;
                }
            case 1:
                int uploadId = Integer.parseInt(info.getUploadId());
                try {
                    RecyclerView.ViewHolder holder = SmsApp.getInstance().getViewHolder(Integer.parseInt(info.getUploadId()));
                    // On error the message status is set to 0 and the row shows the not-uploaded
                    // state; the map entry is removed only if both succeed.
                    MessageController.setMessageStatus(MessageController.getMessageAt(getSafePosition(holder)), 0);
                    holder.getClass().getMethod("updateNotUploaded").invoke(holder, new Object[0]);
                    SmsApp.getInstance().removeViewHolder(uploadId);
                    return;
                } catch (Exception e) {
                    AppUtils.logError(MsgServiceAdapter.class, "uploadListener onMediaError()");
                    return;
                }
            case 2:
                // A completed event may come without info, and then the task's own id is used. The
                // map entry is removed before the holder is touched.
                String uploadIdText = info == null ? uploadTask.id : info.getUploadId();
                RecyclerView.ViewHolder completedHolder = SmsApp.getInstance().getViewHolder(Integer.parseInt(uploadIdText));
                SmsApp.getInstance().removeViewHolder(Integer.parseInt(uploadIdText));
                if (completedHolder != null) {
                    try {
                        int adapterPosition = completedHolder.getAdapterPosition();
                        // A holder that has lost its position (-1) is matched by scanning from the
                        // end for the message whose downloadId equals the upload id. For example,
                        // id 57 found at index 12 gives position 12. If nothing matches, the
                        // position stays -1 for the lookups below, and any exception is logged
                        // with the holder's position.
                        if (adapterPosition == -1) {
                            int size = MessageController.getMessageList().size() - 1;
                            while (true) {
                                if (size < 0) {
                                    break;
                                } else if (MessageController.getMessageAt(size).downloadId == Integer.parseInt(uploadIdText)) {
                                    adapterPosition = size;
                                    break;
                                } else {
                                    size--;
                                }
                            }
                        }

                        // The completed upload's name is stored in message and its mime in path,
                        // then the row shows the finished state.
                        MessageController.getMessageAt(adapterPosition).message = uploadTask.name;
                        MessageController.getMessageAt(adapterPosition).path = uploadTask.mime;
                        completedHolder.getClass().getMethod("updateDownloaded").invoke(completedHolder, new Object[0]);
                        return;
                    } catch (Exception e) {
                        AppUtils.logError(MsgServiceAdapter.class, "uploadListener onCompleted()");
                        LogDispatcher.log("babiUpload", "exception= " + e.getMessage() + " , position= " + getSafePosition(completedHolder));
                        return;
                    }
                } else {
                    return;
                }
            case 3:
                // On cancel the map entry is removed first, then the message status is set to 0
                // and the row shows the not-uploaded state.
                int cancelledId = Integer.parseInt(info.getUploadId());

                RecyclerView.ViewHolder cancelledHolder = SmsApp.getInstance().getViewHolder(Integer.parseInt(info.getUploadId()));
                SmsApp.getInstance().removeViewHolder(cancelledId);

                try {
                    MessageController.setMessageStatus(MessageController.getMessageAt(getSafePosition(cancelledHolder)), 0);
                    cancelledHolder.getClass().getMethod("updateNotUploaded").invoke(cancelledHolder, new Object[0]);
                    return;
                } catch (Exception e) {
                    AppUtils.logError(MsgServiceAdapter.class, "uploadListener onCancelled()");
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Despite the method name, ThreadMode.ASYNC runs this on a background thread from the bus; it
     * only forwards the counts to the auto downloader.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(MessageUpdateEvent messageUpdateEvent) {
        AudioPlaybackManager.getInstance().autoDownloader.onCountsUpdated(messageUpdateEvent);
    }

    /**
     * Also delivered on a background thread; it forwards the like change to the auto downloader.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(Payload payload) {
        AudioPlaybackManager.getInstance().autoDownloader.onLikeChanged(payload);
    }

    /**
     * Returns a new bounce animation on each call, with its interpolator replaced by a
     * DampedOscillationInterpolator.
     */
    public final Animation createAnimation() {
        Animation loadAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.bounce);
        DampedOscillationInterpolator flingInterpolator = new DampedOscillationInterpolator();
        loadAnimation.setInterpolator(flingInterpolator);
        return loadAnimation;
    }

    /**
     * Selected rows combine the alpha byte of the popup_image_alpha integer with the red, green
     * and blue of the first theme color. For example, an integer of 0x40000000 and a theme color
     * of 0xFF2196F3 give 0x402196F3. Other rows get fully transparent black.
     */
    private int getBackgroundColor(boolean z) {
        if (z) {
            return Color.argb(Color.alpha(this.activity.getResources().getInteger(R.integer.popup_image_alpha)), Color.red(AppUtils.getThemeColors((Context) this.activity)[0]), Color.green(AppUtils.getThemeColors((Context) this.activity)[0]), Color.blue(AppUtils.getThemeColors((Context) this.activity)[0]));
        } else {
            return Color.parseColor("#00000000");
        }
    }

    /**
     * Acts only on events for this chat. It scans from the end for the message with the event's
     * server id, a positive state and a like or view count that differs from the event. Positive
     * counts from the event are stored, but a 0 is not, and the scan stops at the first such
     * message. If that message is the last in the list, a MessageChangedEvent is posted for it.
     */
    static void updateLikeCounts(MsgServiceAdapter adapter, MessageUpdateEvent event) {
        int size = MessageController.getMessageList().size();
        if (adapter.config.chatId == event.chatId) {
            for (int i = size - 1; i >= 0; i--) {
                if (MessageController.getMessageAt(i).serverId == event.messageId && MessageController.getMessageAt(i).getState() > 0
                        && (MessageController.getMessageAt(i).errorCode != event.likeCount || MessageController.getMessageAt(i).displayMode != event.viewCount)) {
                    try {
                        if (event.viewCount > 0) {
                            MessageController.getMessageAt(i).displayMode = event.viewCount;
                        }
                        if (event.likeCount > 0) {
                            MessageController.getMessageAt(i).errorCode = event.likeCount;
                        }
                        // Layout position i doubles as the list index. A visible holder is updated
                        // through its setViewLikeCount method by way of AppUtils.runOnUiThread,
                        // whichever thread calls this.
                        RecyclerView.ViewHolder holder = adapter.recyclerView.findViewHolderForLayoutPosition(i);
                        if (holder != null) {
                            Method method = holder.getClass().getMethod("setViewLikeCount", int.class, int.class);
                            AppUtils.runOnUiThread(new MsgServiceAdapter$2(adapter, method, holder, event));
                        }
                        if (MessageController.getMessageAt(i).serverId == MessageController.getMessageAt(MessageController.getMessageList().size() - 1).serverId) {
                            SmsApp.getClientConfig().post(new MessageChangedEvent(MessageController.getMessageAt(i).title, MessageController.getMessageAt(i).groupId, MessageController.getMessageAt(i).serverId));
                        }
                        return;
                    } catch (Exception e) {
                        LogDispatcher.log("gap11", "setViewLikeCount exception= " + e.toString());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Shows a progress dialog and requests a token from getWebToken.json. The callback gets the
     * dialog, the link, its title and whether to open it inside the app. With no network only a
     * toast appears.
     */
    static void requestWebToken(MsgServiceAdapter adapter, String url, String title, boolean inApp) {
        if (AppUtils.isNetworkAvailable()) {
            MaterialDialog dialog = AppUtils.createProgressDialog(adapter.activity, 2131689998).show();
            new ServiceHandler().get(ApiConfig.baseUrl + "/user/getWebToken.json", new MsgServiceAdapter$11(adapter, inApp, url, title, dialog));
            return;
        }
        AppUtils.showToast(adapter.activity.getString(2131690553));
    }

    /**
     * Works only on messages with a positive state, and total serves as this user's like flag. A
     * positive total sends an unlike, sets it to 0 and posts a count one lower; otherwise a like
     * is sent, total set to 1 and a count one higher posted. errorCode itself is not changed here,
     * because updateLikeCounts applies the posted count. Example: count 4, not liked, gives a like
     * command and an event carrying 5.
     */
    static void toggleLike(MsgServiceAdapter adapter, int position, ImageView view) {
        try {
            if (MessageController.getMessageAt(position).getState() > 0) {
                if (MessageController.getMessageAt(position).total > 0) {
                    CommandSender.getInstance();
                    CommandSender.unlike(String.valueOf(MessageController.getMessageAt(position).serverId), String.valueOf(adapter.config.chatId));
                    MessageController.getMessageAt(position).total = 0;
                    SmsApp.getClientConfig().post(new MessageUpdateEvent(MessageController.getMessageAt(position).errorCode - 1, MessageController.getMessageAt(position).displayMode, adapter.config.chatId, (int) MessageController.getMessageAt(position).serverId));
                    SmsApp.getClientConfig().post(new Payload((int) MessageController.getMessageAt(position).serverId, adapter.config.chatId, false));
                } else {
                    CommandSender.getInstance();
                    CommandSender.like(String.valueOf(String.valueOf(MessageController.getMessageAt(position).serverId)), String.valueOf(adapter.config.chatId));
                    MessageController.getMessageAt(position).total = 1;
                    SmsApp.getClientConfig().post(new MessageUpdateEvent(MessageController.getMessageAt(position).errorCode + 1, MessageController.getMessageAt(position).displayMode, adapter.config.chatId, (int) MessageController.getMessageAt(position).serverId));
                    SmsApp.getClientConfig().post(new Payload((int) MessageController.getMessageAt(position).serverId, adapter.config.chatId, true));
                }
                // The icon shows the new state; the posted events carry it too.
                view.setImageDrawable(MessageController.getMessageAt(position).total > 0 ? ThemeDrawables.likedDrawable : ThemeDrawables.unlikedDrawable);
            }
        } catch (Exception e) {
            AppUtils.logError(MsgServiceAdapter.class, "onLikeClicked");
        }
    }

    /**
     * Does nothing for an empty URL. The viewer is told the message by local id, or by server id
     * when the local id is -1, plus the chat's group id. The keyboard and panels are hidden first,
     * and the viewer replaces a container in the fragment's child manager with a back stack entry,
     * so Back returns to the conversation. Any failure opens fallbackUrl through
     * AppUtils.openLink.
     */
    static void openMediaViewer(MsgServiceAdapter adapter, String mediaUrl, String fallbackUrl, int position) {
        if (!TextUtils.isEmpty(mediaUrl)) {
            try {
                AppUtils.hideKeyboard(adapter.fragment.getView());
                MediaViewerFragment viewer = new MediaViewerFragment();
                Bundle bundle = new Bundle();
                if (MessageController.getMessageAt(position).localId != -1L) {
                    bundle.putLong("mId", MessageController.getMessageAt(position).localId);
                } else {
                    bundle.putLong("serverId", MessageController.getMessageAt(position).serverId);
                }
                bundle.putLong("chId", adapter.config.groupId);
                viewer.setArguments(bundle);
                adapter.fragment.hidePanels();
                FragmentTransaction transaction = adapter.fragment.getChildFragmentManager().beginTransaction();
                transaction.addToBackStack("MediaViewerFragment");
                transaction.replace(2131297604, viewer, "MediaViewerFragment_TAG").commit();
            } catch (Exception e) {
                AppUtils.openLink(adapter.fragment.getActivity(), fallbackUrl);
            }
        }
    }

    /**
     * The download id is read before deleteMessages removes the message. The row is reset, the
     * id-to-holder entry dropped and the upload service stopped with the id as a string. Only then
     * is that single message deleted. Errors go to ErrorLogger.
     */
    static void cancelUpload(MsgServiceAdapter adapter, RecyclerView.ViewHolder holder) {
        Class<?> holderClass = holder.getClass();
        try {
            int downloadId = MessageController.getMessageAt(getSafePosition(holder)).downloadId;
            holderClass.getMethod("updateNotUploaded").invoke(holder);
            SmsApp.getInstance().removeViewHolder(downloadId);
            UploadService.stopUpload(String.valueOf(downloadId));
            adapter.deleteMessages(false, getSafePosition(holder));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Retries only while the local file still exists. The row shows a tiny non-zero progress
     * (0.01) at once, a FileUploadJob is queued at low priority, and the message's upload id
     * becomes its local id as an int. Exceptions are ignored, and a missing file shows a toast
     * instead.
     */
    static void retryUpload(MsgServiceAdapter adapter, RecyclerView.ViewHolder holder) {
        int position = getSafePosition(holder);
        if (!TextUtils.isEmpty(MessageController.getMessageAt(position).contentUri) && new File(MessageController.getMessageAt(position).contentUri.replace("file://", "")).exists()) {
            try {
                holder.getClass().getMethod("updateUploadingView", float.class).invoke(holder, 0.01F);
                JobManagerFactory.getInstance();
                JobManagerFactory.getManager(JobManagerFactory.priorityLow).addJobInBackground(new FileUploadJob(MessageController.getMessageAt(position)));
                MessageController.getMessageAt(position).setUploadId((int) MessageController.getMessageAt(position).localId);
            } catch (Exception e) {
            }
            return;
        }
        AppUtils.showToast(adapter.activity.getString(2131690551));
    }

    /**
     * For a positive count, uses the same visibility rule as bindCounters. A count of 0 or less
     * leaves the text and icon as they were. The 2dp padding is applied in every case.
     */
    static void bindSeenCount(MsgServiceAdapter adapter, TextView textView, int count) {
        if (count > 0) {
            if (adapter.config.isPrivate && (adapter.config.type <= 0 || adapter.config.isPinned)) {
                textView.setText(AppUtils.formatCount(count));
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.viewsDrawable, null, null, null);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        textView.setCompoundDrawablePadding(AppUtils.dp(2.0f));
    }

    static void checkInvoice(MsgServiceAdapter adapter, String invoiceId, String sign) {
        if (AppUtils.isNetworkAvailable()) {
            MaterialDialog dialog = AppUtils.createProgressDialog(adapter.activity, 2131689998).show();
            // Uri.encode keeps characters such as "&" or "+" in the id or signature from breaking
            // the query string. The callback gets the dialog, the id and the signature.
            new ServiceHandler().request(ApiConfig.baseUrl + "/payment/checkInvoice.json?invoice_id=" + Uri.encode(invoiceId) + "&sign=" + Uri.encode(sign), 0,
                    new MsgServiceAdapter$6(adapter, dialog, invoiceId, sign));
            return;
        }
        AppUtils.showToast(adapter.activity.getString(2131690553));
    }

    static void pay(MsgServiceAdapter adapter, ItemInfo info) {
        if (AppUtils.isNetworkAvailable()) {
            String paymentData = info.paymentData;
            long messageId = info.messageId;
            // Form fields: ed holds the payment data, platform is android, and extra_params is a
            // JSON string such as {"message_id":42}. The stored wallet method, empty when unset,
            // goes to the callback with the dialog and the item.
            Map params = new HashMap<>();
            params.put("ed", paymentData);
            params.put("platform", "android");
            params.put("extra_params", "{\"message_id\":" + messageId + "}");
            MaterialDialog dialog = AppUtils.createProgressDialog(adapter.activity, 2131689998).show();
            SecurePreferences.getInstance();
            String walletMethod = SecurePreferences.getString("method_wallet", "");
            new ServiceHandler().post(ApiConfig.baseUrl + "/payment/pay.json", 1, params, new MsgServiceAdapter$8(adapter, dialog, walletMethod, info));
            return;
        }
        AppUtils.showToast(adapter.activity.getString(2131690553));
    }

    static void payInvoice(MsgServiceAdapter adapter, String refCode) {
        if (AppUtils.isNetworkAvailable()) {
            Map params = new HashMap<>();
            // Only the reference code is posted, and the callback receives just the progress
            // dialog.
            params.put("ref_code", refCode);
            MaterialDialog dialog = AppUtils.createProgressDialog(adapter.activity, 2131689998).show();
            new ServiceHandler().post(ApiConfig.baseUrl + "/payment/payInvoice.json", 1, params, new MsgServiceAdapter$7(adapter, dialog));
            return;
        }
        AppUtils.showToast(adapter.activity.getString(2131690553));
    }

    // The row holders reach the helpers above under the names below.

    static int access$3100(RecyclerView.ViewHolder holder) {
        return getSafePosition(holder);
    }

    static void access$3600(MsgServiceAdapter adapter, TextView textView, int status) {
        // Count 0 means only the no-views path of bindViewCount applies, and that path changes the
        // label only in pinned chats.
        adapter.bindViewCount(textView, 0, status);
    }

    static void access$3800(MsgServiceAdapter adapter, MessageUpdateEvent event) {
        updateLikeCounts(adapter, event);
    }

    static void access$4000(MsgServiceAdapter adapter, int position, ImageView view) {
        toggleLike(adapter, position, view);
    }

    static void access$4100(MsgServiceAdapter adapter, String mediaUrl, String fallbackUrl, int position) {
        openMediaViewer(adapter, mediaUrl, fallbackUrl, position);
    }

    static void access$4200(MsgServiceAdapter adapter, RecyclerView.ViewHolder holder) {
        cancelUpload(adapter, holder);
    }

    static void access$4300(MsgServiceAdapter adapter, RecyclerView.ViewHolder holder) {
        retryUpload(adapter, holder);
    }

    static void access$4400(MsgServiceAdapter adapter, TextView textView, int count) {
        bindSeenCount(adapter, textView, count);
    }

    static void access$4500(MsgServiceAdapter adapter, String invoiceId, String sign) {
        checkInvoice(adapter, invoiceId, sign);
    }

    static void access$4600(MsgServiceAdapter adapter, ItemInfo info) {
        pay(adapter, info);
    }

    static void access$4700(MsgServiceAdapter adapter, String refCode) {
        payInvoice(adapter, refCode);
    }

    /**
     * animateLike, sendLikeRequest, sendLikeStatus and updateLikeState all toggle the like in the
     * same way through toggleLike.
     */
    public final void animateLike(int position, ImageView view) {
        toggleLike(this, position, view);
    }

    public final void sendLikeRequest(int position, ImageView view) {
        toggleLike(this, position, view);
    }

    public final void sendLikeStatus(int position, ImageView view) {
        toggleLike(this, position, view);
    }

    public final void updateLikeState(int position, ImageView view) {
        toggleLike(this, position, view);
    }

    /**
     * SetSeenDelivery, setViewCount, updateSeenCount and setViewCountText all call bindSeenCount
     * with the given count.
     */
    public final void SetSeenDelivery(TextView textView, int count) {
        bindSeenCount(this, textView, count);
    }

    public final void setViewCount(TextView textView, int count) {
        bindSeenCount(this, textView, count);
    }

    public final void updateSeenCount(TextView textView, int count) {
        bindSeenCount(this, textView, count);
    }

    static void setViewCountText(MsgServiceAdapter adapter, TextView textView, int count) {
        bindSeenCount(adapter, textView, count);
    }

    /**
     * These three and setSeenDeliveryText call bindViewCount with count 0, so only a pinned chat's
     * state icon can change.
     */
    public final void SetSeenDelivery2(TextView textView, int status) {
        bindViewCount(textView, 0, status);
    }

    public final void updateDeliveryStatus(TextView textView, int status) {
        bindViewCount(textView, 0, status);
    }

    public final void updateSeenStatus(TextView textView, int status) {
        bindViewCount(textView, 0, status);
    }

    static void setSeenDeliveryText(MsgServiceAdapter adapter, TextView textView, int status) {
        adapter.bindViewCount(textView, 0, status);
    }

    /**
     * retryUpload, uploadFile and startUpload all retry the upload through the static retryUpload.
     */
    public final void retryUpload(RecyclerView.ViewHolder holder) {
        retryUpload(this, holder);
    }

    public final void uploadFile(RecyclerView.ViewHolder holder) {
        retryUpload(this, holder);
    }

    static void startUpload(MsgServiceAdapter adapter, RecyclerView.ViewHolder holder) {
        retryUpload(adapter, holder);
    }

    public final void cancelDownload(RecyclerView.ViewHolder holder) {
        // Stops the download with false as the flag, whereas the detach path derives that flag
        // from pendingTimestamps.
        AudioPlaybackManager.getInstance().stopDownload(MessageController.getMessageAt(getSafePosition(holder)), false);
    }

    public final void downloadFile(RecyclerView.ViewHolder holder) {
        int position = getSafePosition(holder);
        // A holder with no position (-1) does nothing. Otherwise the message goes to the auto
        // downloader with false as the flag, where the attach path queues with null.
        if (position != -1) {
            AudioPlaybackManager.getInstance().autoDownloader.download(new RecyclerEntry(MessageController.getMessageAt(position), Boolean.valueOf(false)));
        }
    }

    public final void openBigPicture(RecyclerView.ViewHolder holder) {
        int position = getSafePosition(holder);
        Message2 message = MessageController.getMessageAt(position);
        // The local file URI is the media to show and url is the fallback, so a message with no
        // local file opens nothing.
        openMediaViewer(this, message.contentUri, message.url, position);
    }

    public final String getExtensionFromName(String name) {
        // Public access to getFileExtension, with the same null and fallback results.
        return getFileExtension(name);
    }

    static void loadAlbumCover(RecyclerView.ViewHolder holder, Message2 message) {
        updateAlbumCover(holder, message);
    }

    /** A plan link carries the invoice id and its signature; the invoice is checked before paying. */
    public final void m_buyPlan(String invoiceId, String sign, boolean refund) {
        // Needs network like any checkInvoice call; offline, only a toast is shown.
        checkInvoice(this, invoiceId, sign);
    }
}
