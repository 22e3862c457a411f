/*
 * Renders one chat message as a RecyclerView row and keeps it in step with download, upload,
 * playback, delivery and like events. bindCellData must run first: it reads the open chatroom's
 * group and channel flags, creates the balloon, the info row with its time and status views, and
 * the row gestures. bindMessage then copies raw Message2 fields into the ones the cell reads,
 * empties the balloon and refills it: sender name, reply preview, forward line, a type-specific
 * body built by a holder class, caption and info row. While attached, the cell listens on the app
 * event bus and matches each event to its message by download id, server id or message id. It then
 * updates the media overlay, progress ring, playback widgets or status text, posting view work to
 * the UI thread.
 */
package com.pelbenix.messenger.demo.Cell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.CustomView.BalloonLayout;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewFixed;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.MessageAdapter;
import unnamed.ChatroomCache;
import unnamed.MessageController;
import unnamed.BaseCellListener;
import unnamed.CellGestureListener;
import unnamed.GestureListener;
import unnamed.MessageLayoutHelper;
import unnamed.UserMessageHolder;
import unnamed.DocumentMessageHolder;
import unnamed.MsgTitleHolder;
import unnamed.GifMessageHolder;
import unnamed.ImageMessageHolder;
import unnamed.LocationMessageHolder;
import unnamed.StickerMessageHolder;
import unnamed.TextBubbleHolder;
import unnamed.TextMessageHolder;
import unnamed.VideoMessageHolder;
import unnamed.AudioMessageHolder;
import unnamed.LayoutParamsFactory;
import unnamed.Frame;
import unnamed.Range;
import unnamed.ButtonsUpdateEvent;
import unnamed.Size;
import unnamed.Offset;
import unnamed.Length;
import unnamed.Priority;
import unnamed.Rank;
import unnamed.Scale;
import unnamed.Depth;
import unnamed.Version2;
import unnamed.Stats;
import unnamed.Bounds;
import unnamed.Rect2;
import unnamed.UploadTask;
import unnamed.Payload;
import unnamed.MessageUpdateEvent;
import unnamed.RecyclerEntry;
import unnamed.Message2;
import unnamed.LogDispatcher;
import unnamed.AudioPlaybackManager;
import unnamed.ServiceMessageFormatter;
import unnamed.AppUtils;
import unnamed.AppPrefs;
import unnamed.ThemeDrawables;
import unnamed.SoundPlayer;
import unnamed.PlayOnLoadPublicListener;
import unnamed.ImageRequestBuilder;
import unnamed.ImageBuilder;
import unnamed.AvatarBuilder;
import unnamed.ErrorLogger;
import unnamed.MessageServerEvent;

/**
 * Extends FrameLayout so the date divider, the balloon, the avatar and the resend icon are
 * siblings placed by gravity and margins; the balloon's top and right margins are changed to make
 * room for the divider and the resend icon.
 */
public class BaseCell extends FrameLayout {

    /**
     * Download or upload ring inside mediaOverlay; null means none is shown. refreshDownloadState
     * creates it lazily, while showPendingDownload, startPlaying and showFailedState remove it and
     * set the field back to null.
     */
    public ProgressView progressView;
    /**
     * Vertical balloon holding the message's views; layoutBalloon creates a new one on each call
     * and bindMessage empties and refills it on every bind.
     */
    public BalloonLayout bubbleLayout;
    /**
     * The outer listener wrapped in a CellGestureListener together with this cell; taps, long
     * clicks and the retry, reply, like and invite clicks from the cell's own views go through it.
     */
    public BaseCellListener cellData;
    // The message holders report taps on their views here; it is the cell's data listener.
    public BaseCellListener actionListener;
    /**
     * Recreated by addMediaContainer on every media-type bind; the type holder fills it and
     * addMediaOverlay stacks the overlay on top.
     */
    public FrameLayout mediaContainer;
    // The frame inside the balloon that the message holders fill; it is the media container.
    public FrameLayout detailsLayout;

    /**
     * Created once and reused; it is removed at the start of each bind and added back only for
     * incoming group messages that need an avatar.
     */
    SimpleDraweeView avatarView;

    /**
     * Assigned from outside. Its adapter position drives the neighbour lookups for the date
     * divider, avatar and bubble shape, and it is the entry queued for auto-download.
     */
    public RecyclerView.ViewHolder holder;

    /**
     * Created once in bindCellData with the id time_text_view, which the status view's LEFT_OF or
     * RIGHT_OF rule refers to.
     */
    TextView timeView;

    /**
     * Built lazily by addLikeView, so it is null until the first like refresh; setStatusIcon
     * checks for that null and getTvLike returns it as is.
     */
    TextView likeView;

    /**
     * Reused across binds but added only when the message carries forward info and is not a
     * sticker; its tag holds the parsed forward JSON used on click.
     */
    EmojiTextViewFixed forwardView;

    /**
     * Shows the view count, blank when the count is zero; its layout and text direction are forced
     * to RTL when created.
     */
    TextView statusView;

    /**
     * The icon in the middle of mediaOverlay; setIcon swaps its drawable between the download,
     * play, pause and resend icons.
     */
    ImageView overlayIcon;

    /**
     * Clickable circle over media; its tag is set to upload, play, cancel or download on click,
     * and startPlaying also tags it play.
     */
    FrameLayout mediaOverlay;

    /**
     * Created once; bindMessage appends it as the last balloon child, after any caption.
     */
    RelativeLayout infoRow;

    /**
     * Source of boundHolders (the rows tracked for auto-download), the settings read for tap mode
     * and the shared sound player.
     */
    public MessageAdapter adapter;

    /**
     * Inserted at index 0 of the balloon; the reply and forward views are placed right after it.
     */
    private EmojiTextViewFixed senderView;

    private ImageView resendIcon;

    /**
     * The bound message. bindMessage rewrites several of its fields, and the cell caches computed
     * values such as sameDay and showAvatar on it so that rebinds can skip the neighbour scans.
     */
    public Message2 messageObject;

    /**
     * Created once with the media width known at that moment; shown only for non-text messages
     * with a caption and dropped otherwise.
     */
    private CustomTextView captionView;

    /**
     * Rebuilt on each bind whose message has a reply id; setReplyInfo either fills it or removes
     * it from the balloon.
     */
    LinearLayout replyLayout;

    private SimpleDraweeView replyImageView;

    private EmojiTextViewFixed replyTitleView;

    private EmojiTextViewFixed replyTextView;

    /**
     * Result of updateDateDivider for the current bind; reset to false at the start of each call.
     */
    private boolean showDateDivider;

    private TextView dateDivider;

    /**
     * Snapshot of the open chatroom taken in bindCellData; used when deciding the avatar, the
     * sender name and the tap mode.
     */
    boolean isGroupChat;

    /**
     * In channel mode every message is laid out on the left and the cell's isOutgoing returns
     * false.
     */
    boolean isChannelMode;

    /**
     * Only groupType 0 shows avatars and sender names for incoming group messages.
     */
    int groupType;

    /**
     * Corner radius for image loads: the balloon_radius_ldpi integer converted through
     * AppUtils.dp, once per instance.
     */
    public float imageRadius = AppUtils.dp((float) SmsApp.appContext.getResources()
            .getInteger(R.integer.balloon_radius_ldpi));

    /**
     * Autoboxed Float of imageRadius taken at construction; later changes to imageRadius are not
     * reflected here.
     */
    public final Object roundedCorners = imageRadius;

    /**
     * Holders are kept as fields because event handlers reach back into them, such as imageHolder
     * for refreshImage and the voice and audio holders for playback state. Each is assigned only
     * when a message of its type is bound, so for other types it is null or left from an earlier
     * bind.
     */
    public TextBubbleHolder textHolder;

    public ImageMessageHolder imageHolder;

    public UserMessageHolder callHolder;

    /**
     * voiceHolder is an AudioMessageHolder built for msgVoice, while audioHolder below is a
     * MessageLayoutHelper built for msgAudio; go by the message type, not by the field names.
     */
    public AudioMessageHolder voiceHolder;

    public MessageLayoutHelper audioHolder;

    /**
     * Set by addMediaOverlay; it picks 56 rather than 40 for the overlay and progress ring size.
     */
    boolean isLargeMedia;

    /**
     * Used as the log tag when a send confirmation fails to update an audio message.
     */
    final String deliveryServerLabel = "Delivery server";

    final String deliveryDeviceLabel = "Delivery device";

    final String seenDeviceLabel = "Seen device";

    /**
     * Only keeps the adapter; all views are built later, so bindCellData has to run before
     * bindMessage, which uses bubbleLayout, infoRow and timeView.
     */
    public BaseCell(@NonNull Context context, MessageAdapter adapter) {

        super(context);

        this.adapter = adapter;
    }

    public TextView getTvLike() {
        return likeView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registers with the event bus only when not yet registered, since registering the same
        // subscriber twice throws; onDetachedFromWindow undoes this so that off-screen, recycled
        // cells stop reacting.
        try {
            if (!SmsApp.getEventBus().isRegistered(this)) {
                SmsApp.getEventBus().register(this);
            }

            // Refreshes the status text as soon as the row becomes visible.
            markSeenDelivery();

            // Read into locals before posting, so the runnable shows the counts as they were at
            // attach time.
            final int likeCount = messageObject.likeCount;

            final int likeState = messageObject.likeState;

            // addLikeView re-adds the like view to the info row; likeState 1 selects the liked
            // icon, and a count of 0 leaves the text empty rather than showing 0.
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addLikeView(isOutgoing());
                    setStatusIcon(likeState == 1);
                    likeView.setText(likeCount > 0 ? String.valueOf(likeCount) : "");
                }
            });

            new StringBuilder("id=").append(messageObject.id).append("   serverId=").append(messageObject.serverId);
            // Auto-download types listed in ApiConfig are queued for download while on screen. A
            // pinned message also has this holder registered with the download manager under its
            // download id before it is queued, and the return keeps the shared queueing below from
            // running a second time.
            if (ApiConfig.autoDownloadTypes.contains(messageObject.title) && holder.itemView instanceof BaseCell) {
                if (messageObject.pinned) {
                    SmsApp.getDownloadManager().setViewHolder(messageObject.downloadId, this.holder);
                    this.adapter.boundHolders.add(this.holder);
                    AudioPlaybackManager.getInstance().autoDownloader.enqueue(new RecyclerEntry(this.holder, messageObject));
                    return;
                }

                this.adapter.boundHolders.add(this.holder);
                AudioPlaybackManager.getInstance().autoDownloader.enqueue(new RecyclerEntry(this.holder, messageObject));
            }
        } catch (Exception ex) {
            // Any failure, such as a cell attached before a message was bound, is reported and the
            // attach still completes.
            ErrorLogger.report(ex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unsubscribes before the download checks, so an exception in those checks cannot leave
        // the cell subscribed.
        if (SmsApp.getEventBus().isRegistered(this)) {
            SmsApp.getEventBus().unregister(this);
        }

        try {
            // A position of -1 (no adapter position) skips the download bookkeeping.
            int position = getAdapterPositionSafe(this.holder);
            // The message is looked up again in MessageController's list at the holder's position
            // rather than taken from messageObject.
            if (position >= 0 && ApiConfig.autoDownloadTypes.contains(MessageController.getMessageAt(position).title)) {
                if (holder.itemView instanceof BaseCell) {
                    this.adapter.boundHolders.remove(this.holder);
                    if (TextUtils.isEmpty(MessageController.getMessageAt(position).contentUri)
                            || !new File(MessageController.getMessageAt(position).contentUri.replace("file://", "")).exists()) {
                        if (SmsApp.getDownloadManager().pendingIds.contains(MessageController.getMessageAt(position).downloadId)) {
                            return;
                        }

                        AudioPlaybackManager.getInstance().stopDownload(
                                ((BaseCell) holder.itemView).messageObject,
                                !SmsApp.getDownloadManager().pendingTimestamps.contains(MessageController.getMessageAt(position).id));
                    }
                }
            }
        } catch (Exception e) {
            // Errors here are only logged, so the detach itself never fails.
            AppUtils.logError(AudioPlaybackManager.class, "onViewDetachedFromWindow - >");
        }
    }

    /**
     * Must run before bindMessage. The Boolean is unboxed, so null throws; outgoing messages go on
     * the right unless the chat is a channel.
     */
    public final BaseCell bindCellData(final Boolean isOutgoing, BaseCellListener dataListener) {

        // cellData adds cell-specific handling around dataListener, while actionListener keeps the
        // raw listener for overlay clicks.
        cellData = new CellGestureListener(this, dataListener);
        actionListener = dataListener;

        new StringBuilder("CurrentGroupId=").append(ChatroomCache.getCurrent().groupId);
        // Read before layoutBalloon, which uses them to decide whether an avatar gap is needed.
        isGroupChat = ChatroomCache.getCurrent().isGroup;
        isChannelMode = ChatroomCache.getCurrent().isChannel;
        groupType = ChatroomCache.getCurrent().groupType;

        // Full width, height wrapping the content, content anchored to the bottom.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setHapticFeedbackEnabled(true);

        layoutBalloon(isOutgoing && !isChannelMode);

        // infoRow, timeView and statusView are created only when null, so later calls reuse them.
        if (infoRow == null) {
            infoRow = new RelativeLayout(this.getContext());
            infoRow.setGravity(Gravity.CENTER_VERTICAL);
        }

        boolean isOutgoingTime = isOutgoing && !isChannelMode;

        if (timeView == null) {
            timeView = new TextView(this.getContext());
            timeView.setId(R.id.time_text_view);
            timeView.setTextColor(SmsApp.getInfoColor());
            timeView.setGravity(Gravity.CENTER);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    this.getResources().getDimension(R.dimen.time_text_size));
            timeView.setTypeface(SmsApp.infoFont);
        }

        // Height 16; the time sits at the right edge for outgoing messages and at the left edge
        // otherwise.
        RelativeLayout.LayoutParams timeParams =
                LayoutParamsFactory.createRelative(16);
        timeParams.addRule(isOutgoingTime ? RelativeLayout.ALIGN_PARENT_RIGHT
                : RelativeLayout.ALIGN_PARENT_LEFT);
        infoRow.addView(timeView, timeParams);

        boolean isOutgoingStatus = isOutgoing && !isChannelMode;

        if (statusView == null) {
            statusView = new TextView(this.getContext());
            statusView.setTextColor(SmsApp.getInfoColor());
            statusView.setGravity(Gravity.CENTER);
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    this.getResources().getDimension(R.dimen.status_text_size));
            statusView.setCompoundDrawablePadding(AppUtils.dp(1));
            statusView.setTypeface(SmsApp.infoFont);
            statusView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            statusView.setTextDirection(View.TEXT_DIRECTION_RTL);
        }

        // The status sits beside the time on its inner side: LEFT_OF the time for outgoing
        // messages and RIGHT_OF it for incoming ones, with a 2 dp margin placed according to that
        // direction.
        RelativeLayout.LayoutParams statusParams =
                LayoutParamsFactory.createRelativeSized(ViewGroup.LayoutParams.WRAP_CONTENT,
                        16, isOutgoingStatus ? 0 : AppUtils.dp(2),
                        isOutgoingStatus ? AppUtils.dp(2) : 0, -1);
        statusParams.addRule(isOutgoingStatus ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF
                , R.id.time_text_view);
        infoRow.addView(statusView, statusParams);

        // Row-wide gestures. After a long click, the next double tap is dropped once and the flag
        // is cleared, so the double-tap action does not follow a long click.
        setOnTouchListener(new GestureListener(getContext(), new BaseCellListener() {

            private boolean longClicked;

            @Override
            public void onDoubleTap() {
                if (longClicked) {
                    longClicked = false;
                    return;
                }

                cellData.onDoubleTap();
            }

            @Override
            public void onClick() {
                cellData.onClick();
            }

            @Override
            public void onLongClick() {
                cellData.onLongClick();

                longClicked = true;
            }
        }));

        return this;
    }

    BaseCell layoutBalloon(Boolean isOutgoing) {
        try {
            // The avatar gap is reserved only for incoming messages in a group with groupType 0
            // outside channel mode. Each call adds a new BalloonLayout to the cell.
            boolean showAvatar = isGroupChat && groupType == 0 && !isChannelMode && !isOutgoing;

            bubbleLayout = new BalloonLayout(this.getContext(), showAvatar);
            bubbleLayout.setOrientation(LinearLayout.VERTICAL);

            bubbleLayout.setMinimumWidth(AppUtils.dp(160));
            bubbleLayout.setHapticFeedbackEnabled(true);

            // Outgoing balloons hug the right edge with 7 on that side. Incoming ones start 49
            // from the left when an avatar (45 wide, placed 5 from the left) sits beside them, and
            // 7 otherwise.
            if (isOutgoing) {
                this.addView(bubbleLayout, LayoutParamsFactory.createFrame(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.RIGHT, 0, 3, 7, 3));
            } else {
                this.addView(bubbleLayout, LayoutParamsFactory.createFrame(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.LEFT, showAvatar ? 49 : 7, 3, 0, 3));
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return this;
    }

    private BaseCell updateDateDivider() {

        // The old divider is removed first so that a rebind never stacks two.
        removeView(dateDivider);

        int position = getAdapterPositionSafe(holder);

        showDateDivider = false;

        // The first row always starts with a divider. messageObject.sameDay is a cached tri-state:
        // null means not yet decided, true means a divider is shown above this message, and false
        // means none.
        if (position == 0) {
            showDateDivider = true;
            messageObject.sameDay = true;
        } else {
            try {
                // bindMessage copies wasShown into sameDay before this runs, so a non-null value
                // skips the scan. The scan walks back from the previous row, skipping type 9
                // entries, and compares calendar days with the first other message. Example: at
                // position 5, if rows 4 and 3 are type 9 and row 2 is dated the day before, the
                // divider shows and sameDay becomes true. If every earlier row is type 9, the loop
                // ends without a match and sameDay becomes false.
                if (null == messageObject.sameDay) {
                    // compare with the closest earlier message, skipping entries of type 9
                    for (int i = position - 1; i >= 0; ) {
                        if (MessageController.getMessageAt(i).type == 9) {
                            --i;
                            continue;
                        }

                        if (!AppUtils.isSameDay(messageObject.date, MessageController.getMessageAt(i).date)) {
                            showDateDivider = true;
                            messageObject.sameDay = true;
                        } else {
                            showDateDivider = false;
                            messageObject.sameDay = false;
                        }
                        break;
                    }

                    if (null == messageObject.sameDay) {
                        messageObject.sameDay = false;
                    }
                } else {
                    showDateDivider = messageObject.sameDay;
                }
            } catch (Exception e) {
                // On failure the divider stays hidden, because showDateDivider keeps its false
                // value.
                AppUtils.reportException(new Exception("BaseCell->createDateDivider " + e.getMessage()));
            }

        }

        // With a divider, the balloon's top margin grows to 25 to leave space for it; without one,
        // the margin is 3.
        if (showDateDivider) {
            if (dateDivider == null) {
                // Created once and reused while shown; the hide path removes it and nulls the
                // field, so the next divider is rebuilt.
                dateDivider = new TextView(this.getContext());
                dateDivider.setBackgroundResource(R.drawable.message_date);
                dateDivider.setPadding(AppUtils.dp(20), 0, AppUtils.dp(20), 0);
                dateDivider.setGravity(Gravity.CENTER);
                dateDivider.setTextColor(Color.WHITE);
                dateDivider.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                dateDivider.setTypeface(SmsApp.infoFont);
            }

            // Added to the cell itself, centred at the top, above the balloon.
            this.addView(dateDivider, LayoutParamsFactory.createFrameCompact(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
            ((FrameLayout.LayoutParams) bubbleLayout.getLayoutParams()).topMargin =
                    AppUtils.dp(25);

            dateDivider.setText(AppUtils.formatDate(
                    messageObject.date));
        } else {
            if (dateDivider != null) {
                dateDivider.setVisibility(View.GONE);
            }

            removeView(dateDivider);
            dateDivider = null;

            ((FrameLayout.LayoutParams) bubbleLayout.getLayoutParams()).topMargin = AppUtils.dp(3);
        }

        return this;
    }

    private BaseCell updateForwardInfo() {

        // Stickers never show the forward line. forwardInfo is a JSON object with a type, an
        // optional name and, for users, a user_id.
        if (!messageObject.title.equalsIgnoreCase("msgSticker") && !TextUtils.isEmpty(messageObject.forwardInfo)) {
            if (forwardView == null) {
                forwardView = new EmojiTextViewFixed(getContext());
                forwardView.setTextColor(AppUtils.getColor(R.color.black));
                forwardView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                forwardView.setTextDirection(View.TEXT_DIRECTION_RTL);
                forwardView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                forwardView.setIncludeFontPadding(true);
                forwardView.setSingleLine(true);
                forwardView.setMaxLines(1);
                forwardView.setGravity(Gravity.CENTER_VERTICAL);
            }

            LinearLayout.LayoutParams forwardParams = LayoutParamsFactory.createLinear(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    isOutgoing() ? Gravity.RIGHT : Gravity.LEFT, 4, 4, 4, 0);
            // Inserted right after the sender name. When no sender name is in the balloon,
            // indexOfChild gives -1, so the index is 0 and the line goes first.
            int index = bubbleLayout.indexOfChild(senderView) + 1;
            bubbleLayout.addView(forwardView, index, forwardParams);

            TextView textView = forwardView;
            String info = messageObject.forwardInfo;
            try {
                JSONObject object = new JSONObject(info);
                String name = object.has("name") ? object.getString("name") : "";
                // For a user forward, the shown name is replaced by the current user's own name or
                // by the contact's display name when known; otherwise the name from the JSON is
                // kept. A missing type key throws, which is logged and leaves the text as it was.
                if ("user".equalsIgnoreCase(object.getString("type"))) {
                    int userId = object.getInt("user_id");
                    if (userId == SmsApp.myContact.id) {
                        name = SmsApp.myContact.name;
                    } else if (SmsApp.contactsById.containsKey(userId)) {
                        name = SmsApp.contactsById.get(userId).displayName;
                    }
                }
                textView.setText(getContext().getString(R.string.forwardedFrom) + " " + name);
                // The parsed object rides on the tag so the click handler below need not parse it
                // again.
                textView.setTag(object);
            } catch (Exception e) {
                AppUtils.logError(MessageAdapter.class, "parseforwardInfo");
            }

            // Opens the forwarded user's profile from the tag's user_id; a missing tag or id
            // throws, and the error is reported instead.
            forwardView.setOnTouchListener(new GestureListener(getContext(), true, new BaseCellListener() {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject info = (JSONObject) view.getTag();
                        AppUtils.openProfileInfo(getContext(), info.getInt("user_id"));
                    } catch (Exception e) {
                        AppUtils.reportException(e);
                    }
                }
            }));
        }

        return this;
    }

    private BaseCell updateResendButton() {

        // Message2.isOutgoing() returns an int state, unlike the cell's boolean isOutgoing(). -1
        // is the state the overlay treats as a failed send, and such messages get a resend icon
        // beside the balloon.
        if (messageObject.isOutgoing() == -1) {
            if (resendIcon == null) {
                resendIcon = new ImageView(getContext());
                resendIcon.setImageDrawable(ThemeDrawables.resendIcon);
            }

            try {
                // Added only once. A top margin of 25 lines it up with a date divider above.
                // sameDay is unboxed here, so a null value throws, and the report lists which
                // references were null.
                if (this.indexOfChild(resendIcon) == -1) {
                    this.addView(resendIcon, LayoutParamsFactory.createFrame(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.RIGHT, 3, messageObject.sameDay.booleanValue() ? 25 : 3, 3, 0));
                }
            } catch (Exception ex) {
                AppUtils.reportException(new Exception("BaseCell -> createResendButton "
                        + (null == resendIcon ? "null == ivResend" : "null != ivResend") +
                        (null == messageObject ? "null == messageObject" : "null != messageObject") +
                        (null == messageObject.sameDay ? "null == sameDay" : "null != sameDay") +
                        ex.getMessage()));
            }

            ((FrameLayout.LayoutParams) bubbleLayout.getLayoutParams()).rightMargin = AppUtils.dp(25);

            // Retry goes through cellData with the local message id.
            resendIcon.setOnTouchListener(new GestureListener(getContext(), true,
                    new BaseCellListener() {
                        @Override
                        public void onClick(View view) {
                            cellData.onClickRetryBtn(messageObject.id);
                        }
                    }));
        } else {
            // For any other state the icon is dropped and the balloon's margins restored; with a
            // null sameDay the top margin keeps the value updateDateDivider set.
            if (resendIcon != null) {
                resendIcon.setVisibility(View.GONE);
            }

            removeView(resendIcon);
            resendIcon = null;

            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) bubbleLayout.getLayoutParams();
            if (getAdapterPositionSafe(holder) == 0) {
                p.topMargin = AppUtils.dp(25);
            } else {
                if (messageObject.sameDay != null) {
                    if (messageObject.sameDay) {
                        p.topMargin = AppUtils.dp(25);
                    } else {
                        p.topMargin = AppUtils.dp(3);
                    }
                }
            }

            p.rightMargin = AppUtils.dp(6);
        }

        return this;
    }

    public final BaseCell bindMessage(Message2 object) {

        // These copies must come first, because the rest of the bind reads content, date, sameDay,
        // type, senderId, replyId and forwardInfo rather than the raw path, dateValue, wasShown,
        // flags, holder.id, replyTo and footer fields. Each bind overwrites any earlier value,
        // including a sameDay computed by a previous bind.
        this.messageObject = object;
        object.mediaJson = object.content = object.path;
        object.date = object.dateValue;
        object.sameDay = object.wasShown;
        object.type = object.flags;
        object.senderId = object.holder.id;
        object.replyId = object.replyTo;
        object.forwardInfo = object.footer;
        // A file message's server address (message) is the download the cell follows.
        object.remoteUrl = object.message;

        // The boolean passed to GestureListener is true when the adapter's single-tap setting is
        // on, or in a one-to-one chat when the message is not forwarded; && binds tighter than ||.
        bubbleLayout.setOnTouchListener(new GestureListener(getContext(), adapter.settings.singleTapMode || !isGroupChat && TextUtils.isEmpty(messageObject.forwardInfo),
                new BaseCellListener() {

                    private boolean longClicked;

                    @Override
                    public void onDoubleTap() {
                        if (longClicked) {
                            longClicked = false;
                            return;
                        }

                        cellData.onDoubleTap();
                    }

                    @Override
                    public void onClick() {
                        cellData.onClick();
                    }

                    @Override
                    public void onLongClick() {
                        cellData.onLongClick();

                        longClicked = true;
                    }
                }));

        // The balloon is emptied, tagged with the message title and then refilled in order below.
        bubbleLayout.removeAllViews();
        bubbleLayout.setTag(object.title);
        // Order matters: updateDateDivider settles sameDay and the top margin before
        // updateResendButton reads them.
        updateDateDivider();
        updateResendButton();

        removeView(avatarView);

        // Own messages, one-to-one chats, channels and groups whose type is not 0 never show the
        // avatar.
        if (isOutgoing() || !isGroupChat || isChannelMode || groupType != 0) {
            messageObject.showAvatar = false;
            removeView(avatarView);

        } else {
            // Incoming group messages show the sender name, except stickers.
            messageObject.showSenderName = !messageObject.title.equalsIgnoreCase("msgSticker");
            // showAvatar is computed once and cached on the message. It is true on the first row
            // and whenever the previous row differs in type or sender. Example: a previous row of
            // type 1 from sender 12 and this row of type 1 from sender 12 give false, while this
            // row from sender 15 would give true.
            if (null == messageObject.showAvatar) {
                int position = getAdapterPositionSafe(holder);

                if (position == 0) {
                    messageObject.showAvatar = true;
                } else {
                    final Message2 prev = MessageController.getMessageAt(position - 1);
                    messageObject.showAvatar =
                            (messageObject.type != prev.type) || (messageObject.senderId != prev.senderId);
                }

                // A missing sender colour is derived from the sender id, and only on this first
                // computation.
                if (TextUtils.isEmpty(messageObject.senderColor)) {
                    messageObject.senderColor = AppUtils.getUserColor(messageObject.senderId);
                }
            }

            // Stickers keep the avatar even when showAvatar is false.
            if (!messageObject.showAvatar && !messageObject.title.equals("msgSticker")) {
                if (avatarView != null) {
                    removeView(avatarView);
                }
            } else {
                if (null == avatarView) {
                    avatarView = new SimpleDraweeView(getContext());
                    avatarView.setId(R.id.id_avatarView_ChatCell);
                }

                avatarView.setOnTouchListener(new GestureListener(getContext(), true,
                        new BaseCellListener() {
                            @Override
                            public void onClick(View view) {
                                AppUtils.openProfileInfo(getContext(), messageObject.senderId);
                            }
                        }));

                // 45 by 45 at the bottom left, which the balloon's 49 left inset clears.
                this.addView(avatarView, LayoutParamsFactory.createFrame(45, 45, Gravity.BOTTOM | Gravity.LEFT, 5, 0, 0, 3));

                if (avatarView != null) {

                    String photo = messageObject.senderAvatar;

                    String colorCode = messageObject.senderColor;

                    AvatarBuilder drawable;

                    // A colour code longer than one character is parsed as the placeholder colour,
                    // after the sender's name and avatar URL are filled in from contacts if the
                    // name is missing. Without a colour code, the first theme colour is used.
                    if (colorCode.length() > 1) {

                        if (TextUtils.isEmpty(messageObject.senderName)
                                && messageObject.senderId > 0 && SmsApp.contactsById.containsKey(messageObject.senderId)) {
                            messageObject.senderName = SmsApp.contactsById.get(messageObject.senderId).displayName;
                            photo = messageObject.senderAvatar =
                                    SmsApp.contactsById.get(messageObject.senderId).avatarUrl;
                        }

                        drawable = AvatarBuilder.builder().buildRound(
                            AppUtils.getInitials(messageObject.senderName),
                                Color.parseColor(colorCode));
                    } else {
                        drawable = AvatarBuilder.builder().buildRound(
                            AppUtils.getInitials(messageObject.senderName),
                                AppUtils.getThemeColors(getContext())[0]);
                    }

                    // The initials drawable is the placeholder while the photo loads.
                    ImageRequestBuilder request = new ImageRequestBuilder().load(photo);
                    ImageBuilder options = new ImageBuilder();
                    options.placeholder = drawable;
                    request.options(options.build()).into(avatarView);
                }
            }
        }

        if (messageObject.showSenderName) {
            // Created once; its gravity is fixed by the direction of the first message bound.
            if (senderView == null) {
                senderView = new EmojiTextViewFixed(getContext());
                senderView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                senderView.setTextDirection(View.TEXT_DIRECTION_LTR);
                senderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.5f);
                senderView.setSingleLine(true);
                senderView.setMaxLines(1);
                senderView.setEllipsize(TextUtils.TruncateAt.END);
                senderView.setIncludeFontPadding(false);
                senderView.setGravity(isOutgoing() ? Gravity.RIGHT : Gravity.LEFT);
            }

            LinearLayout.LayoutParams senderParams =
                    LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            isOutgoing() ? Gravity.RIGHT : Gravity.LEFT, 4, 4, 4, 0);

            // A sender colour longer than one character tints the name; otherwise the name is
            // black.
            if (messageObject.senderColor != null && messageObject.senderColor.length() > 1) {
                senderView.setTextColor(Color.parseColor(messageObject.senderColor));
            } else {
                senderView.setTextColor(AppUtils.getColor(R.color.black));
            }

            bubbleLayout.addView(senderView, 0, senderParams);
            senderView.setText(messageObject.senderName);
        }

        updateForwardInfo();

        // The reply preview is rebuilt from scratch on every bind: a 2 by 40 accent bar, a 40 by
        // 40 thumbnail and a column with the title and the snippet.
        if (messageObject.replyId > 0L) {
            replyLayout = new LinearLayout(getContext());
            replyLayout.setId(R.id.id_replyLayout_ChatCell);
            replyLayout.setGravity(Gravity.CENTER_VERTICAL);
            replyLayout.setOrientation(LinearLayout.HORIZONTAL);

            View line = new View(getContext());
            line.setBackgroundColor(SmsApp.getAccentColor());
            replyLayout.addView(line,
                    LayoutParamsFactory.createLinear(2, 40, Gravity.LEFT, 8, 0, 0, 0));

            replyImageView = new SimpleDraweeView(getContext());
            replyLayout.addView(replyImageView,
                    LayoutParamsFactory.createLinear(40, 40, Gravity.LEFT,
                            8, 0, 0, 0));

            LinearLayout data = new LinearLayout(getContext());
            data.setGravity(Gravity.CENTER_VERTICAL);
            data.setOrientation(LinearLayout.VERTICAL);

            replyTitleView = new EmojiTextViewFixed(getContext());
            replyTitleView.setLines(1);
            replyTitleView.setMaxLines(1);
            replyTitleView.setTextColor(Color.parseColor("#7f000000"));
            replyTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            data.addView(replyTitleView,
                    LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.LEFT, 5, 0, 8, 0));

            replyTextView = new EmojiTextViewFixed(getContext());
            replyTextView.setLines(1);
            replyTextView.setMaxLines(1);
            replyTextView.setTextColor(Color.parseColor("#7f000000"));
            replyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            replyTextView.setEllipsize(TextUtils.TruncateAt.END);
            data.addView(replyTextView,
                    LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.LEFT, 5, 0, 8, 0));
            replyLayout.addView(data,
                    LayoutParamsFactory.createLinearGravity(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT));

            // Goes right after the sender name, or first when there is no sender view. Example:
            // with the sender and forward lines at 0 and 1, the reply lands at 1 and pushes the
            // forward line to 2. If senderView exists but is not in this balloon, indexOfChild
            // gives -1 and the index is 0.
            int i = 0;
            if (null != senderView) {
                i = bubbleLayout.indexOfChild(senderView) + 1;
            }

            replyLayout.setOnTouchListener(new GestureListener(getContext(), true,
                    new BaseCellListener() {
                        @Override
                        public void onClick(View view) {
                            cellData.onClickReplyLayout(messageObject.id, messageObject.replyId);
                        }
                    }));

            bubbleLayout.addView(replyLayout, i,
                    LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.LEFT, 0, 8, 8, 0));

            long replyId = messageObject.replyId;
            final Message2 message = messageObject;

            // The replied-to message is fetched once and cached in replyMessage; later binds reuse
            // it and call setReplyInfo directly.
            if (replyId > 0L && null == message.replyMessage) {
                MessageController.loadMessage(
                    ChatroomCache.getCurrentId(), replyId, new MessageController.GetMessageFromDbListener() {
                            @Override
                            public void getMessageFromDb(Message2 loaded) {
                                // Only a group bubble fills senderName; a one-to-one chat's peer is the one it is named after.
                                if (loaded != null && !isGroupChat && TextUtils.isEmpty(loaded.senderName) && loaded.senderId != SmsApp.myContact.userId) {
                                    loaded.senderName = ChatroomCache.getCurrentChatroom().title;
                                }
                                message.replyMessage = loaded;
                                setReplyInfo(message);
                            }
                        });
            } else {
                setReplyInfo(message);
            }
        }

        // Stickers and noBubble messages have no balloon background. setBackground exists only
        // from API 16, so older devices use setBackgroundDrawable.
        if (messageObject.noBubble || messageObject.title.equalsIgnoreCase("msgSticker")) {
            if (Build.VERSION.SDK_INT >= 16) {
                bubbleLayout.setBackground(null);
            } else {
                bubbleLayout.setBackgroundDrawable(null);
            }
        } else {
            if (isOutgoing()) {
                setBubbleRight();
            } else {
                setBubbleLeft();
            }
        }

        // Media types first add a container, let the holder build into it and then add the
        // overlay, so the overlay is the container's last child and is drawn on top of the media.
        switch (messageObject.title) {
            case "msgText":

                textHolder = new TextBubbleHolder(this);
                textHolder.build();

                break;

            case "msgSticker":

                this.setVisibility(VISIBLE);

                new StickerMessageHolder(this).build();

                break;

            case "msgFile":

                addMediaContainer(false);

                MsgTitleHolder fileHolder = new MsgTitleHolder(this);

                // Media info is loaded on demand before the holder builds its views.
                if (!fileHolder.cell.messageObject.mediaInfoLoaded) {
                    AppUtils.loadMediaInfo(fileHolder.cell.messageObject);
                }

                fileHolder.build();

                // The info line reads the byte size and the file name from the content JSON and
                // separates them with four non-breaking spaces. The name is uppercased before
                // getFileExtension lowercases the extension again, so song.MP3 gives mp3. A
                // missing key or a non-numeric size is logged and leaves the holder's text as
                // built.
                if (fileHolder.cell.messageObject.content != null) {
                    try {
                        JSONObject o = new JSONObject(fileHolder.cell.messageObject.content);
                        fileHolder.infoText.setText(AppUtils.formatFileSize(Long.parseLong(o.getString("filesize"))) + "\u00a0\u00a0\u00a0\u00a0" + fileHolder.cell.getFileExtension(o.getString("filename").toUpperCase()));
                        fileHolder.nameText.setText(o.has("filename") ? o.getString("filename") : "");
                    } catch (Exception e) {
                        LogDispatcher.log("msgFileCell", "FillMsgFile exception=" + e.getMessage());
                    }
                }
                addMediaOverlay(false);
                break;
            case "msgLocation":

                new LocationMessageHolder(this).build();

                break;

            case "msgContact":

                addMediaContainer(false);

                DocumentMessageHolder contactHolder = new DocumentMessageHolder(this);
                contactHolder.build();

                // The name, the initials avatar on red and the phone number all come from the
                // content JSON; a missing key silently stops the remaining steps.
                try {
                    contactHolder.nameText.setText(new JSONObject(
                        contactHolder.cell.messageObject.content).getString("name"));
                    AvatarBuilder avatar = AvatarBuilder.builder()
                            .beginConfig()
                            .useFont(SmsApp.avatarFont)
                            .endConfig()
                            .buildRound(AppUtils.getInitials(new JSONObject(
                            contactHolder.cell.messageObject.content).getString("name")),
                            AppUtils.getColor(R.color.red));

                    contactHolder.avatarView.setImageDrawable(avatar);

                    contactHolder.phoneText.setText(new JSONObject(contactHolder.cell.messageObject.content).getString("phone"));
                } catch (Exception ee) {
                }

                break;

            case "msgVideo":

                addMediaContainer(true);

                new VideoMessageHolder(this).build();

                addMediaOverlay(true);

                break;

            case "msgImage":

                addMediaContainer(true);

                imageHolder = new ImageMessageHolder(this);

                if (!imageHolder.cell.messageObject.mediaInfoLoaded) {
                    AppUtils.loadMediaInfo(imageHolder.cell.messageObject);
                }

                imageHolder.build();
                imageHolder.refreshImage();

                // A downloaded image that is neither pinned nor failed gets no overlay.
                if (!messageObject.downloaded || messageObject.pinned || messageObject.isOutgoing() == -1) {
                    addMediaOverlay(true);
                }

                break;

            case "msgGif":

                addMediaContainer(true);

                new GifMessageHolder(this).build();

                addMediaOverlay(true);

                break;

            case "msgAudio":

                addMediaContainer(false);

                audioHolder = new MessageLayoutHelper(this);

                if (!audioHolder.cell.messageObject.mediaInfoLoaded) {
                    AppUtils.loadMediaInfo(audioHolder.cell.messageObject);
                }

                audioHolder.build();
                audioHolder.bindDetails();
                audioHolder.bindCover();

                addMediaOverlay(false);

                // updatePlayingHolder shows the player state if this message is the one now
                // playing.
                updatePlayingHolder();

                break;

            case "msgVoice":

                addMediaContainer(false);

                voiceHolder = new AudioMessageHolder(this);

                if (!voiceHolder.cell.messageObject.mediaInfoLoaded) {
                    AppUtils.loadMediaInfo(voiceHolder.cell.messageObject);
                }

                voiceHolder.build();

                if (voiceHolder.cell.messageObject.content != null) {
                    try {
                        JSONObject o = new JSONObject(voiceHolder.cell.messageObject.content);

                        // The duration is stored in seconds and converted to milliseconds: 7
                        // becomes 7000.
                        voiceHolder.cell.messageObject.duration = o.getLong("duration") * 1000L;

                        voiceHolder.durationText.setText(AppUtils.formatDuration(
                                voiceHolder.cell.messageObject.duration));

                        // Wave data comes from the cached waveBytes first, then from the base64
                        // wavebytes key in the content. A downloaded file with neither posts a
                        // WaveCallback to build it, and an undownloaded voice message without wave
                        // data draws no wave.
                        try {
                            if (voiceHolder.cell.messageObject.waveBytes != null
                                    && voiceHolder.cell.messageObject.waveBytes.length != 0) {

                                new StringBuilder("msgId=").append(voiceHolder.cell.messageObject.id)
                                        .append("   (3)=").append(new String(voiceHolder.cell.messageObject.waveBytes));

                                voiceHolder.drawWave();
                            } else if (o.has("wavebytes") && !o.isNull("wavebytes")) {

                                voiceHolder.cell.messageObject.waveBytes =
                                    Base64.decode(o.getString("wavebytes"),
                                            Base64.NO_WRAP);

                                voiceHolder.drawWave();

                                new StringBuilder("msgId=").append(voiceHolder.cell.messageObject.id)
                                        .append("(1)=").append(voiceHolder.cell.messageObject.waveBytes.length);
                            } else if ((voiceHolder.cell.messageObject.waveBytes == null ||
                                    voiceHolder.cell.messageObject.waveBytes.length == 0)
                                    && voiceHolder.cell.messageObject.downloaded) {
                                MessageController.getInstance().post(
                                    voiceHolder.new WaveCallback(), 0L);
                            }
                        } catch (Exception e) {
                            LogDispatcher.log("msgVoiceCell", "waveBytes Exception=" + e.getMessage());
                        }
                    } catch (Exception et) {
                    }
                }

                addMediaOverlay(false);
                updatePlayingHolder();
                break;

            case "msgCall":

                // Call rows are given state 7 and a zero attachment size before layout.
                messageObject.setState2(7);
                messageObject.attachmentSize = 0L;

                addMediaContainer(false);

                callHolder = new UserMessageHolder(this);
                UserMessageHolder call = callHolder;

                try {
                    if (call.cell.messageObject.content != null) {
                        JSONObject o = new JSONObject(call.cell.messageObject.content);
                        // The duration is converted from seconds to milliseconds. Status maps done
                        // to 1, miss to 2, decline to 3 and any other text to 1; type maps voice
                        // to 1 and video to 2. Absent keys leave the message's earlier values.
                        if (o.has("duration")) {
                            call.cell.messageObject.duration = o.getInt("duration") * 1000;
                        }
                        if (o.has("status")) {
                            switch (o.getString("status")) {
                                case "done":
                                    call.cell.messageObject.callStatus = 1;
                                    break;
                                case "miss":
                                    call.cell.messageObject.callStatus = 2;
                                    break;
                                case "decline":
                                    call.cell.messageObject.callStatus = 3;
                                    break;
                                default:
                                    call.cell.messageObject.callStatus = 1;
                                    break;
                            }
                        }
                        if (o.has("type")) {
                            if ("voice".equalsIgnoreCase(o.getString("type"))) {
                                call.cell.messageObject.callType = 1;
                            } else if ("video".equalsIgnoreCase(o.getString("type"))) {
                                call.cell.messageObject.callType = 2;
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.report(e);
                }

                call.build();

                switch (call.cell.messageObject.callStatus) {
                    case 1:
                        call.statusText.setText(SmsApp.appContext.getString(R.string.startCall));
                        break;
                    case 2:
                        call.statusText.setText(SmsApp.appContext.getString(R.string.missCall));
                        break;
                    case 3:
                        call.statusText.setText(SmsApp.appContext.getString(R.string.decCall));
                        break;
                    default:
                        break;
                }

                // Type 1 rows get the missed-call icon when the status is 2 and the incoming icon
                // otherwise; every other type gets the outgoing icon.
                call.iconView.setImageResource(call.cell.messageObject.type == 1 ? (call.cell.messageObject.callStatus == 2 ?
                        R.drawable.ic_call_missed : R.drawable.ic_call_in) : R.drawable.ic_call_out);

                // The duration line is filled only for a positive duration.
                if (call.cell.messageObject.duration > 0L) {
                    call.durationText.setText(String.format(Locale.US, SmsApp.appContext.getString(R.string.call_time),
                                    AppUtils.formatDuration(
                                    call.cell.messageObject.duration)));
                }

                break;

            default:

                // Unknown titles show an unsupported-message text with the upgrade link.
                TextMessageHolder textMessageHolder = new TextMessageHolder(this);
                textMessageHolder.build();

                textMessageHolder.messageText.setText(textMessageHolder.cell.getContext().getString(R.string.unsupportedMessage));

                textMessageHolder.bindLink();

                textMessageHolder.linkText.setText(ApiConfig.upgradeMessage);

                break;
        }

        // Captions apply to every message type except msgText.
        if (!TextUtils.isEmpty(messageObject.caption) && !"msgText".equals(messageObject.title)) {
            // An unknown width is derived by calculateMediaSize within 60 to 80 percent of the
            // screen width and 20 to 70 percent of its height. Example: on a 1080 by 1920 screen,
            // the bounds are 648 to 864 wide and 384 to 1344 high.
            if (messageObject.width == 0) {
                int[] dim = AppUtils.calculateMediaSize(messageObject, (int) (AppUtils.displaySize.x * 0.6),
                        (int) (AppUtils.displaySize.x * 0.8), (int) (AppUtils.displaySize.y * 0.2), (int) (AppUtils.displaySize.y * 0.7));
                messageObject.width = dim[0];
            }

            if (captionView == null) {
                captionView = new CustomTextView(getContext(), messageObject.width);

                captionView.setTextColor(isOutgoing() ? Color.BLACK
                        :
                        Color.parseColor("#ff000000"));
                captionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SmsApp.fontSize);
                captionView.setSingleLine(false);
            }

            // The caption goes above the info row if that row is already in the balloon; otherwise
            // it is appended, and the info row added below ends up after it.
            if (bubbleLayout.indexOfChild(captionView) == -1) {
                if (bubbleLayout.indexOfChild(infoRow) >= 0) {
                    bubbleLayout.addView(captionView, bubbleLayout.indexOfChild(infoRow),
                            LayoutParamsFactory.createLinear(AppUtils.pxToDp((float) messageObject.width),
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    SmsApp.isLtr ? Gravity.LEFT : Gravity.RIGHT, 7, 5, 7, 0));
                } else {
                    bubbleLayout.addView(captionView,
                            LayoutParamsFactory.createLinear(AppUtils.pxToDp((float) messageObject.width),
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    SmsApp.isLtr ? Gravity.LEFT : Gravity.RIGHT, 7, 5, 7, 0));
                }
            }

            captionView.setText(messageObject.caption);
        } else {
            if (captionView != null) {
                captionView.setVisibility(View.GONE);
            }

            bubbleLayout.removeView(captionView);
            captionView = null;
        }

        timeView.setText(messageObject.getFormattedTime(false));

        // Appended last, so the line with the time, status and like closes the balloon.
        bubbleLayout.addView(infoRow, bubbleLayout.getChildCount(),
                LayoutParamsFactory.createLinearMargins(ViewGroup.LayoutParams.MATCH_PARENT,
                        16, 4, 2, 4, 0));

        // Incoming contact cards get a thin separator and an invite button that passes the contact
        // JSON to onClickInvite.
        if (messageObject.title.equals("msgContact") && !isOutgoing()) {
            View line = new View(getContext());
            line.setBackgroundColor(Color.parseColor("#22000000"));
            bubbleLayout.addView(line,
                    LayoutParamsFactory.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.CENTER,
                            2, 0, 2, 0));

            TextView tvInvite = new TextView(getContext());
            tvInvite.setGravity(Gravity.CENTER);
            tvInvite.setTextColor(Color.parseColor("#555555"));
            tvInvite.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tvInvite.setText(this.getContext().getResources().getString(R.string.invite));
            tvInvite.setTypeface(SmsApp.textFont);
            bubbleLayout.addView(tvInvite,
                    LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER, 0, 3, 0, 3));
            tvInvite.setOnTouchListener(new GestureListener(getContext(), true,
                    new BaseCellListener() {
                        @Override
                        public void onClick(View view) {
                            cellData.onClickInvite(messageObject.content);
                        }
                    }));
        }

        applyBackgroundColor();
        // The cell is tagged with its server id, which applyBackgroundColor also sets.
        this.setTag(Long.valueOf(messageObject.serverId));
        return this;
    }

    public final BaseCell markSeenDelivery() {

        // The state and the view count are read once at entry. The runnables post the text and
        // icon updates to the UI thread, so this can be called from the background bus handlers as
        // well as from the UI.
        int messageState = messageObject.isOutgoing();
        final int viewCount = messageObject.viewCount;

        new StringBuilder("SetSeenDelivery()  Id=").append(messageObject.id).append("  __ viewCount=").append(viewCount);
        AppUtils.logCaller();
        new StringBuilder("serverId=").append(messageObject.serverId).append(
            "  -  (messageObject.state)=").append(messageObject.isOutgoing()).append(
            "  -  state=").append(messageState);
        LogDispatcher.log("SetSeenDelivery", "serverId=" + messageObject.serverId +
        "  -  (messageObject.viewCount)=" + messageObject.viewCount + "  -  viewCount=" + viewCount);

        if (messageObject.isOutgoing() <= messageState || messageObject.viewCount <= viewCount) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Zero views leave the status text blank.
                    statusView.setText(viewCount > 0 ? String.valueOf(viewCount) : "");
                }
            });
        }
        // The state's tick and the count follow.
        AppUtils.runOnUiThread(new BaseCell$30(this, messageState, viewCount));

        return this;
    }

    public final BaseCell setStatusIcon(boolean active) {
        try {
            if (likeView != null) {
                // Relative drawables put the like icon at the start for outgoing messages and at
                // the end for incoming ones; active picks the liked variant.
                if (active) {
                    likeView.setCompoundDrawablesRelativeWithIntrinsicBounds(isOutgoing() ?
                        ThemeDrawables.likedIcon : null, null, isOutgoing()
                                    ? null
                                    : ThemeDrawables.likedIcon, null);
                } else {
                    likeView.setCompoundDrawablesRelativeWithIntrinsicBounds(isOutgoing() ?
                        ThemeDrawables.likeIcon : null, null, isOutgoing()
                                    ? null
                                    : ThemeDrawables.likeIcon, null);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.report(ex);
            AppUtils.reportException(ex);
        }

        return this;
    }

    public void setBubbleLeft() {

        int d;

        // showAvatar must already be set, as bindMessage does on every incoming path. The round
        // drawable is used when the row shows an avatar and the ovl drawable otherwise; the two
        // branches differ only in the setter.
        if (Build.VERSION.SDK_INT >= 16) {
            d = messageObject.showAvatar ? R.drawable.ic_bubble_left_round
                    :
                    R.drawable.ic_bubble_left_ovl;

            bubbleLayout.setBackground(AppUtils.getDrawableById(d));

        } else {
            d = messageObject.showAvatar ? R.drawable.ic_bubble_left_round
                    :
                    R.drawable.ic_bubble_left_ovl;

            bubbleLayout.setBackgroundDrawable(AppUtils.getDrawableById(d));
        }
    }

    public void setBubbleRight() {

        int d;

        int position = getAdapterPositionSafe(holder);

        if (Build.VERSION.SDK_INT >= 16) {

            // The previous row decides the shape: a type 1 row before this one gives
            // ic_bubble_right_ovl and any other type gives ic_bubble. The first row, or a -1
            // position, also gets ic_bubble_right_ovl. The result is then tinted with the theme's
            // bubble colour filter.
            d = position > 0 ? (MessageController.getMessageAt(position - 1).type == 1 ?
                    R.drawable.ic_bubble_right_ovl : R.drawable.ic_bubble)
                    :
                    R.drawable.ic_bubble_right_ovl;

            bubbleLayout.setBackground(AppUtils.getDrawableById(d));

            bubbleLayout.getBackground()
                    .setColorFilter(ThemeDrawables.bubbleColorFilter);

        } else {
            d = position > 0 ? (MessageController.getMessageAt(position - 1).type == 1 ?
                    R.drawable.ic_bubble_right_ovl : R.drawable.ic_bubble)
                    :
                    R.drawable.ic_bubble_right_ovl;

            bubbleLayout.setBackgroundDrawable(AppUtils.getDrawableById(d));

            bubbleLayout.getBackground()
                    .setColorFilter(ThemeDrawables.bubbleColorFilter);
        }
    }

    public final boolean isOutgoing() {
        //If channel mode , then force all messages to left
        if (isChannelMode) {
            return false;
        }

        // Type 2 marks an outgoing message; this boolean is not the int state returned by
        // Message2.isOutgoing().
        return messageObject.type == 2;
    }

    final void setReplyInfo(Message2 object) {
        // The preview is dropped when there is no reply, or when the replied-to message has no
        // server id yet.
        if (null == object || null == object.replyMessage || object.replyMessage.serverId <= 0L) {
            bubbleLayout.removeView(replyLayout);
        } else {
            // The title is the channel name in channel mode, the user's own name for a type 2
            // reply and otherwise the stored sender name.
            if (isChannelMode) {
                replyTitleView.setText(ChatroomCache.getCurrent().name);
            } else {
                if (object.replyMessage.type == 2) {
                    replyTitleView.setText(SmsApp.myContact.displayName);
                } else {
                    replyTitleView.setText(object.replyMessage.senderName);
                }
            }

            // Type 3 replies show formatted service text, built once and cached on the replied
            // message.
            if (3 == object.replyMessage.type) {
                if (TextUtils.isEmpty(object.replyMessage.serviceText)) {
                    object.replyMessage.serviceText = new ServiceMessageFormatter().format(ChatroomCache.getCurrent(),
                            object.replyMessage, Color.parseColor("#7f000000"));
                }

                replyTextView.setText(object.replyMessage.serviceText);
                replyImageView.setVisibility(View.GONE);

            } else {
                // Other replies show a label for their type; only images and videos show a
                // thumbnail, and every other title hides it.
                switch (object.replyMessage.title) {
                    case "msgText":

                        replyTextView.setText(object.replyMessage.path);
                        replyImageView.setVisibility(View.GONE);

                        break;

                    case "msgGif":

                        replyTextView.setText(getContext().getString(R.string.mgsGif));
                        replyImageView.setVisibility(View.GONE);

                        break;

                    case "msgLocation":

                        replyTextView.setText(getContext().getString(R.string.msgLocation));
                        replyImageView.setVisibility(View.GONE);

                        break;

                    case "msgSticker":

                        replyTextView.setText(getContext().getString(R.string.mgsSticker));
                        replyImageView.setVisibility(View.GONE);

                        break;

                    case "deleted":

                        replyTextView.setText(getContext().getString(R.string.deletedMsg));
                        replyImageView.setVisibility(View.GONE);

                        break;

                    case "msgImage":

                        replyTextView.setText(getContext().getString(R.string.msgImage));
                        replyImageView.setVisibility(View.VISIBLE);

                        // The photo's own row shows its downloaded or sent file.
                        loadUrlInto(replyImageView, TextUtils.isEmpty(object.replyMessage.contentUri) ? object.replyMessage.thumbnailUrl : object.replyMessage.contentUri);

                        break;

                    case "msgAudio":

                        replyTextView.setText(getContext().getString(R.string.replyMsgAudio));
                        replyImageView.setVisibility(View.GONE);

                        break;

                    case "msgVoice":

                        replyTextView.setText(getContext().getString(R.string.replyMsgVoice));
                        replyImageView.setVisibility(View.GONE);

                        break;

                    case "msgVideo":

                        replyTextView.setText(getContext().getString(R.string.mgsVideo));
                        replyImageView.setVisibility(View.VISIBLE);

                        loadUrlInto(replyImageView, object.replyMessage.thumbnailUrl);

                        break;

                    case "msgContact":

                        replyTextView.setText(getContext().getString(R.string.replyMsgContact));
                        replyImageView.setVisibility(View.GONE);

                        break;

                    case "msgFile":

                        replyTextView.setText(getContext().getString(R.string.replyMsgFile));
                        replyImageView.setVisibility(View.GONE);

                        break;

                    case "msgCall":

                        replyTextView.setText(getContext().getString(R.string.startCall));
                        replyImageView.setVisibility(View.GONE);

                        break;

                    default:

                        replyTextView.setText(SmsApp.appContext.getString(R.string.notSupportedMsgFormat));
                        replyImageView.setVisibility(View.GONE);

                        break;
                }
            }
        }
    }

    private static void loadUrlInto(SimpleDraweeView target, String thumb) {
        // An empty or null URL leaves the view as it is; otherwise the image is resized to a 40 dp
        // square.
        if (!TextUtils.isEmpty(thumb)) {
            new ImageRequestBuilder()
                    .load(thumb).resize(AppUtils.dp(40), AppUtils.dp(40)).into(target);
        }
    }

    public final void loadImage(SimpleDraweeView imageView) {
        AppUtils.logCaller();

        // A missing size is computed from the screen bounds used for captions, with 100 by 100 as
        // the last fallback when the result is still zero.
        if (messageObject.width == 0 || messageObject.height == 0) {
            int[] dim = AppUtils.calculateMediaSize(messageObject, (int) (AppUtils.displaySize.x * 0.6),
                    (int) (AppUtils.displaySize.x * 0.8), (int) (AppUtils.displaySize.y * 0.2), (int) (AppUtils.displaySize.y * 0.7));
            messageObject.width = dim[0];
            messageObject.height = dim[1];

            if (messageObject.width == 0 || messageObject.height == 0) {
                messageObject.width = 100;
                messageObject.height = 100;
            }
        }

        // A local file that still exists is loaded at the message size, with the thumbnail as a
        // low-resolution preview.
        if (!TextUtils.isEmpty(messageObject.contentUri)) {
            if (new File(
                    messageObject.contentUri.replace("file://", "")).exists()) {

                new ImageRequestBuilder().load(
                    messageObject.contentUri).lowRes(
                    messageObject.thumbnailUrl != null
                                    ?
                                    messageObject.thumbnailUrl
                                    :
                                    "").options(new ImageBuilder().setCornerRadius(imageRadius)).resize(messageObject.width, messageObject.height).into(imageView);
            } else {
                // A local file that has gone missing is forgotten both in memory and in the
                // database, and the thumbnail is loaded instead.
                messageObject.contentUri = null;
                SmsApp.dataManager.clearLocalPath(messageObject.id); //Reset path in db

                new ImageRequestBuilder().load(
                    messageObject.thumbnailUrl != null
                                    ?
                                    messageObject.thumbnailUrl
                                    :
                                    "").options(new ImageBuilder().setCornerRadius(imageRadius)).resize(messageObject.width, messageObject.height).lowRes(
                    messageObject.thumbnailUrl != null
                                    ?
                                    messageObject.thumbnailUrl
                                    :
                                    "").into(imageView);
            }
        } else if (!TextUtils.isEmpty(messageObject.thumbnailUrl)) {

            // Without a local path, the thumbnail serves as both the image and the preview; with
            // neither, nothing loads.
            new ImageRequestBuilder().load(messageObject.thumbnailUrl).options(new ImageBuilder().setCornerRadius(imageRadius)).resize(messageObject.width, messageObject.height).lowRes(messageObject.thumbnailUrl).into(imageView);
        }
    }

    private String getFileExtension(String file) {
        try {
            // Example: REPORT.PDF?V=2 is cut to REPORT.PDF, the text after the last dot is PDF,
            // and the result is pdf. A name without a dot, or a null name, gives the unknownFile
            // string.
            if (file.indexOf("?") >= 0) {// drop the query part
                file = file.substring(0, file.indexOf("?"));
            }
            if (file.lastIndexOf(".") == -1) {
                return this.getResources().getString(R.string.unknownFile);
            } else {
                String ext = file.substring(file.lastIndexOf(".") + 1);
                // Anything from a percent sign or a slash onward is dropped: TXT%20A becomes TXT.
                if (ext.indexOf("%") >= 0) {
                    ext = ext.substring(0, ext.indexOf("%"));
                }
                if (ext.indexOf("/") >= 0) {
                    ext = ext.substring(0, ext.indexOf("/"));
                }
                return ext.toLowerCase();
            }
        } catch (Exception e) {
            return this.getResources().getString(R.string.unknownFile);
        }
    }

    public String getMsgType() {
        return messageObject.title;
    }

    private static int getAdapterPositionSafe(RecyclerView.ViewHolder holder) {
        try {
            // Falls back to the layout position if getAdapterPosition throws; both calls need a
            // non-null holder, so without one the exception propagates.
            return holder.getAdapterPosition();
        } catch (Exception ex) {
            return holder.getLayoutPosition();
        }
    }

    public final void applyBackgroundColor() {
        // Selected rows take the red, green and blue of the first theme colour with the alpha of
        // the select_color resource; other rows are transparent.
        this.setBackgroundColor(
                messageObject.selected ? Color.argb(
                Color.alpha(getContext().getResources().getInteger(R.integer.select_color)),
                Color.red(AppUtils.getThemeColors(getContext())[0]),
                Color.green(AppUtils.getThemeColors(getContext())[0]),
                Color.blue(AppUtils.getThemeColors(getContext())[0])

        ) : Color.parseColor("#00000000"));
        this.setTag(Long.valueOf(messageObject.serverId));
    }

    public final void removeResendButton() {
        // Acts only when the icon is a child at an index above 0; the balloon's right margin then
        // goes back to 7.
        if (this.indexOfChild(resendIcon) > 0) {
            this.removeView(resendIcon);

            ((FrameLayout.LayoutParams) bubbleLayout.getLayoutParams()).rightMargin =
                    AppUtils.dp(7);

            // A state below -1 is set to -2 and the status is refreshed.
            if (messageObject.isOutgoing() < -1) {
                messageObject.setState2(-2);
                markSeenDelivery();
            }
        }
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    private void addMediaContainer(boolean largeMedia) {
        // detailsLayout and mediaContainer refer to the same frame. Large media centres it with
        // margins of 3; small media gets a frame 40 high at the top left with margins of 5.
        mediaContainer = new FrameLayout(getContext());
        detailsLayout = mediaContainer;

        if (largeMedia) {
            bubbleLayout.addView(mediaContainer, LayoutParamsFactory.createLinear(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER, 3, 3, 3, 3));
        } else {
            bubbleLayout.addView(mediaContainer, LayoutParamsFactory.createLinear(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    40,
                    Gravity.TOP | Gravity.LEFT, 5, 5, 5, 5));
        }
    }

    private void addMediaOverlay(boolean largeMedia) {
        isLargeMedia = largeMedia;

        // A fresh overlay and icon are made on every call. Large media gets a 56 circle with an 18
        // icon centred over it; small media gets a 40 circle with a 15 icon at the left.
        mediaOverlay = new FrameLayout(getContext());
        overlayIcon = new ImageView(getContext());

        if (largeMedia) {
            mediaOverlay.setBackground(ThemeDrawables.largeOverlayBackground);

            mediaOverlay.addView(overlayIcon,
                    LayoutParamsFactory.createFrameCompact(18, 18, Gravity.CENTER));

            mediaContainer.addView(mediaOverlay,
                    LayoutParamsFactory.createFrameCompact(56, 56, Gravity.CENTER));
        } else {
            mediaOverlay.setBackground(ThemeDrawables.smallOverlayBackground);

            mediaOverlay.addView(overlayIcon,
                    LayoutParamsFactory.createFrameCompact(15, 15, Gravity.CENTER));

            mediaContainer.addView(mediaOverlay,
                    LayoutParamsFactory.createFrameCompact(40, 40, Gravity.LEFT));
        }

        mediaOverlay.setOnTouchListener(new GestureListener(getContext(), true, new BaseCellListener() {
            @Override
            public void onClick(View view) {
                // The click action follows the overlay state: retry a failed send, open downloaded
                // media, or otherwise start the download.
                // The adapter's view click acts on the overlay by its tag.
                if (messageObject.isOutgoing() == -1) {
                    view.setTag("upload");
                } else if (messageObject.downloaded && !messageObject.pinned) {
                    view.setTag("play");
                } else {
                    view.setTag(progressView != null && progressView.getVisibility() == View.VISIBLE ? "cancel" : "download");
                }
                actionListener.onCellViewClick(BaseCell.this, view);
            }
        }));

        // pick the overlay state from the message's send/download state
        if (messageObject.isOutgoing() == -1) {
            showFailedState();
        } else {
            // Pinned messages start at 1 percent progress, which only reaches a ring that already
            // exists.
            if (messageObject.pinned) {
                setDownloadProgress(0.01f);
            } else if (messageObject.downloaded) {
                startPlaying();
            } else {
                // Without a remote URL there is nothing to download: a state of 0 or below shows
                // the resend icon, and a positive state hides the overlay.
                if (TextUtils.isEmpty(messageObject.remoteUrl)) {
                    if (messageObject.isOutgoing() <= 0) {
                        showFailedState();
                    } else {
                        mediaOverlay.setVisibility(View.GONE);
                    }
                } else {
                    showPendingDownload();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Frame action) {
        // Frame events are ignored for messages without a remote URL. The download id in the event
        // header must match this message, except for codes 7 and 8, which match by server id.
        if (!TextUtils.isEmpty(messageObject.remoteUrl)) {
            switch (action.flags) {
                // Codes -1 and -2 bring back the download icon.
                case -1:
                    if (action.header.getDownloadId() == messageObject.downloadId) {
                        showPendingDownload();
                    }
                    break;

                case -2:
                    if (action.header.getDownloadId() == messageObject.downloadId) {
                        showPendingDownload();
                    }
                    break;

                case 2:

                    LogDispatcher.log("babiDownload-Cross", "BaseCell , connected DownloadId= "
                            + messageObject.downloadId);
                    break;

                // Codes 1 and 6 bring up the progress ring through refreshDownloadState.
                case 1:

                    new StringBuilder().append(action.header.getDownloadId())
                            .append("     ")
                            .append(messageObject.downloadId);

                    if (action.header.getDownloadId() == messageObject.downloadId) {
                        refreshDownloadState();
                    }
                    break;

                // Code 7 marks the message as downloaded and, for images, reloads the picture.
                case 7:

                    if (action.id == messageObject.serverId) {
                        startPlaying();

                        if (messageObject.title.equals("msgImage")) {
                            imageHolder.refreshImage();
                        }
                    }

                    break;
                case -3:

                    if (action.header.getDownloadId() == messageObject.downloadId) {
                        messageObject.downloaded = true;
                        messageObject.contentUri = "file://" + action.header.getFilePath();

                        startPlaying();

                        if (messageObject.title.equals("msgAudio")) {
                            updatePlayingHolder();
                        } else if (messageObject.title.equals("msgVoice")) {
                            voiceHolder.refreshState();
                        }

                        if (messageObject.title.equals("msgImage")) {
                            imageHolder.refreshImage();
                        }
                    }
                    break;

                case 6:

                    if (action.header.getDownloadId() == messageObject.downloadId) {
                        refreshDownloadState();
                    }
                    break;

                case 8:
                    if (action.id == messageObject.serverId) {
                        showPendingDownload();
                    }
                    break;

                case 3:

                    // Code 3 is progress as a fraction of bytes, so 512000 of 2048000 gives 0.25.
                    // A total of zero yields NaN or infinity, which setDownloadProgress ignores.
                    if (action.header.getDownloadId() == messageObject.downloadId) {

                        refreshDownloadState();

                        final float progress =
                            action.header.getDownloadedBytes();
                        final float total =
                            action.header.getTotalBytes();
                        Integer.valueOf(action.header.getProgress());
                        AppUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setDownloadProgress(progress / total);
                            }
                        });
                    }

                    break;

                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(final UploadTask task) {
        // Status 2 is completion, 0 is progress, and 1 and 3 are failures. task.id must parse as
        // an int; a non-numeric id throws NumberFormatException, which is logged.
        switch (task.status) {
            case 2:

                try {
                    // This runs on a background thread (ASYNC), so view changes go through
                    // runOnUiThread. The row is matched by the upload's id; an event without one
                    // is only logged.
                    if (messageObject.downloadId == Integer.parseInt(task.id)) {
                        if (task.failed) {
                            AppUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showFailedState();
                                        }
                                    });
                        } else {
                            startPlaying();
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logError(BaseCell.class, "uploadListener onCompleted()");
                    LogDispatcher.log("UploadCell",
                        "exception= " + e.getMessage() + " , position= " + getAdapterPositionSafe(
                        holder));
                }

                break;

            case 0:

                try {
                    if (messageObject.downloadId == Integer.parseInt(task.id)) {

                        // Uploads reuse the download ring. A value is drawn only if it is above
                        // the one recorded by the previous matching event, and uploadProgress is
                        // updated on each matching event.
                        final float progress = task.progress;

                        if (progress > messageObject.uploadProgress) {
                            AppUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setDownloadProgress(progress);
                                }
                            });
                        }

                        messageObject.uploadProgress = task.progress;
                    }
                } catch (Exception e) {
                    AppUtils.logError(MessageAdapter.class, "uploadListener onProgress()");
                }

                break;

            case 1:

                try {
                    if (messageObject.downloadId == Integer.parseInt(task.id)) {
                        showFailedState();
                    }
                } catch (Exception e) {
                    AppUtils.logError(BaseCell.class, "uploadListener onMediaError()");
                    LogDispatcher.log("UploadCell onMediaError",
                        "(3) exception= " + e.getMessage());
                }

                break;

            case 3:

                try {
                    if (messageObject.downloadId == Integer.parseInt(task.id)) {
                        showFailedState();
                    }
                } catch (Exception e) {
                    AppUtils.logError(BaseCell.class, "uploadListener onCancelled()");
                    LogDispatcher.log("UploadCell onCancelled",
                            " exception= " + e.getMessage());
                }
                break;

            default:
                break;
        }
    }

    public final void refreshDownloadState() {
        AppUtils.logCaller();

        // A finished, unpinned download shows the play icon. Otherwise the ring is created on
        // first need, sized by isLargeMedia, and made visible; indexOfChild(null) returns -1, so a
        // missing ring counts as absent.
        if (messageObject.downloaded && !messageObject.pinned) {
            startPlaying();
        } else if (mediaOverlay.indexOfChild(progressView) == -1 || progressView != null && progressView.getVisibility() != View.VISIBLE) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressView == null) {
                        progressView = new ProgressView(getContext());
                        mediaOverlay.addView(progressView,
                                LayoutParamsFactory.createFrameCompact(isLargeMedia ? 56 : 40, isLargeMedia ? 56 : 40, Gravity.CENTER));
                    }
                    progressView.setVisibility(View.VISIBLE);
                }
            });
            return;
        }
    }

    private void showPendingDownload() {
        AppUtils.logCaller();

        // Only undownloaded messages go back to the download icon, and the ring is removed rather
        // than hidden.
        if (!messageObject.downloaded) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressView != null) {
                        mediaOverlay.removeView(progressView);
                        progressView = null;
                    }

                    setIcon(ThemeDrawables.downloadIcon);
                }
            });
        }
    }

    private void startPlaying() {

        // The message flags change at once on the calling thread and the holder leaves the
        // auto-download set; the view changes are posted to the UI thread, because the upload
        // handler calls this from a background thread.
        messageObject.pinned = false;
        messageObject.downloaded = true;

        adapter.boundHolders.remove(holder);

        AppUtils.logCaller();

        if (mediaOverlay != null) {
            mediaOverlay.setTag("play");
        }

        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressView != null) {
                    mediaOverlay.removeView(progressView);
                    progressView = null;
                }

                setIcon(ThemeDrawables.playIcon);
            }
        });
    }

    public final void setDownloadProgress(final float progress) {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressView != null) {
                    // Only values strictly between 0 and 1 are drawn: 0.01 is shown, while 0 and
                    // 1.0 are ignored, as is any value when no ring exists.
                    if (progress > 0.0f && progress < 1.0f) {
                        progressView.setProgress(progress);
                    }
                }
            }
        });
    }

    public final void showFailedState() {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Drops the ring and shows the resend icon; because all the work is posted,
                // background handlers call this directly.
                if (progressView != null) {
                    mediaOverlay.removeView(progressView);
                    progressView = null;
                }

                setIcon(ThemeDrawables.resendIcon);
            }
        });
    }

    public void setIcon(Drawable drawable) {
        if (overlayIcon != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlayIcon.getLayoutParams();
            // The play icon is shifted 2 dp to the right, and every other icon is centred without
            // a margin. The icon's layout params come from its place in mediaOverlay.
            if (drawable == ThemeDrawables.playIcon) {
                params.setMargins(AppUtils.dp(2), 0, 0, 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }

            overlayIcon.setLayoutParams(params);
            overlayIcon.setImageDrawable(drawable);
        }
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return holder;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Version2 status) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Size action) {
        // Rebinds the whole cell when the event's bytes value is the open chat id, its width
        // equals this message's non-zero download id and its height is -1.
        if (ChatroomCache.getCurrentId() == action.bytes && messageObject.downloadId != 0
                && action.width > 0 && messageObject.downloadId == action.width
                && action.height == -1) {
            try {
                bindMessage(messageObject);
            } catch (Exception ex) {
                AppUtils.reportFailure();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Priority action) {
        // A non-zero value equal to the download id triggers updatePlayingHolder; the Rank, Depth
        // and Length handlers below do the same.
        if (messageObject.downloadId == 0 || action.value == 0
                || action.value != messageObject.downloadId) {
            return;
        }

        updatePlayingHolder();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Rank action) {
        if (messageObject.downloadId == 0 || action.value == 0
                || action.value != messageObject.downloadId) {
            return;
        }

        updatePlayingHolder();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Depth action) {
        if (messageObject.downloadId == 0 || action.value == 0
                || action.value != messageObject.downloadId) {
            return;
        }

        updatePlayingHolder();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Length action) {
        if (messageObject.downloadId == 0 || action.value == 0
                || action.value != messageObject.downloadId) {
            return;
        }

        updatePlayingHolder();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Offset action) {
        // Resets the voice widgets to the full duration and an empty wave, reaching voiceHolder
        // through the holder's item view.
        if (messageObject.downloadId != 0 && action.value != 0
                && action.value == messageObject.downloadId
                && getAdapterPositionSafe(holder) >= 0) {
            ((BaseCell) getViewHolder().itemView).voiceHolder.durationText.setText(
                AppUtils.formatDuration(
                messageObject.duration));
            ((BaseCell) getViewHolder().itemView).voiceHolder.waveView.setProgress(0.0F);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Scale action) {
        if (messageObject.downloadId == 0
                || action.step == 0
                || action.step != messageObject.downloadId) {
            return;
        }

        // Ticks apply only to the message that is playing. Audio rows move the seek bar and the
        // time to the player position; voice rows advance the wave only forward and show the
        // elapsed time.
        AudioPlaybackManager instance = AudioPlaybackManager.getInstance();
        if (instance.getPlayingMessage().id != messageObject.id) {
            return;
        }

        if ("msgAudio".equalsIgnoreCase(messageObject.title)) {
            ((BaseCell) getViewHolder().itemView).audioHolder.seekBar.setProgress(
                AudioPlaybackManager.getInstance().getPosition());

            ((BaseCell) getViewHolder().itemView).audioHolder.timeText.setText(
                AppUtils.formatDuration((long) AudioPlaybackManager.getInstance().getPosition()));
        } else {
            float progress = AudioPlaybackManager.getInstance().getProgressPercent();

            if (progress > ((BaseCell) getViewHolder().itemView).voiceHolder.waveView.getProgress()) {
                ((BaseCell) getViewHolder().itemView).voiceHolder.waveView.setProgress(
                    progress);
            }

            ((BaseCell) getViewHolder().itemView).voiceHolder.durationText.setText(
                AppUtils.formatDuration((long) AudioPlaybackManager.getInstance().getPosition()));
        }
    }

    private void updatePlayingHolder() {
        new StringBuilder("UpdateHolderToPlay  ").append(
            AudioPlaybackManager.getInstance().getPlayingMessage().id).append("    ").append(
                messageObject.id);
        AppUtils.logCaller();

        // Nothing happens unless this message is the one the player holds. A missing content URI
        // is borrowed from the playing message, and the file must exist on disk.
        if (AudioPlaybackManager.getInstance().getPlayingMessage().id == messageObject.id) {
            if (TextUtils.isEmpty(messageObject.contentUri)
                    && AudioPlaybackManager.getInstance().getPlayingMessage() != null
                    &&
                    !TextUtils.isEmpty(
                    AudioPlaybackManager.getInstance().getPlayingMessage().contentUri)) {
                messageObject.contentUri = AudioPlaybackManager.getInstance().getPlayingMessage().contentUri;
            }

            if (!TextUtils.isEmpty(messageObject.contentUri)
                    &&
                    new File(messageObject.getFilePath()).exists()) {

                if (messageObject.title.equals("msgAudio")) {

                    // While playing, the seek bar spans the whole track; a downloaded file gets
                    // the pause icon and an enabled seek bar.
                    if (AudioPlaybackManager.getInstance().isPlaying()) {

                        ((BaseCell) getViewHolder().itemView).audioHolder.setPlaying(true);

                        ((BaseCell) getViewHolder().itemView).audioHolder.seekBar.setMax(
                                AudioPlaybackManager.getInstance().getDuration());

                        if (messageObject.downloaded) {

                            setIcon(ThemeDrawables.pauseIcon);

                            ((BaseCell) getViewHolder().itemView).audioHolder.seekBar.setEnabled(true);
                        } else {
                            ((BaseCell) getViewHolder().itemView).audioHolder.seekBar.setEnabled(false);
                        }
                    } else {
                        ((BaseCell) getViewHolder().itemView).audioHolder.setPlaying(false);

                        // When paused, the icon shows play for a downloaded file and download
                        // otherwise, and the seek bar returns to the stored playPosition.
                        if (messageObject.downloaded) {
                            setIcon(ThemeDrawables.playIcon);
                        } else {
                            setIcon(ThemeDrawables.downloadIcon);
                        }

                        ((BaseCell) getViewHolder().itemView).audioHolder.bindDetails();

                        if (null != ((BaseCell) getViewHolder().itemView).audioHolder.seekBar) {
                            ((BaseCell) getViewHolder().itemView).audioHolder.seekBar.setMax(
                            AudioPlaybackManager.getInstance().getDuration());
                            ((BaseCell) getViewHolder().itemView).audioHolder.seekBar.setProgress((int) messageObject.playPosition);
                        }
                    }
                } else if (messageObject.title.equals("msgVoice")) {
                    // Voice rows show the pause icon while playing. When paused, the wave shows
                    // playPosition as a percentage of the duration: 3000 of 12000 ms gives 25.
                    if (AudioPlaybackManager.getInstance().isPlaying()) {
                        setIcon(ThemeDrawables.pauseIcon);
                    } else {
                        setIcon(ThemeDrawables.playIcon);

                        ((BaseCell) getViewHolder().itemView).voiceHolder.durationText.setText(
                            AppUtils.formatDuration(
                            messageObject.duration));
                        ((BaseCell) getViewHolder().itemView).voiceHolder.waveView.setProgress(
                            messageObject.playPosition * 100.0F / messageObject.duration);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(final Rect2 object) {
        // Runs on a background thread and handles only the matching message in the open chat.
        if (ChatroomCache.getCurrentId() != object.groupId
                || messageObject == null
                || object.messageId != messageObject.id) {

            return;
        }

        // The send sound plays when the inAppsendSound preference is on (it defaults to true) and
        // the ringer is not silent. The SoundPool and the sound are created lazily, the loading
        // flag stops a second load, and play is attempted only with a non-zero sound id.
        if (AppPrefs.getInstance().getBoolean("inAppsendSound", true)) {
            // play the in-app send sound unless the phone is silenced
            SoundPlayer player = adapter.soundPlayer;
            if (player.audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                if (player.soundPool == null) {
                    player.soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);
                    player.soundPool.setOnLoadCompleteListener(new PlayOnLoadPublicListener(player));
                }
                if (player.soundId == 0 && !player.loading) {
                    player.loading = true;
                    player.soundId = player.soundPool.load(SmsApp.appContext, R.raw.send_message, 1);
                }
                if (player.soundId != 0) {
                    player.soundPool.play(player.soundId, 1.0F, 1.0F, 1, 0, 1.0F);
                }
            }
        }

        try {
            // Audio messages are updated in the controller and get the play icon.
            if (messageObject.title.equals("msgAudio")) {
                MessageController.updateAudioMessage(messageObject);

                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setIcon(ThemeDrawables.playIcon);
                    }
                });
            }
        } catch (Exception ex) {
            LogDispatcher.log(deliveryServerLabel, "ex0= " + ex.getMessage());
        }

        // The message is saved first, and then the status is refreshed on the UI thread.
        MessageController.updateMessage(ChatroomCache.getCurrent(), messageObject, true);

        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                markSeenDelivery();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(MessageServerEvent action) {
        if (messageObject == null) {
            return;
        }

        // Matches by server id only, without the open-chat check that the other handlers make.
        if (action.serverId == messageObject.serverId) {
            new StringBuilder("object.serverId=").append(action.serverId)
                    .append("    __    messageObject.getServerId()=")
                    .append(messageObject.serverId);

            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    markSeenDelivery();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(final Stats action) {
        // Refreshes only for the matching server id in the open chat, and only when the message
        // state is positive.
        if (ChatroomCache.getCurrentId() != action.groupId
                || messageObject == null || action.serverId <= 0L) {
            return;
        }

        if (action.serverId != messageObject.serverId) {
            return;
        }

        if (messageObject.isOutgoing() <= 0) {
            return;
        }

        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                markSeenDelivery();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(final Bounds action) {
        // There is no server id match here: any positive server id in the open chat refreshes the
        // status of every attached cell in that chat.
        if (ChatroomCache.getCurrentId() != action.groupId
                || messageObject == null || action.serverId <= 0L) {
            return;
        }

        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                markSeenDelivery();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(final MessageUpdateEvent action) {
        if (ChatroomCache.getCurrentId() != action.groupId
                || messageObject == null) {
            return;
        }

        try {
            // Only messages with a positive state show the new count; unlike on attach, a count of
            // 0 is shown as 0.
            if (messageObject.serverId != action.serverId) {
                return;
            }

            if (messageObject.isOutgoing() <= 0) {
                return;
            }

            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addLikeView(isOutgoing());
                    likeView.setText(String.valueOf(messageObject.likeCount));
                }
            });
        } catch (Exception ex) {
            LogDispatcher.log("BaseCell", "updateLikeView" + ex.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(final Payload action) {
        if (ChatroomCache.getCurrentId() != action.groupId ||
            messageObject == null ||
            messageObject.serverId != action.serverId) {

            return;
        }

        // The like state is stored on the message first, so a later attach shows the same icon.
        if (action.liked) {
            messageObject.likeState = 1;
        } else {
            messageObject.likeState = 0;
        }

        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStatusIcon(action.liked);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(final ButtonsUpdateEvent action) {
        if (action.groupId != ChatroomCache.getCurrentId()
                || messageObject.serverId != action.serverId) {
            return;
        }

        // A full rebind on the UI thread rebuilds the balloon from the current message.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindMessage(messageObject);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Range action) {
        new StringBuilder(" BusObject.MessageDelete ").append(action.serverId);

        // A matching row asks the adapter to rebind it through notifyItemChanged at its adapter
        // position; errors are logged.
        if (ChatroomCache.getCurrentId() != action.groupId
                || messageObject.serverId != action.serverId) {
            return;
        }

        int position;
        try {
            position = getViewHolder().getAdapterPosition();
            adapter.notifyItemChanged(position);
        } catch (Exception ex) {
            AppUtils.logError(ComposeFragment.class, "BusObject.MessageDelete");
        }
    }

    final void alignLikeView(boolean alignLeft) {
        // Passing true places the like view at the left edge of the info row, false at the right.
        addLikeView(alignLeft);
    }

    /** Puts the download progress ring over the media, sized like the media. */
    final void createProgressView() {
        progressView = new ProgressView(getContext());
        mediaOverlay.addView(progressView,
                LayoutParamsFactory.createFrameCompact(isLargeMedia ? 56 : 40, isLargeMedia ? 56 : 40, Gravity.CENTER));
    }

    /** Shows the row's selection state again. */
    public final void updateCheckedState() {
        applyBackgroundColor();
    }

    private BaseCell addLikeView(boolean alignLeft) {
        // The view is removed first because adding a view that still has a parent throws. Callers
        // pass isOutgoing(), so outgoing likes sit at the left and incoming ones at the right,
        // opposite the time.
        infoRow.removeView(likeView);

        if (likeView == null) {
            likeView = new TextView(getContext());
            likeView.setTextColor(SmsApp.getInfoColor());
            likeView.setGravity(Gravity.CENTER);
            likeView.setPadding(AppUtils.dp(15), 0, AppUtils.dp(15), 0);
            likeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.like_text_size));
            likeView.setCompoundDrawablePadding(AppUtils.dp(2));
            likeView.setTypeface(SmsApp.infoFont);
        }

        RelativeLayout.LayoutParams likeParams = LayoutParamsFactory.createRelative(AppUtils.dp(16));
        likeParams.addRule(alignLeft ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        infoRow.addView(likeView, likeParams);

        // A click sends the server id to onClickLike; the flag passed to GestureListener is true
        // when the message is not forwarded.
        likeView.setOnTouchListener(new GestureListener(getContext(), TextUtils.isEmpty(messageObject.forwardInfo),
                new BaseCellListener() {
                    @Override
                    public void onClick(View view) {
                        cellData.onClickLike(messageObject.serverId);
                    }
                }));

        return this;
    }
}
