/*
 * Drives one open chat. onCreate resolves the chat into ChatroomCache's current chatroom,
 * onCreateView binds the views and wires each button, and onViewCreated loads the first page
 * through MessageController. MessageController holds the message list that MessageAdapter draws;
 * loads, sends, edits and forwards all go through it and report back on callbacks that drop their
 * work once getView() is null. ChatroomCache is the state shared with other screens: the current
 * chatroom and its id, the peer, whether the chat counts as open, drafts, read marks and scroll
 * position. ChatObserver receives the event bus's chat events while it is registered. Selection,
 * edit, reply and forward modes each show their own panel over the input bar, and back() leaves
 * them one at a time.
 */
package com.pelbenix.messenger.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.FilePicker.FilePickerMainActivity;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.adapter.QuickConversationAdapter;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewTyping;
import com.pelbenix.messenger.util.CustomeEditView;
import com.pelbenix.messenger.view.CircleButton;
import com.pelbenix.messenger.view.CustomeLinearLayout;
import com.rey.material.widget.Button;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.Unbinder;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.AttachmentItem;
import unnamed.AudioPlaybackManager;
import unnamed.BaseFragment;
import unnamed.Bio;
import unnamed.Cancellable;
import unnamed.Category;
import unnamed.ChatGroup;
import unnamed.ChatInfo;
import unnamed.ChatOpenEvent;
import unnamed.ChatroomCache;
import unnamed.Choice;
import unnamed.ChannelInfoFragment;
import unnamed.CommandSender;
import unnamed.ContactManager;
import unnamed.CustomKeyboardFragment;
import unnamed.AdminListFragment;
import unnamed.DeliveryEvent;
import unnamed.EncryptionFragment;
import unnamed.Entry;
import unnamed.ErrorInfo;
import unnamed.ErrorLogger;
import unnamed.EventListener;
import unnamed.GroupMembersFragment;
import unnamed.HashtagManager;
import unnamed.Id;
import unnamed.IdentifierResolver;
import unnamed.JsonPayload;
import unnamed.KeyboardHelper;
import unnamed.KeyboardListener2;
import unnamed.KeyboardVisibilityHelper;
import unnamed.LoadMode;
import unnamed.LocationFragment;
import unnamed.LogDispatcher;
import unnamed.Marker;
import unnamed.MarketFragment2;
import unnamed.MediaAdapter;
import unnamed.MediaTabsFragment;
import unnamed.MentionAdapter;
import unnamed.MentionFilter;
import unnamed.Message2;
import unnamed.MessageAdapter;
import unnamed.MessageController;
import unnamed.MessageDeletedEvent;
import unnamed.MessageSeenEvent;
import unnamed.Nickname;
import unnamed.MessageSendListener;
import unnamed.MessageState;
import unnamed.MessageUpdateEvent;
import unnamed.OnItemActionListener;
import unnamed.PathsCallback;
import unnamed.PhotoViewerFragment;
import unnamed.Pointer;
import unnamed.PreKeyCallback;
import unnamed.PreKeyData;
import unnamed.PreKeyFetcher;
import unnamed.KeyedOption;
import unnamed.SelectionListener;
import unnamed.SignalCallback;
import unnamed.SnapshotInfo;
import unnamed.SoundPlayer;
import unnamed.StickerAdapter;
import unnamed.StickerListFragment;
import unnamed.SubscriptionManager;
import unnamed.Title;
import unnamed.TypingRemover;
import unnamed.VoicePlayerDialog;

/**
 * The chat screen: shows one chat (private, group, channel, saved messages or secret), pages its
 * history from the store and the server, marks what is read as seen, and sends what the user
 * types, records, picks or forwards.
 */
public class ComposeFragment extends BaseFragment implements SensorEventListener, PathsCallback, SelectionListener, KeyboardListener2 {

    public static final String TAG = "ComposeFragment";
    /**
     * Request codes for startActivityForResult; onActivityResult routes on them, along with 13,
     * 150 and 160, which are used elsewhere in this class.
     */
    private static final int REQUEST_PHOTOS = 111;
    private static final int REQUEST_VIDEO = 112;
    private static final int REQUEST_TRIM = 113;
    private static final int REQUEST_MUSIC = 114;
    private static final int REQUEST_LOCATION = 116;
    private static final int REQUEST_FILES = 117;

    /* State shared with the sticker panel, the $N callbacks and the next chat screen. */
    public static boolean composeMode;
    /**
     * Static, so it outlives this fragment; leaveEditMode, clearComposeState and clearStaticState
     * all reset it, and back() reads it to leave edit mode before panels.
     */
    static boolean isEditMode;
    /**
     * Starts true; onRequestPermissionsResult sets it to whether the audio permission was refused,
     * and showPermissionDenied sets it false.
     */
    static boolean audioPermissionPending = true;
    static String joinRequest;

    /* Views bound by ComposeFragment_ViewBinding. */
    RecyclerView recycle_mention;
    LinearLayout ln_options;
    CustomeLinearLayout lnemoji;
    CustomeLinearLayout liMention;
    LinearLayout c_recording_console;
    FrameLayout frame_emoji;
    ImageButton replyPanelClose;
    ImageView icon_delete;
    ImageView icon_copy;
    ImageView ic_forward_quote;
    ImageView ic_forward;
    ImageView icon_reply;
    ImageView icon_back;
    ImageView recordDot;
    ImageView icon_fav;
    ImageView iv_down;
    ImageView iv_send;
    ImageView ivReplyIcon;
    SimpleDraweeView chatBackground;
    EmojiTextView tvReplyName;
    /**
     * The text input; its contents drive the send button, the draft, mention and hashtag lookup,
     * and the text of a message under edit.
     */
    CustomeEditView edt_body;
    TextView tvReplyBody;
    TextView tv_select_counter;
    TextView timerTextView;
    TextView slideTextView;
    Button btnUnblock;
    Button btn_mute;
    ActionProcessButton btnJoin;
    RecyclerView chatList;
    /**
     * Swapped with iv_send by setSendMode: it shows while there is nothing to send, and its touch
     * listener is ComposeFragment$73.
     */
    CircleButton ac_iv_audioSendd;
    CircleButton bigAudioSend;
    RelativeLayout r3;
    RelativeLayout snackbarPositionCompose;
    ImageView iv_customeKey;
    LinearLayout ln_typingConsole;
    View mlayoutStickerPopup;
    RecyclerView mRecyclerStickerPopup;
    ImageView mImgArrowDownStickerPopup;
    ImageView ivEmoji;
    ImageView ivAttach;
    CircleButton ivEditDone;
    FrameLayout frm_iv_sendd;
    RelativeLayout rlEditMsgLayout;
    ImageButton ibCancelEdit;
    TextView tvEdit;
    TextView dateDivider;
    SimpleDraweeView sdvForwardAvatar;
    ImageView imgForawrdIcon;
    EmojiTextView etvForwardTextTop;
    EmojiTextView etvForwardTextBottom;
    ImageButton imbForwardIconClose;
    /**
     * The horizontal strip of other chats, built from quickConversationIds and opened or closed by
     * onclickToOpen.
     */
    RecyclerView RVquickConversation;
    RelativeLayout conversationFrame;
    FrameLayout quickConversationBottom;
    FrameLayout shadowFrame;
    ImageView quickConversationArrow;
    LinearLayout mRevealItem;
    TextView iv_down_unread;

    /* Views the layout may carry besides the bound ones. */
    public View muteIndicator;
    public ViewGroup cameraContainer;
    /**
     * Falls back to snackbarPositionCompose when the layout has no statusView.
     */
    View noticeView;
    ViewGroup newMessagesLayout;
    View playerPanel;
    ImageView playPauseIcon;
    private EmojiTextViewTyping statusText;
    private TextView titleText;
    private SimpleDraweeView avatarView;
    private RecyclerView attachmentList;

    /* The chat. */
    public Activity activity;
    Activity hostActivity;
    public boolean isSecret;
    /**
     * The chat's group id; while a new private chat has no server id it is minus the peer's user
     * id, and followChat swaps in the real id once one exists.
     */
    long chatId;
    ChatInfo contact;
    /**
     * 1 while messages in SmsApp.chatList wait to be forwarded into this chat, else 0; it turns
     * the send button on, keeps the draft out of the input and blocks link previews.
     */
    int forwardMode;
    /**
     * Starts from the chatroom's draftMessageId; DraftWatcher sets it to the reply id while the
     * input holds text and to -1 once it is empty.
     */
    int draftMessageId;
    /**
     * The saved scroll position's message, set when loadMessages reopens the chat there.
     */
    long jumpMessageId;
    /**
     * The message that loadMessagesAround last loaded around.
     */
    long anchorMessageId;
    /**
     * Taken from the "messageId" argument; above 0, the first page is loaded around this message
     * instead of the latest.
     */
    long targetMessageId;
    /**
     * When above 0, onMessagesLoaded scrolls to this message, and showPointerTo sets it back to 0
     * whether or not it was found.
     */
    long scrollToId;
    /**
     * Server id of the message being replied to, 0 when none; text and file sends attach it as
     * replyTo only while it is above 0.
     */
    long replyMessageId;
    /**
     * Local id of the message under edit; leaveEditMode sets it back to 0.
     */
    long editingMessageId;
    /**
     * Local id of the first selected message, set by setSelectionMode; addToFavorites acts on it.
     */
    long selectedMessageId;
    long selectedPointerId;
    long favoriteListId;
    int messagePosition;
    int firstVisiblePosition;
    /**
     * Messages below the last visible row: new arrivals while scrolled away add one each,
     * itemScrolled recomputes it, and it returns to 0 once the bottom is seen.
     */
    int unreadCount;
    long lastTypingTime;
    /**
     * The "tag" argument; only the value "secret" makes the chat secret.
     */
    private String openTag;
    private List<Long> quickConversationIds = new ArrayList<>();

    /* The list. */
    MessageAdapter adapter;
    public MessageAdapter messageAdapter;
    LinearLayoutManager layoutManager;
    LinearLayoutManager messageLayoutManager;
    public RecyclerView.Adapter attachmentAdapter;
    Runnable chatListRunnable;
    ChatObserver chatObserver;
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    boolean scrollDownShown;
    boolean scrolledAway;

    /* Selection and message actions. */
    List<Message2> selectedMessages = new ArrayList<>();
    List<Category> favoriteLists = new ArrayList<>();
    List<Pointer> pointerList = new ArrayList<>();
    /**
     * True while the selection bar shows; a plain tap on a row then toggles it instead of doing
     * nothing.
     */
    boolean optionsVisible;

    /* Input. */
    KeyboardHelper inputHelper;
    KeyboardHelper keyboardHelper;
    MentionHelper mentionHelper;
    DraftWatcher textObserver;
    ComposeFragment$48$1 textChangedRunnable;
    JSONObject openGraphData;
    /**
     * Delayed keyboard work runs here on the main looper; onDestroyView drops whatever is still
     * pending on it.
     */
    Handler keyboardHandler = new Handler(Looper.getMainLooper());
    Handler statusHandler = new Handler(Looper.getMainLooper());
    Handler messageHandler = new Handler(Looper.getMainLooper());
    boolean stickersVisible;
    /**
     * Flipped by showPanel(3); updateInputPanel shows the key button from it when no reply
     * keyboard is attached.
     */
    boolean customKeyboardVisible;
    /**
     * True while the attach menu is closed and false while it is open, as showAttachMenu sets it.
     */
    boolean attachItem = true;
    Dialog popup;
    Dialog loadingDialog;
    private ListPopupWindow hashtagPopup;
    private StickerAdapter stickerAdapter;
    /**
     * One listener for the title and the status line; openChatInfo calls it directly with the root
     * view.
     */
    private final View.OnClickListener infoClickListener = new ComposeFragment$2(this);
    /**
     * Kept in a field so onResume attaches the same instance every time.
     */
    private final ComposeFragment$81 keyboardListener = new ComposeFragment$81(this);

    /* Attachments. */
    String pickerRequest;
    boolean hasCameraPermission;
    /**
     * At most 50 of the newest device images, rebuilt by loadPhotos each time the attach menu
     * opens.
     */
    List<AttachmentItem> photoItems = new ArrayList<>();
    /**
     * The photos that were selected before the preview opened; onPreviewCancelled restores every
     * item's selected flag from it.
     */
    public List<AttachmentItem> pendingSelection = new ArrayList<>();

    /* Voice recording. */
    VoiceRecorder recorder;
    /**
     * Runs recordTimerTask, one tick a second; onDestroyView clears everything queued on it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs the on-screen recording clock; VoiceRecorder.stop removes everything queued on it.
     */
    Handler timerHandler = new Handler(Looper.getMainLooper());
    Runnable recordTimerTask;
    boolean isRecording;
    long recordStartTime;
    /**
     * Whole seconds counted by recordTimerTask; onPause keeps a cut-short recording only when this
     * is above 0.
     */
    int recordDuration;
    int recordedSeconds;
    long startTime;
    long elapsedTime;
    long accumulatedTime;
    long totalTime;
    float slideStartX = -1.0f;
    /**
     * Path of a recording cut short by onPause; onResume offers it once in a VoicePlayerDialog and
     * then clears it.
     */
    private String interruptedRecording;
    float slideThreshold;

    /* Swipe back. */
    float touchStartX;
    float touchStartY;
    boolean isSwiping;
    boolean swipeRight;
    /**
     * handleTouchRelease acts only while this is set and clears it, so one release ends one swipe.
     */
    boolean swipeEnabled;
    boolean isTransitioning;

    /* Proximity: the voice player switches to the earpiece when the phone is held to the ear. */
    SensorManager sensorManager;
    /**
     * primarySensor is the proximity sensor, and the only one onSensorChanged reacts to; any of
     * the four may be null on a device without it.
     */
    Sensor primarySensor;
    Sensor secondarySensor;
    Sensor tertiarySensor;
    Sensor motionSensor;

    /* Typing users of the open chat, and the timer that drops each one. */
    private final List<String> typingUsers = new ArrayList<>();
    /**
     * One handler per typing user code, each holding that user's pending TypingRemover; a new
     * typing event from the same user replaces it.
     */
    private final Map<Integer, Handler> typingHandlers = new HashMap<>();
    /**
     * Both lines wrap the same subtitle view, and typingLine keeps statusLine so it can hand the
     * view back; both are null when the layout has no EmojiTextViewTyping subtitle.
     */
    private StatusLine statusLine;
    private StatusLine typingLine;

    private Unbinder unbinder;

    /**
     * The system recreates fragments through this empty constructor, so the chat to open travels
     * in the arguments Bundle that newInstance sets.
     */
    public ComposeFragment() {
    }

    /**
     * The chat to open: a chatroom id, or a contact's user id when no chatroom exists yet; a
     * forward flag, a message to show, and a tag such as "search" or "secret".
     */
    public static ComposeFragment newInstance(MessageState state) {
        ComposeFragment fragment = new ComposeFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("chatRoomId", state.id);
        // The MessageState's type is stored under "chatId", and onCreate reads it back as the
        // peer's user id.
        bundle.putInt("chatId", state.type);
        bundle.putBoolean("forward", state.muted);
        // extra is used only when readTime is 0 or less and extra is above 0; e.g. readTime 0 and
        // extra 42 store messageId 42, while readTime 7 stores 7.
        long messageId = state.readTime;
        if (messageId <= 0 && state.extra != null && state.extra > 0) {
            messageId = state.extra;
        }
        bundle.putLong("messageId", messageId);
        bundle.putString("tag", state.preview);
        fragment.setArguments(bundle);
        return fragment;
    }

    /* Lifecycle. */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        hostActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments read as an empty Bundle, so every key falls back to its default: chat
        // 0, user 0, no forwarding, no target message and an empty tag.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        chatId = args.getLong("chatRoomId", 0L);
        int userId = args.getInt("chatId", 0);
        // Forward mode needs both the flag and messages waiting in SmsApp.chatList; a flag with an
        // empty list opens a plain chat.
        forwardMode = args.getBoolean("forward", false) && !SmsApp.chatList.isEmpty() ? 1 : 0;
        targetMessageId = args.getLong("messageId", 0L);
        openTag = args.getString("tag", "");
        // Calling equals on the literal keeps a null tag from throwing; any other tag leaves the
        // chat not secret.
        isSecret = "secret".equals(openTag);
        // The chat is resolved here, before any view exists, because onCreateView, the header and
        // the first load all read ChatroomCache's current chatroom.
        openChatroom(chatId, userId);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // A device with no sensor manager skips every sensor, and each getDefaultSensor may also
        // return null, which onResume and onPause check for.
        if (sensorManager != null) {
            primarySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            secondarySensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            tertiarySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            motionSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    /**
     * Makes the chat the current one of ChatroomCache. A contact without a chatroom gets a new
     * private one with a negative id until the server gives it a real one.
     */
    private void openChatroom(long groupId, int userId) {
        ChatGroup chat = null;
        // A group id of 0 means no chatroom was named, so only the user id can find one.
        if (groupId != 0L) {
            chat = ChatroomCache.getChatroom(groupId);
        }
        // Falls back to the user's private chat when no chatroom was found, or when the one found
        // has no group id yet.
        if ((chat == null || chat.groupId == 0L) && userId != 0) {
            chat = ChatroomCache.getChatroomByUserId(userId);
            // Group id 0 means the cache holds no real chatroom for this user, so the object it
            // returned is filled in as a new one.
            if (chat.groupId == 0L) {
                final ChatGroup created = chat;
                // E.g. user 57 gets group id -57, used as both groupId and id until followChat
                // finds the server's id.
                created.groupId = -userId;
                created.id = created.groupId;
                created.chatId = userId;
                created.userId = userId;
                ChatInfo info = SmsApp.contactsById.get(userId);
                // The user's own id names the saved-messages chat, which takes its fixed title
                // instead of a contact's name.
                if (SmsApp.myContact != null && userId == SmsApp.myContact.id) {
                    created.title = getString(R.string.saved_messages);
                } else if (info != null) {
                    created.title = TextUtils.isEmpty(info.nickname) ? info.displayName : info.nickname;
                }
                // The new chatroom is added on ChatroomCache's worker, so opening the chat does
                // not wait for it; the screen uses created right away.
                ChatroomCache.getWorker().post(new Runnable() {
                    @Override
                    public void run() {
                        ChatroomCache.addChatroom(created);
                    }
                }, 0L);
            }
        }
        // Neither id found a chat: an empty ChatGroup keeps every later read of the current
        // chatroom non-null.
        if (chat == null) {
            chat = new ChatGroup();
        }
        // chatId follows the resolved chat, so a user-only open ends up with the created negative
        // id.
        chatId = chat.groupId;
        ChatroomCache.setCurrentChatroom(chat);
        ChatroomCache.setCurrentChatroomId(chat.groupId);
        // A group or channel has no peer; a private chat's peer is its user.
        int peer = chat.isPrivate ? 0 : (chat.chatId != 0 ? Math.abs(chat.chatId) : userId);
        ChatroomCache.setCurrentUserId(peer);
        ChatroomCache.setChatOpen(true);
        if (peer != 0) {
            contact = SmsApp.contactsById.get(peer);
            // A contact missing from the in-memory map is loaded from the data manager.
            if (contact == null) {
                contact = SmsApp.dataManager.loadContact(peer);
            }
        }
        draftMessageId = chat.draftMessageId;
    }

    /** The compose state and the first page need getView(): their callbacks drop what comes while it is null. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new ComposeFragment$17(this).run();
        loadStartPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compose, container, false);
        // The binding comes first, since every step below reads bound views; onDestroyView unbinds
        // it.
        unbinder = new ComposeFragment_ViewBinding(this, view);
        // inputHelper and keyboardHelper are one object under two names.
        keyboardHelper = new KeyboardHelper(getActivity());
        inputHelper = keyboardHelper;
        // These views may be absent from the layout, so every later use of them checks for null.
        findOptionalViews(view);
        // The background chosen in ChatImageFragment: status 1 a preset drawable, 2 a picture file.
        if (AppPrefs.getInt("CHAT_IMAGE_STATUS", 0) == 1) {
            chatBackground.setImageResource(AppPrefs.getInt("CHAT_IMAGE_RESOURCE", R.drawable.msg_in_plain));
        } else if (AppPrefs.getInt("CHAT_IMAGE_STATUS", 0) == 2) {
            chatBackground.setImageURI(AppPrefs.getString("CHAT_IMAGE_PATH", null));
        }
        // The header takes the theme's colour, as the home toolbar does.
        ((View) ln_options.getParent()).setBackgroundColor(SmsApp.getPrimaryColor());
        ln_options.setBackgroundColor(SmsApp.getPrimaryColor());
        // The set-up steps run after findOptionalViews: refreshHeader writes to the title, avatar
        // and status views found there.
        setUpList();
        setUpInput();
        setUpActions();
        setUpRecorder();
        refreshHeader();
        // In forward mode ComposeFragment$19 is posted to the list, so it runs after the list's
        // first layout pass.
        if (forwardMode > 0) {
            chatList.post(new ComposeFragment$19(this));
        }
        // Quick conversation is on unless the preference is set false; turning it off hides both
        // the frame and its bottom bar.
        if (AppPrefs.getBoolean("CHAT_QUICK_CONVERSATION_ENABLE", true)) {
            ChatroomCache.loadSortedChatrooms(1, ChatroomCache.defaultMode, 0L, new ComposeFragment$50(this));
        } else {
            conversationFrame.setVisibility(View.GONE);
            quickConversationBottom.setVisibility(View.GONE);
        }
        // A secret chat starts its session only when there is a peer user above 0, since the
        // prekey is fetched for that user.
        if (isSecret && ChatroomCache.getPeerUserId() > 0) {
            startSecretSession(new ComposeFragment$114(this));
        }
        // Registered only once the views exist, since its handlers update them; each handler still
        // checks getView() first.
        chatObserver = new ChatObserver(this);
        chatObserver.register();
        // The peer's presence and profile topics, which ComposeFragment$41 leaves on closing.
        if (ChatroomCache.getPeerId() > 0 && SmsApp.myContact != null && ChatroomCache.getPeerId() != SmsApp.myContact.id) {
            // Skipped for the user's own saved-messages chat, whose peer is the user.
            SubscriptionManager.getInstance().subscribe("p/" + ChatroomCache.getPeerId() + "/#");
        }
        view.setOnTouchListener(new ComposeFragment$12(this));
        // The arrow is placed by RelativeLayout rules, so only a layout that holds it in one gets them.
        if (mImgArrowDownStickerPopup.getParent() instanceof RelativeLayout) {
            view.post(new ComposeFragment$42(this));
        }
        return view;
    }

    private void findOptionalViews(View view) {
        muteIndicator = view.findViewById(R.id.mute);
        noticeView = view.findViewById(R.id.statusView);
        // Without a statusView, the snackbar anchor doubles as the notice view.
        if (noticeView == null) {
            noticeView = snackbarPositionCompose;
        }
        newMessagesLayout = view.findViewById(R.id.holderContainer);
        playerPanel = view.findViewById(R.id.player_control);
        playPauseIcon = view.findViewById(R.id.play_btn);
        // A view of an unexpected type is treated as absent rather than cast; the same holds for
        // the status, title, avatar and photo views below.
        cameraContainer = view.findViewById(R.id.pickerContainer) instanceof ViewGroup ? (ViewGroup) view.findViewById(R.id.pickerContainer) : null;
        View status = view.findViewById(R.id.subtitle);
        statusText = status instanceof EmojiTextViewTyping ? (EmojiTextViewTyping) status : null;
        // typingLine wraps the same view and keeps statusLine as its status, which is how hiding
        // the typing line shows the status text again.
        statusLine = statusText != null ? new StatusLine(statusText, null) : null;
        typingLine = statusText != null ? new StatusLine(statusText, statusLine) : null;
        View title = view.findViewById(R.id.toolbar_title);
        titleText = title instanceof TextView ? (TextView) title : null;
        View avatar = view.findViewById(R.id.avatar);
        avatarView = avatar instanceof SimpleDraweeView ? (SimpleDraweeView) avatar : null;
        View photos = view.findViewById(R.id.photo_grid);
        attachmentList = photos instanceof RecyclerView ? (RecyclerView) photos : null;
        View back = view.findViewById(R.id.iv_back);
        if (back != null) {
            back.setOnClickListener(new ComposeFragment$77(this));
        }
        View toolbarBack = view.findViewById(R.id.toolbar_back);
        if (toolbarBack != null) {
            toolbarBack.setOnClickListener(new ComposeFragment$6(this));
        }
        if (titleText != null) {
            titleText.setOnClickListener(infoClickListener);
        }
        if (statusText != null) {
            statusText.setOnClickListener(infoClickListener);
        }
        if (avatarView != null) {
            avatarView.setOnClickListener(new ComposeFragment$5(this));
        }
        View voiceCall = view.findViewById(R.id.contact_detail_fab_btn_voice_call);
        if (voiceCall != null) {
            voiceCall.setOnClickListener(new ComposeFragment$13(this));
        }
        View videoCall = view.findViewById(R.id.contact_detail_fab_btn_video_call);
        if (videoCall != null) {
            videoCall.setOnClickListener(new ComposeFragment$24(this));
        }
        View camera = view.findViewById(R.id.camera_icon);
        if (camera != null) {
            camera.setOnClickListener(new ComposeFragment$3(this));
        }
        View gallery = view.findViewById(R.id.ln_gallery);
        if (gallery != null) {
            // Panels close first so the picker opens over a bare chat; the picked photos come back
            // to the REQUEST_PHOTOS branch of onActivityResult.
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePanels();
                    startActivityForResult(new Intent(getActivity(), PhotoSelectorActivity.class), REQUEST_PHOTOS);
                }
            });
        }
        View files = view.findViewById(R.id.linear_show_file);
        if (files != null) {
            files.setOnClickListener(new ComposeFragment$7(this));
            // A long press opens the full-screen picker, which also sends the picked files zipped into one.
            files.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    closePanels();
                    startActivityForResult(new Intent(getActivity(), FilePickerMainActivity.class), REQUEST_FILES);
                    return true;
                }
            });
        }
        View contactCard = view.findViewById(R.id.add_contact);
        if (contactCard != null) {
            contactCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askToSendContact();
                }
            });
        }
        View video = view.findViewById(R.id.ln_video);
        if (video != null) {
            video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePanels();
                    // The system picker returns a content Uri, which onActivityResult turns into a
                    // path and sends to the trim screen.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_VIDEO);
                }
            });
        }
        View music = view.findViewById(R.id.ln_music);
        if (music != null) {
            music.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePanels();
                    // On REQUEST_MUSIC, onActivityResult sends every entry of
                    // AudioPlaybackManager's uriList rather than reading the result's data.
                    startActivityForResult(new Intent(getActivity(), AudioSelectActivity.class), REQUEST_MUSIC);
                }
            });
        }
        View location = view.findViewById(R.id.ln_location);
        if (location != null) {
            location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePanels();
                    // Opened over this chat with it as its target, the place screen picks the device's location.
                    Fragment picker = LocationFragment.newInstance(0, 0, null);
                    // Set as target with REQUEST_LOCATION, so a result handed to the target lands
                    // in the location branch of onActivityResult.
                    picker.setTargetFragment(ComposeFragment.this, REQUEST_LOCATION);
                    // Added on top of this fragment in its own container with a back stack entry,
                    // so back removes it and the chat shows again.
                    getFragmentManager().beginTransaction().add(getId(), picker, LocationFragment.class.getSimpleName())
                            .addToBackStack(LocationFragment.class.getSimpleName()).commitAllowingStateLoss();
                }
            });
        }
        if (playerPanel != null) {
            playerPanel.setOnClickListener(new ComposeFragment$117(this));
            View close = view.findViewById(R.id.player_view);
            if (close != null) {
                close.setOnClickListener(new ComposeFragment$118(this));
            }
        }
        if (playPauseIcon != null) {
            playPauseIcon.setOnClickListener(new ComposeFragment$119(this));
        }
        if (newMessagesLayout != null) {
            newMessagesLayout.setOnClickListener(new ComposeFragment$57(this));
        }
    }

    private void setUpList() {
        adapter = new MessageAdapter(this, new SoundPlayer());
        messageAdapter = adapter;
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Stacking from the end keeps a short chat at the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        messageLayoutManager = layoutManager;
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(adapter);
        // With no item animator, notifyItemChanged on a selection redraws the row without a change
        // animation.
        chatList.setItemAnimator(null);
        chatList.addOnScrollListener(new ComposeFragment$68(this));
        chatList.addOnScrollListener(new ComposeFragment$120(this));
        chatList.addOnItemTouchListener(new ComposeFragment$14(this));
        chatListRunnable = new ComposeFragment$1(this);
        // A tap selects only in selection mode, while a long press always toggles, which also
        // starts selection when nothing is selected.
        adapter.listener = new OnItemActionListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (optionsVisible) {
                    toggleSelection(position);
                }
            }

            @Override
            public void onItemLongClick(int position, View view) {
                toggleSelection(position);
            }
        };
        RVquickConversation.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        RVquickConversation.addItemDecoration(new ComposeFragment$10(this));
        // INVISIBLE keeps the divider's layout space, so showing it later does not move other
        // views.
        dateDivider.setVisibility(View.INVISIBLE);
        iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ComposeFragment$104(ComposeFragment.this).run();
            }
        });
        // The down button and its unread badge both start hidden.
        setScrollDownVisible(false);
        updateUnreadCount(0);
    }

    private void setUpInput() {
        mentionHelper = new MentionHelper(this);
        textObserver = new DraftWatcher(this);
        edt_body.addTextChangedListener(new ComposeFragment$48(this));
        edt_body.setOnTouchListener(new ComposeFragment$69(this));
        // The draft is the current chatroom's meta label, and meta may be null.
        String draft = ChatroomCache.getCurrentChatroom().meta != null ? ChatroomCache.getCurrentChatroom().meta.label : null;
        // In forward mode the draft is not restored, leaving the input empty beside the forward
        // panel.
        if (!TextUtils.isEmpty(draft) && forwardMode == 0) {
            edt_body.setText(draft);
            // The cursor goes to the end of the restored draft.
            edt_body.setSelection(edt_body.getText().length());
        }
        iv_send.setOnClickListener(new ComposeFragment$72(this));
        ivAttach.setOnClickListener(new ComposeFragment$8(this));
        ivEmoji.setOnClickListener(new ComposeFragment$54(this));
        iv_customeKey.setOnClickListener(new ComposeFragment$55(this));
        ivEditDone.setOnClickListener(new ComposeFragment$71(this));
        ibCancelEdit.setOnClickListener(new ComposeFragment$67(this));
        if (replyPanelClose != null) {
            replyPanelClose.setOnClickListener(new ComposeFragment$66(this));
        }
        if (imbForwardIconClose != null) {
            // One close button serves the forward panel and the link preview, which share the same
            // views, so it clears both and empties SmsApp.chatList.
            imbForwardIconClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setForwardPanel(false, null);
                    clearForwardMode(ComposeFragment.this);
                    showLinkPreview(false, null, null);
                }
            });
        }
        stickerAdapter = new StickerAdapter(getActivity(), new ComposeFragment$43(this));
        mRecyclerStickerPopup.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerStickerPopup.setAdapter(stickerAdapter);
        // Every optional panel starts hidden; the null checks cover layouts without them.
        mlayoutStickerPopup.setVisibility(View.GONE);
        if (recycle_mention != null) {
            recycle_mention.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        if (lnemoji != null) {
            lnemoji.setVisibility(View.GONE);
        }
        rlEditMsgLayout.setVisibility(View.GONE);
        if (r3 != null) {
            r3.setVisibility(View.GONE);
        }
        if (mRevealItem != null) {
            mRevealItem.setVisibility(View.GONE);
        }
        closeEmojiPanel();
        setForwardPanel(false, null);
        // With an empty input and no forwarding, this shows the record button instead of send.
        updateSendButton();
    }

    private void setUpActions() {
        if (ln_options != null) {
            // The selection bar stays hidden until setSelectionMode(true).
            ln_options.setVisibility(View.GONE);
        }
        if (icon_delete != null) {
            icon_delete.setOnClickListener(new ComposeFragment$58(this));
        }
        if (icon_copy != null) {
            icon_copy.setOnClickListener(new ComposeFragment$60(this));
        }
        if (ic_forward_quote != null) {
            ic_forward_quote.setOnClickListener(new ComposeFragment$61(this));
        }
        if (ic_forward != null) {
            ic_forward.setOnClickListener(new ComposeFragment$62(this));
        }
        if (icon_reply != null) {
            icon_reply.setOnClickListener(new ComposeFragment$63(this));
        }
        if (icon_fav != null) {
            icon_fav.setOnClickListener(new ComposeFragment$64(this));
        }
        if (icon_back != null) {
            icon_back.setOnClickListener(new ComposeFragment$65(this));
        }
        if (tv_select_counter != null) {
            tv_select_counter.setOnClickListener(new ComposeFragment$56(this));
        }
        if (btn_mute != null) {
            btn_mute.setOnClickListener(new ComposeFragment$52(this));
        }
        if (btnJoin != null) {
            btnJoin.setOnClickListener(new ComposeFragment$53(this));
        }
        if (btnUnblock != null) {
            btnUnblock.setOnClickListener(new ComposeFragment$51(this));
        }
    }

    private void setUpRecorder() {
        recorder = new VoiceRecorder();
        // Counts whole seconds of the recording; the clock on screen is ComposeFragment$70's.
        recordTimerTask = new Runnable() {
            @Override
            public void run() {
                recordDuration++;
                // Reschedules itself every second, so it keeps counting until it is removed from
                // handler.
                handler.postDelayed(this, 1000L);
            }
        };
        // INVISIBLE keeps the console's place in the bar while it is hidden.
        c_recording_console.setVisibility(View.INVISIBLE);
        bigAudioSend.setVisibility(View.GONE);
        ac_iv_audioSendd.setOnTouchListener(new ComposeFragment$73(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chat counts as open again on return; onPause cleared the flag.
        ChatroomCache.setChatOpen(true);
        if (sensorManager != null && motionSensor != null) {
            // ComposeFragment$112 runs only with a sensor manager and an accelerometer; onPause
            // runs ComposeFragment$115 under the same check.
            new ComposeFragment$112(this).run();
        }
        // A recording cut short in onPause is offered once: the field is cleared right after the
        // dialog opens, so a later resume does not offer it again.
        if (interruptedRecording != null && getActivity() != null) {
            loadingDialog = new VoicePlayerDialog(getActivity(), interruptedRecording, new ComposeFragment$111(this, interruptedRecording));
            loadingDialog.show();
            interruptedRecording = null;
        }
        if (getActivity() != null) {
            // The same listener each time, so attaching again replaces the earlier helper.
            KeyboardVisibilityHelper.attach(getActivity(), keyboardListener);
        }
    }

    @Override
    public void onPause() {
        if (sensorManager != null && motionSensor != null) {
            new ComposeFragment$115(this).run();
        }
        if (isRecording) {
            // A recording cut short by leaving the screen is offered for preview on return.
            isRecording = false;
            // The tick stops before the recorder, so recordDuration no longer changes when it
            // decides whether to keep the file.
            handler.removeCallbacks(recordTimerTask);
            String path = recorder.stop();
            // Under one counted second the file is dropped; e.g. recordDuration 0 gives null even
            // when stop() returned a path.
            interruptedRecording = recordDuration > 0 ? path : null;
            resetComposeState();
        }
        // While paused the chat no longer counts as open.
        ChatroomCache.setChatOpen(false);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The draft is saved first, while edt_body is still bound and holds the text.
        saveDraft();
        new ComposeFragment$41(this).run();
        typingUsers.clear();
        // Each pending TypingRemover is cancelled, so none runs against a torn-down view.
        for (Handler typingHandler : typingHandlers.values()) {
            typingHandler.removeCallbacksAndMessages(null);
        }
        typingHandlers.clear();
        keyboardHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (hashtagPopup != null) {
            hashtagPopup.dismiss();
        }
        // unbind comes last among the clean-up steps, after everything that reads bound views.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // composeMode is static, so it is reset here and the next chat screen does not start in
        // edit mode.
        composeMode = false;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored, whatever its request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The photos arrive as a List extra; posting to the list runs ComposeFragment$116 after
        // the current layout pass.
        if (requestCode == REQUEST_PHOTOS && data != null && data.getExtras() != null && data.getExtras().get("photos") instanceof List) {
            chatList.post(new ComposeFragment$116(this, (List) data.getExtras().get("photos")));
        } else if ((requestCode == 150 || requestCode == 160) && data != null) {
            // A bot form's scan: QR codes go to the form as QrCodeResult, barcodes as BarcodeResult.
            SmsApp.getClientConfig().post(requestCode == 150 ? new unnamed.QrCodeResult(data.getStringExtra("result")) : new unnamed.BarcodeResult(data.getStringExtra("result")));
        } else if (requestCode == REQUEST_VIDEO && data != null && data.getData() != null) {
            // A picked video is trimmed first; the trimmed copy comes back as data and is sent below.
            startActivityForResult(new Intent(getActivity(), TranscodeAvtivity.class).putExtra("videoPath", AppUtils.getPath(data.getData())), REQUEST_TRIM);
        } else if (requestCode == REQUEST_MUSIC) {
            // Iterates over a copy of the shared uriList; each song becomes its own msgAudio
            // message.
            for (String song : new ArrayList<>(AudioPlaybackManager.getInstance().uriList)) {
                addAttachment("msgAudio", song, "");
            }
        } else if (requestCode == REQUEST_LOCATION && data != null) {
            // lat and long are kept as the strings the place screen returned; a JSON failure is
            // logged and nothing is sent.
            try {
                // E.g. lat "35.7" and long "51.4" give the body {"lat":"35.7","long":"51.4"}, sent
                // as msgLocation.
                access$6400(this, "msgLocation", new JSONObject().put("lat", data.getStringExtra("lat")).put("long", data.getStringExtra("long")).toString(), new Message2());
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } else if (requestCode == REQUEST_FILES && data != null && data.getSerializableExtra("paths") instanceof List) {
            // Each path becomes its own msgFile message; String.valueOf keeps a null entry from
            // throwing, and addAttachment then drops it because no such file exists.
            for (Object path : (List) data.getSerializableExtra("paths")) {
                addAttachment("msgFile", String.valueOf(path), "");
            }
        } else if (requestCode == 13 && !TextUtils.isEmpty(pickerRequest)) {
            addAttachment("msgImage", pickerRequest, "");
            pickerRequest = null;
        } else if (data != null && data.getData() != null) {
            String path = AppUtils.getPath(data.getData());
            if (!TextUtils.isEmpty(path)) {
                addAttachment(path.endsWith(".mp4") ? "msgVideo" : "msgImage", path, "");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A first result of 0 is PackageManager.PERMISSION_GRANTED; an empty result counts as
        // refused.
        boolean granted = grantResults.length > 0 && grantResults[0] == 0;
        // For codes 109 and 3 the flag records refusal: false after a grant, true after a denial.
        if (requestCode == 109 || requestCode == 3) {
            audioPermissionPending = !granted;
        } else if (requestCode == 115 && granted) {
            // A granted 115 runs the attach button's own click again.
            new ComposeFragment$7(this).onClick(ivAttach);
        } else if (requestCode == 110 && granted) {
            hasCameraPermission = true;
            // A granted 110 opens the picker at once, with 13 as its result code.
            pickerRequest = AppUtils.openPicker(this, 13, 110);
        }
    }

    /* The header. */

    private void refreshHeader() {
        ChatGroup chat = ChatroomCache.getCurrentChatroom();
        if (titleText != null) {
            String title = chat.title;
            // An empty chat title falls back to the contact's nickname, or its display name when
            // the nickname is empty.
            if (TextUtils.isEmpty(title) && contact != null) {
                title = TextUtils.isEmpty(contact.nickname) ? contact.displayName : contact.nickname;
            }
            titleText.setText(title);
        }
        // A chat without an avatar leaves the view as it was.
        if (avatarView != null && !TextUtils.isEmpty(chat.avatar)) {
            avatarView.setImageURI(Uri.parse(chat.avatar));
        }
        if (muteIndicator != null) {
            // INVISIBLE rather than GONE, so the indicator keeps its space when mute changes.
            muteIndicator.setVisibility(chat.isMuted ? View.VISIBLE : View.INVISIBLE);
        }
        if (statusLine != null) {
            // Groups and channels show their member count through the plural string, e.g. 3 picks
            // the form for 3; private chats post ComposeFragment$59 to statusHandler.
            if (chat.isChannel || chat.isGroup) {
                statusLine.setText(getResources().getQuantityString(R.plurals.member_numbers, chat.memberCount, chat.memberCount));
            } else {
                statusHandler.post(new ComposeFragment$59(this));
            }
        }
    }

    /** Opens the chat's profile: a contact, a group or a channel. */
    public void get(long chatId, int userId) {
        if (isSecret) {
            // A secret chat's info is the safety number of its session with the peer.
            hideKeyboard();
            Bundle args = new Bundle();
            args.putInt("userId", userId);
            EncryptionFragment screen = new EncryptionFragment();
            screen.setArguments(args);
            getChildFragmentManager().beginTransaction().replace(R.id.chatroom_container, screen, EncryptionFragment.TAG)
                    .addToBackStack(EncryptionFragment.TAG).commitAllowingStateLoss();
            return;
        }
        // The chat stops counting as open while the profile covers it; restoreFromChild sets it
        // back.
        ChatroomCache.setChatOpen(false);
        addFragments();
        Bundle bundle = new Bundle();
        // The profile gets the user as "identifier" and the chat as "chatRoomId".
        bundle.putInt("identifier", userId);
        bundle.putLong("chatRoomId", chatId);
        showChild(ContactDetailFragment.newInstance(bundle), ContactDetailFragment.class.getSimpleName());
    }

    /** Opens the profile of the chat: the contact, the group or the channel. */
    void openChatInfo() {
        // Passes the fragment's root view as the clicked view.
        infoClickListener.onClick(getView());
    }

    /** The title of the own saved-messages chat opens the user's profile. */
    public void register() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openProfile();
        }
    }

    public void addFragment() {
        dismissPanels();
        showAttachMenu(false);
    }

    public void addFragments() {
        hideKeyboard();
        // Hides this fragment's options menu while a child screen shows; restoreFromChild turns it
        // back on.
        setMenuVisibility(false);
    }

    private void showChild(Fragment fragment, String tag) {
        // Child screens replace each other in child_fragment_container and go on the child back
        // stack, which onBackRequested pops first; commitAllowingStateLoss lets the change through
        // even after state was saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.child_fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** A child screen has closed: the chat is the open one again. */
    private void restoreFromChild() {
        // The current chatroom id is set back to this chat's, whatever the child screen left in
        // it.
        ChatroomCache.setCurrentChatroomId(chatId);
        ChatroomCache.setChatOpen(true);
        setMenuVisibility(true);
        setHasOptionsMenu(true);
        // Without a view, only the cache and menu state are restored.
        if (getView() != null) {
            refreshHeader();
            refreshComposeState();
            chatList.post(new ComposeFragment$16(this));
        }
    }

    /**
     * Every entry point from here to onPreviewClosed does the same thing: restoreFromChild.
     */
    public void closeCompose() {
        restoreFromChild();
    }

    public void onChildClosed() {
        restoreFromChild();
    }

    public void onChildFragmentClosed() {
        restoreFromChild();
    }

    public void onChildFragmentClosing() {
        restoreFromChild();
    }

    public void onContactDetailClosed() {
        restoreFromChild();
    }

    public void onStickerListClosed() {
        restoreFromChild();
    }

    public void restoreToolbar() {
        restoreFromChild();
    }

    public void onPreviewClosed() {
        restoreFromChild();
    }

    public void onPreviewCancelled() {
        // E.g. with A and B pending and C picked in the preview, A and B stay selected and C is
        // unselected again.
        for (AttachmentItem item : photoItems) {
            item.selected = pendingSelection.contains(item);
        }
    }

    public void onCameraClosed() {
        // The attachment strip redraws before the chat is restored.
        if (attachmentAdapter != null) {
            attachmentAdapter.notifyDataSetChanged();
        }
        restoreFromChild();
    }

    public void closeMarket() {
        // Pops the child back stack first, then restores the chat; closeSearch does the same.
        getChildFragmentManager().popBackStack();
        restoreFromChild();
    }

    public void closeSearch() {
        getChildFragmentManager().popBackStack();
        restoreFromChild();
    }

    /** Leaves whatever the chat screen is showing over its list, before the list is reloaded. */
    public void exitChat() {
        dismissPopups();
        if (!selectedMessages.isEmpty()) {
            setSelectionMode(false);
        }
        hideKeyboard();
        restoreFromChild();
    }

    /** Leaves the chat screen. */
    public void onConfirmed() {
        if (getActivity() != null) {
            // Pops one entry from the activity's back stack; without an activity nothing happens.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Back goes one step: a child screen, then selection or edit mode, then open panels, and last
     * the chat screen itself.
     */
    public void onBackRequested() {
        // Any child screen is popped first, so back never leaves the chat while a profile or
        // picker covers it.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            restoreFromChild();
        } else {
            back();
        }
    }

    public void back() {
        // Each branch undoes one state and stops; e.g. with a selection and the emoji panel both
        // open, the first back clears the selection and the second closes the panel.
        if (!selectedMessages.isEmpty() || optionsVisible) {
            setSelectionMode(false);
        } else if (isEditMode) {
            setEditMode(false, null);
        } else if (stickersVisible || (lnemoji != null && lnemoji.getVisibility() == View.VISIBLE)) {
            closeEmojiPanel();
        } else if (mRevealItem != null && mRevealItem.getVisibility() == View.VISIBLE) {
            showAttachMenu(false);
        } else {
            onConfirmed();
        }
    }

    /* Opening other screens from the chat. */

    public void openChat(int chatId, int userId) {
        openContactChat(chatId, userId);
    }

    public void openContactChat(long chatId, int userId) {
        // Only a MainActivity host can open another screen; under any other activity this and the
        // other open methods do nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openComposeDelayed(new MessageState(chatId, userId, false, 0L));
        }
    }

    public void openChatRoom(long groupId) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openComposeDelayed(new MessageState(groupId, 0, false, 0L));
        }
    }

    /**
     * Same as get(): opens the profile for this chat and user.
     */
    public void openContactDetail(long chatId, int userId) {
        get(chatId, userId);
    }

    public void openServiceInfo(String name, long serviceId) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openServicePreview(new MessageState(serviceId, name, 0L));
        }
    }

    public void openPaymentFragment(String userId) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openPaymentFragment(userId);
        }
    }

    public void showGroupProfile(long groupId) {
        // Like get(), the chat stops counting as open, and the group's cached ChatGroup goes to
        // the profile as a serializable argument.
        ChatroomCache.setChatOpen(false);
        addFragments();
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        bundle.putSerializable("chatModel", ChatroomCache.getChatroom(groupId));
        GroupDetailFragment fragment = new GroupDetailFragment();
        fragment.setArguments(bundle);
        showChild(fragment, GroupDetailFragment.class.getSimpleName());
    }

    public void showGroupMembers(long groupId) {
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        GroupMembersFragment fragment = new GroupMembersFragment();
        fragment.setArguments(bundle);
        showChild(fragment, GroupMembersFragment.class.getSimpleName());
    }

    public void openGroupMedia(long groupId) {
        // ChatroomCache.getChatroom must find the group, since its title is read directly.
        showChild(MediaTabsFragment.newInstance(ChatroomCache.getChatroom(groupId).title, groupId), MediaTabsFragment.class.getSimpleName());
    }

    /** The group's admins, whose first row opens the picker that makes an admin. */
    public void openContacts(Fragment target, int type, long groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putLong("groupId", groupId);
        AdminListFragment fragment = new AdminListFragment();
        fragment.setArguments(bundle);
        // The picker it opens replaces it in main_container, so it is built again, with the new admin, when the picker closes.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment, AdminListFragment.TAG)
                .addToBackStack(AdminListFragment.TAG)
                .commitAllowingStateLoss();
    }

    public void openContactPicker(Fragment target, int type, boolean multiSelect, int count, boolean addMember) {
        openAddMembers(target, type, multiSelect, count, addMember);
    }

    public void openAddMembers(Fragment target, int type, boolean multiSelect, int count, boolean addMember) {
        // The picker opens for the current chatroom.
        openSection(target, type, multiSelect, ChatroomCache.getCurrentChatroomId(), addMember);
    }

    public void openSection(Fragment target, int type, long groupId) {
        // Single selection, and not as an add-member picker.
        openSection(target, type, false, groupId, false);
    }

    public void openSection(Fragment target, int type, boolean multiSelect, long groupId, boolean addMember) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // The picker's done button sends the picked contacts only when no channel id is given.
        bundle.putLong("channelId", addMember ? 0 : groupId);
        bundle.putLong("chatRoomId", groupId);
        bundle.putBoolean("isMultiSelect", multiSelect);
        bundle.putBoolean("isAddMember", addMember);
        ChannelInfoFragment fragment = ChannelInfoFragment.newInstance();
        fragment.setArguments(bundle);
        // type doubles as the request code the target receives; without a target the picker has
        // none.
        if (target != null) {
            fragment.setTargetFragment(target, type);
        }
        showChild(fragment, ChannelInfoFragment.class.getSimpleName());
    }

    /** A contact picked in a picker shown over the chat opens that contact's chat. */
    public void onContactSelected(int chatId, int userId) {
        // The picker is popped before the new chat opens, so the chat does not open under it.
        getChildFragmentManager().popBackStack();
        openContactChat(chatId, userId);
    }

    public void showAvatar(CharSequence url) {
        // A null or empty url shows nothing.
        if (!TextUtils.isEmpty(url)) {
            showChild(PhotoViewerFragment.newInstance(url.toString()), PhotoViewerFragment.class.getSimpleName());
        }
    }

    public void openProfile(String title) {
        showAvatar(ChatroomCache.getCurrentChatroom().avatar);
    }

    public void openStickerStore() {
        showChild(MarketFragment2.newInstance(true, true), MarketFragment2.TAG);
    }

    public void openStickerSettings() {
        showChild(StickerListFragment.newInstance(), StickerListFragment.class.getSimpleName());
    }

    public void showAddSticker() {
        openStickerStore();
    }

    public void openAudioPlayer() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openPlayer();
        }
    }

    public void startCall(boolean video, int userId, String myName, String peerName) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).startCall(new ChatOpenEvent(peerName, myName, userId, video));
        }
    }

    /* Loading the history. */

    /** The first page: around a message to show, the preview of a chat not joined, or the latest. */
    private void loadStartPage() {
        // The list is reset and the adapter told before any load, so the previous rows never show
        // under the new chat.
        MessageController.resetMessageState();
        adapter.notifyDataSetChanged();
        ChatGroup chat = ChatroomCache.getCurrentChatroom();
        if (targetMessageId > 0L) {
            loadMessagesAround(targetMessageId);
        } else if (chat.isPreview) {
            // The join button stays disabled while the preview page loads.
            if (btnJoin != null) {
                btnJoin.setEnabled(false);
            }
            // chat.info.serverId is the newest message id the chat knows, so the preview starts
            // from the latest message.
            MessageController.loadMessage(chatId, LoadMode.Preview, chat.info.serverId, new ComposeFragment$22(this));
        } else {
            loadMessages();
        }
    }

    public void loadMessages() {
        ChatGroup chat = ChatroomCache.getCurrentChatroom();
        MessageController.resetMessageState();
        adapter.notifyDataSetChanged();
        // The unread branch needs a badge and a last-read id (updated) below the newest; e.g.
        // updated 120 with newest 130 loads from 121.
        if (chat.badgeCount > 0 && chat.updated > 0L && chat.updated < chat.info.serverId) {
            // The page starts at the first unread message, below the unread separator.
            MessageController.loadMessage(chatId, LoadMode.Load, chat.updated + 1L, new ComposeFragment$26(this));
        } else if (ChatroomCache.getScrollPosition() > 0L && ChatroomCache.getScrollPosition() < chat.info.serverId) {
            // Otherwise the chat reopens at its saved position, when that message is older than
            // the newest.
            jumpMessageId = ChatroomCache.getScrollPosition();
            MessageController.loadMessage(chatId, LoadMode.Load, jumpMessageId, new ComposeFragment$21(this));
        } else if (chat.info.serverId > 0L && forwardMode > 0) {
            // Opened to forward into: only the latest page matters, with no unread marks.
            MessageController.loadMessage(chatId, LoadMode.Load, chat.info.serverId, new ComposeFragment$20(this));
        } else if (chat.info.serverId > 0L) {
            MessageController.loadMessage(chatId, LoadMode.Load, chat.info.serverId, new ComposeFragment$25(this));
        } else {
            // A chat with no known newest message loads from 0.
            MessageController.loadMessage(chatId, LoadMode.Load, 0L, new ComposeFragment$27(this));
        }
    }

    public void loadMessagesAround(long serverId, Long... offset) {
        MessageController.resetMessageState();
        adapter.notifyDataSetChanged();
        anchorMessageId = serverId;
        // Any offset argument, whatever its value, picks ComposeFragment$23 as the callback; with
        // none, ComposeFragment$100 gets the id.
        if (offset.length > 0) {
            // An anchored load keeps the message where the chat's saved offset puts it.
            MessageController.loadMessage(chatId, LoadMode.SpecificMessage, serverId, new ComposeFragment$23(this));
        } else {
            MessageController.loadMessage(chatId, LoadMode.SpecificMessage, serverId, new ComposeFragment$100(this, serverId));
        }
    }

    /** Empties the list and loads the latest page again, after a failed send. */
    public void reloadChat() {
        // Resets the list and input state, then runs ComposeFragment$85, which checks getView()
        // before posting to the UI thread.
        MessageController.resetMessageState();
        resetChatState();
        new ComposeFragment$85(this).run();
    }

    public static void resetLoading() {
        ChatroomCache.setLoading(false);
    }

    public void setMessagesLoaded(boolean loaded) {
        // false does nothing.
        if (loaded) {
            onMessagesLoaded();
        }
    }

    public void onMessagesLoaded() {
        // The loading flag is cleared before the view check, so it never stays set after a load
        // ends.
        resetLoading();
        if (getView() == null) {
            return;
        }
        chatList.post(new ComposeFragment$28(this));
        updateDownButton(false);
        refreshVisibleItems(true);
        if (scrollToId > 0L) {
            showPointerTo(scrollToId);
        }
    }

    public static void onMessagesLoaded(ComposeFragment fragment, boolean markSeen) {
        fragment.onMessagesLoaded();
        // markSeen also runs access$8500 with visible true.
        if (markSeen) {
            access$8500(fragment, true);
        }
    }

    /** Marks the newest loaded message seen, here and on the server, and sends view receipts. */
    static void access$8500(ComposeFragment fragment, boolean visible) {
        // Nothing to mark without a view or with an empty list.
        if (fragment.getView() == null || MessageController.getMessageList().isEmpty()) {
            return;
        }
        ChatGroup chat = ChatroomCache.getCurrentChatroom();
        Message2 last = MessageController.getLastMessage();
        // Only an id newer than the stored last read moves the mark; e.g. updated 120 and last 125
        // store 125, while a last of 118 changes nothing.
        if (last.serverId > 0L && last.serverId > chat.updated) {
            ChatroomCache.updateLastRead(ChatroomCache.getCurrentChatroomId(), last.serverId);
            // Channels are marked only locally; private chats pass their group id as the peer and
            // true, groups their chatId and false.
            if (!chat.isChannel) {
                if (chat.isPrivate) {
                    AppUtils.syncSeen(chat.groupId, last.serverId, (int) chat.groupId, true);
                } else {
                    AppUtils.syncSeen(chat.groupId, last.serverId, chat.chatId, false);
                }
            }
        }
        // The badge is cleared even when nothing new was marked.
        fragment.unreadCount = 0;
        fragment.updateUnreadCount(0);
        fragment.refreshVisibleItems(visible);
    }

    public void refreshVisibleItems(boolean visible) {
        new ComposeFragment$74(this, visible).run();
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public void onScrollIdle() {
        // Auto-download turns on once the scroll stops.
        adapter.autoDownload = true;
        int first = layoutManager.findFirstVisibleItemPosition();
        if (first >= 0 && first < MessageController.getMessageList().size()) {
            View top = layoutManager.findViewByPosition(first);
            // Saves the top visible message's server id and its view's top offset, 0 when that
            // view is not found, with ChatroomCache.
            ChatroomCache.updateLastVisit(chatId, MessageController.getMessageAt(first).serverId, top != null ? top.getTop() : 0, 0);
        }
        // The fade-out is loaded once and then reused.
        if (fadeOutAnimation == null && dateDivider != null) {
            fadeOutAnimation = AnimationUtils.loadAnimation(dateDivider.getContext(), android.R.anim.fade_out);
        }
        // Only a divider that is showing fades out, over 300 ms.
        if (dateDivider != null && dateDivider.getVisibility() == View.VISIBLE) {
            fadeOutAnimation.setDuration(300L);
            dateDivider.startAnimation(fadeOutAnimation);
            dateDivider.setVisibility(View.INVISIBLE);
        }
    }

    /** Scrolling down counts the newly shown messages as read. */
    public void itemScrolled() {
        int last = layoutManager.findLastVisibleItemPosition();
        int size = MessageController.getMessageList().size();
        // Counts rows below the last visible one; e.g. 50 messages with row 44 last visible leave
        // 5, and a -1 position with nothing laid out keeps the old count.
        unreadCount = last >= 0 ? Math.max(0, size - 1 - last) : unreadCount;
        // Reaching the last row marks everything seen.
        if (last == size - 1) {
            access$8500(this, true);
        }
    }

    public void updateDateDivider() {
        int first = layoutManager.findFirstVisibleItemPosition();
        // Positions outside the message list are skipped.
        if (first >= 0 && first < MessageController.getMessageList().size()) {
            dateDivider.setText(AppUtils.formatDate(MessageController.getMessageAt(first).dateValue));
        }
    }

    public void updateUnreadCount(int count) {
        if (iv_down_unread == null) {
            return;
        }
        // A count of 0 or less hides the badge.
        if (count > 0) {
            iv_down_unread.setText(String.valueOf(count));
            iv_down_unread.setVisibility(View.VISIBLE);
        } else {
            iv_down_unread.setVisibility(View.GONE);
        }
    }

    static void access$8400(ComposeFragment fragment, int count) {
        fragment.updateUnreadCount(count);
    }

    /** The jump to the bottom: what was unread there is read now. */
    static void access$3500(ComposeFragment fragment) {
        fragment.unreadCount = 0;
        fragment.showScrollDownButton(false);
    }

    public void updateDownButton(boolean fromLoad) {
        int last = layoutManager.findLastVisibleItemPosition();
        // At the bottom means the last or second-to-last row shows, or nothing is laid out; e.g.
        // with 30 items, row 28 visible counts as the bottom.
        boolean atBottom = last < 0 || last >= adapter.getItemCount() - 2;
        // Newer means the list is empty or its last message is older than the chat's newest known
        // id: there is more below to load.
        boolean newer = MessageController.getMessageList().isEmpty()
                || MessageController.getLastMessage().serverId < ChatroomCache.getCurrentChatroom().info.serverId;
        // The button shows when away from the bottom or when newer messages are not loaded yet.
        setScrollDownVisible(!atBottom || newer);
    }

    public void setScrollDownVisible(boolean visible) {
        iv_down.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The tag mirrors the visibility as TRUE or null, for code that reads it from the view.
        iv_down.setTag(visible ? Boolean.TRUE : null);
        scrollDownShown = visible;
    }

    public void showScrollDownButton(boolean visible) {
        setScrollDownVisible(visible);
    }

    public void showLatestMessage(boolean show) {
        // The latest received message's reply keyboard (its author field) goes in the panel; its key button shows.
        Message2 latest = MessageController.getLatestSentMessage();
        // Needs the key button, and a latest message with a non-empty author; otherwise no
        // keyboard is attached.
        if (show && iv_customeKey != null && !TextUtils.isEmpty(latest.author)) {
            Bundle args = new Bundle();
            args.putString("keyValue", latest.author);
            CustomKeyboardFragment keys = new CustomKeyboardFragment();
            keys.setArguments(args);
            // The keyboard replaces whatever sits in lnemoji, under the tag that updateInputPanel
            // looks for.
            getChildFragmentManager().beginTransaction().replace(R.id.lnemoji, keys, "CustomKeyboard").commitAllowingStateLoss();
            iv_customeKey.setVisibility(View.VISIBLE);
        }
        int last = layoutManager.findLastVisibleItemPosition();
        // The down button shows when the last row is out of view.
        if (show && last < adapter.getItemCount() - 1) {
            setScrollDownVisible(true);
        }
    }

    public void scrollToLatest() {
        if (adapter.getItemCount() > 0) {
            layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, -AppUtils.dp(1.0f));
        }
        setScrollDownVisible(false);
    }

    private void showPointerTo(long serverId) {
        // Linear search by server id; the first match is scrolled to with the chat's saved scroll
        // offset, and no match leaves the list where it is.
        for (int i = 0; i < MessageController.getMessageList().size(); i++) {
            if (MessageController.getMessageAt(i).serverId == serverId) {
                layoutManager.scrollToPositionWithOffset(i, ChatroomCache.getCurrentChatroom().scrollOffset);
                break;
            }
        }
        scrollToId = 0L;
    }

    public void refreshChatList(boolean force, List<Message2> messages) {
        // Null or empty messages always end forward mode; non-empty ones start it when forced or
        // already forwarding, and are ignored otherwise.
        if (messages == null || messages.isEmpty()) {
            forwardMode = 0;
            setForwardPanel(false, null);
        } else if (force || forwardMode > 0) {
            forwardMode = 1;
            setForwardPanel(true, messages);
        }
        updateSendButton();
    }

    public void updateMessageView(int type, int position) {
        // Positions outside the adapter are ignored.
        if (position >= 0 && position < adapter.getItemCount()) {
            adapter.notifyItemChanged(position);
        }
    }

    /* The bottom bar: input, join, mute, unblock. */

    public void refreshComposeState() {
        ChatGroup chat = ChatroomCache.getCurrentChatroom();
        // Blocked needs a peer user id above 0 that is listed in SmsApp.activeIds.
        boolean blocked = ChatroomCache.getPeerUserId() > 0 && SmsApp.activeIds != null
                && SmsApp.activeIds.contains(ChatroomCache.getPeerUserId());
        // A channel where the user has role 0 is read-only: no input bar, but a mute button.
        boolean readOnly = chat.isChannel && chat.role == 0;
        if (btnJoin != null) {
            btnJoin.setVisibility(chat.isPreview ? View.VISIBLE : View.GONE);
        }
        if (btn_mute != null) {
            btn_mute.setVisibility(!chat.isPreview && readOnly ? View.VISIBLE : View.GONE);
            btn_mute.setText(chat.isMuted ? R.string.unmute_label : R.string.mute_label);
        }
        if (btnUnblock != null) {
            btnUnblock.setVisibility(blocked ? View.VISIBLE : View.GONE);
        }
        // The input bar shows only for a joined, writable and unblocked chat.
        ln_typingConsole.setVisibility(chat.isPreview || readOnly || blocked ? View.GONE : View.VISIBLE);
    }

    public void refreshState() {
        refreshComposeState();
    }

    /** Mutes or unmutes the chat, here and on the server. */
    static void access$11500(ComposeFragment fragment, boolean mute) {
        ChatGroup chat = ChatroomCache.getCurrentChatroom();
        // A failed server call is logged, and the local state changes anyway.
        try {
            CommandSender.sendMute(chat, mute);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // The mute flag goes to three places: the cache instance, the chat object and the stored
        // chat.
        ChatroomCache.getInstance().muted = mute;
        chat.isMuted = mute;
        ChatroomCache.setMuted(chat.groupId, mute);
        fragment.refreshHeader();
        fragment.refreshComposeState();
    }

    public void updateInputPanel() {
        // Only while no reply keyboard is attached does the key button follow
        // customKeyboardVisible.
        if (iv_customeKey != null && getChildFragmentManager().findFragmentByTag("CustomKeyboard") == null) {
            iv_customeKey.setVisibility(customKeyboardVisible ? View.VISIBLE : View.GONE);
        }
    }

    /** A key of the chat's reply keyboard was tapped: its key is sent as the answer. */
    @Override
    public void onKeyClick(String key) {
        sendMessage(this, "msgText", key, new Message2(chatId));
    }

    public void updateSendButton() {
        if (edt_body == null) {
            return;
        }
        // Whitespace-only text counts as empty.
        boolean empty = TextUtils.isEmpty(edt_body.getText().toString().trim());
        // E.g. two spaces with no forwarding give the record button, while any forwarding shows
        // send even with an empty input.
        setSendMode(!empty || forwardMode > 0);
    }

    public void setSendMode(boolean send) {
        if (send) {
            iv_send.setVisibility(View.VISIBLE);
            ac_iv_audioSendd.setVisibility(View.INVISIBLE);
        } else {
            iv_send.setVisibility(View.INVISIBLE);
            ac_iv_audioSendd.setVisibility(View.VISIBLE);
        }
    }

    public void refreshSendButton() {
        updateSendButton();
    }

    public void refreshInputState() {
        if (getView() != null) {
            ln_typingConsole.setAlpha(1.0f);
            // The emoji panel stays open while stickers show.
            if (lnemoji != null && !stickersVisible) {
                lnemoji.setVisibility(View.GONE);
            }
        }
    }

    public void restoreInputLayout() {
        ln_typingConsole.setAlpha(1.0f);
        c_recording_console.setVisibility(View.INVISIBLE);
        stickersVisible = false;
    }

    public void resetInput() {
        resetInputField();
    }

    public void resetInputField() {
        // Setting the text also fires the text watchers on edt_body.
        edt_body.setText("");
        ivAttach.setVisibility(View.VISIBLE);
        updateSendButton();
    }

    public void resetChatState() {
        chatList.post(new ComposeFragment$83(this));
        // Forward mode ends only when nothing is left to forward in SmsApp.chatList.
        if (forwardMode > 0 && SmsApp.chatList.isEmpty()) {
            forwardMode = 0;
            setForwardPanel(false, null);
        }
        showLinkPreview(false, null, null);
        updateSendButton();
    }

    public void resetComposeState() {
        // Only the recording UI is reset; onPause stops the recorder itself before it calls this.
        isRecording = false;
        restoreInputLayout();
        bigAudioSend.setVisibility(View.GONE);
        ivAttach.setVisibility(View.VISIBLE);
        updateSendButton();
    }

    static void clearComposeState() {
        isEditMode = false;
    }

    static void clearStaticState() {
        isEditMode = false;
        joinRequest = null;
        audioPermissionPending = true;
    }

    static void clearForwardMode(ComposeFragment fragment) {
        fragment.forwardMode = 0;
        // Empties the shared forward list, so no later chat screen picks up these messages.
        SmsApp.chatList.clear();
        fragment.updateSendButton();
    }

    /* Panels: emoji and stickers, the attach menu, the custom keyboard. */

    public void showPanel(byte panel) {
        // 1 opens the emoji panel, 3 toggles the custom keyboard, and any other value closes the
        // emoji panel.
        if (panel == 1) {
            frame_emoji.setVisibility(View.VISIBLE);
            lnemoji.setVisibility(View.VISIBLE);
            hideKeyboard();
            chatList.post(new ComposeFragment$46(this));
        } else if (panel == 3) {
            // Closing the custom keyboard brings the soft keyboard back and runs
            // ComposeFragment$45 300 ms later.
            customKeyboardVisible = !customKeyboardVisible;
            if (customKeyboardVisible) {
                lnemoji.setVisibility(View.VISIBLE);
                hideKeyboard();
            } else {
                keyboardHelper.setImeVisibility(edt_body, true);
                keyboardHandler.postDelayed(new ComposeFragment$45(this), 300L);
            }
        } else {
            closeEmojiPanel();
        }
    }

    public void showStickers() {
        frame_emoji.setVisibility(View.VISIBLE);
        lnemoji.setVisibility(View.VISIBLE);
    }

    public void refreshEmojiLayout() {
        if (lnemoji == null) {
            return;
        }
        ViewGroup.LayoutParams params = lnemoji.getLayoutParams();
        if (params != null) {
            params.height = AppUtils.dp(250.0f);
            lnemoji.setLayoutParams(params);
        }
    }

    public void closeEmojiPanel() {
        // The emoji button's icon is reset along with the panel.
        stickersVisible = false;
        if (lnemoji != null) {
            lnemoji.setVisibility(View.GONE);
        }
        if (frame_emoji != null) {
            frame_emoji.setVisibility(View.GONE);
        }
        if (ivEmoji != null) {
            ivEmoji.setImageResource(R.drawable.ic_tag_faces_white_48px);
        }
    }

    public void hideKeyboardPanel() {
        hideKeyboard();
        closeEmojiPanel();
    }

    public void hideKeyboard() {
        if (keyboardHelper != null && edt_body != null) {
            keyboardHelper.setImeVisibility(edt_body, false);
        }
    }

    public void updateKeyboardLayout() {
        if (getView() == null) {
            return;
        }
        // Only when stickers were showing and the input has focus; the flag is cleared at once, so
        // ComposeFragment$44 is queued once.
        if (stickersVisible && edt_body.hasFocus()) {
            keyboardHandler.postDelayed(new ComposeFragment$44(this), 100L);
            stickersVisible = false;
        }
    }

    public void closePanels() {
        showAttachMenu(false);
        closeEmojiPanel();
    }

    public void closeInputPanels() {
        closePanels();
        hideKeyboard();
    }

    public void dismissPanels() {
        closeEmojiPanel();
        mlayoutStickerPopup.setVisibility(View.GONE);
    }

    public void dismissPopups() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        if (mlayoutStickerPopup != null) {
            mlayoutStickerPopup.setVisibility(View.GONE);
        }
        showHashtagPopup(false);
    }

    public void closeFragment() {
        showAttachMenu(false);
    }

    /** Shows or hides the attach menu with the latest photos of the device. */
    public void showAttachMenu(boolean show) {
        if (mRevealItem == null) {
            return;
        }
        // show true while the menu is already visible falls to the else branch and closes it, so a
        // second open shuts it.
        if (show && mRevealItem.getVisibility() != View.VISIBLE) {
            hideKeyboard();
            // Photos are loaded before the menu shows, so the strip is filled when it appears.
            loadPhotos();
            mRevealItem.setVisibility(View.VISIBLE);
            attachItem = false;
        } else {
            mRevealItem.setVisibility(View.GONE);
            attachItem = true;
        }
    }

    private void loadPhotos() {
        if (attachmentList == null || getActivity() == null) {
            return;
        }
        photoItems.clear();
        // Newest first by DATE_ADDED, reading only the file path column; try-with-resources closes
        // the cursor.
        try (Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // Stops at 50 photos, and a null cursor adds nothing.
            while (cursor != null && cursor.moveToNext() && photoItems.size() < 50) {
                AttachmentItem item = new AttachmentItem();
                item.fileName = cursor.getString(0);
                // The Uri is built from the file path, not from the content id.
                item.imageUri = Uri.fromFile(new File(item.fileName));
                photoItems.add(item);
            }
        } catch (Exception e) {
            // A failed query is logged, and whatever was read before it stays in the list.
            ErrorLogger.log(e);
        }
        // The adapter is built once, and only under a MainActivity host; later calls notify it
        // after photoItems was refilled.
        if (attachmentAdapter == null && getActivity() instanceof MainActivity) {
            MediaAdapter mediaAdapter = new MediaAdapter((MainActivity) getActivity(), photoItems);
            mediaAdapter.listener = new ComposeFragment$11(this);
            attachmentAdapter = mediaAdapter;
            attachmentList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            attachmentList.setAdapter(attachmentAdapter);
        } else if (attachmentAdapter != null) {
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    public void clearPendingMedia() {
        pendingSelection.clear();
    }

    public void discardSelection(boolean notify) {
        // Unselects every photo and empties the pending set; notify false leaves the redraw to the
        // caller.
        for (AttachmentItem item : photoItems) {
            item.selected = false;
        }
        pendingSelection.clear();
        if (notify && attachmentAdapter != null) {
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    /** Photos confirmed in the preview, one message each with its caption. */
    @Override
    public void onItemsSelected(List<AttachmentItem> items) {
        List<KeyedOption> photos = new ArrayList<>();
        for (AttachmentItem item : items) {
            // Prefers the Uri's path and falls back to the file name.
            KeyedOption photo = new KeyedOption(item.imageUri != null ? item.imageUri.getPath() : item.fileName);
            // A missing caption is sent as an empty one.
            photo.tag = item.caption == null ? "" : item.caption;
            photos.add(photo);
        }
        chatList.post(new ComposeFragment$116(this, photos));
    }

    /** Files chosen in AttachmentSender, one message each. */
    @Override
    public void onPathsReady(ArrayList<String> paths) {
        // Each path is sent, and then the picker is popped from the child back stack.
        for (String path : paths) {
            addAttachment("msgFile", path, "");
        }
        getChildFragmentManager().popBackStack();
    }

    /** Sends a file as a message of the given type, with an optional caption. */
    public void addAttachment(String type, String path, String caption) {
        // followChat runs first, so a new chat that has a server id by now is sent to under that
        // id.
        followChat();
        String file = path == null ? "" : path.startsWith("file://") ? path.substring(7) : path;
        // A missing file sends nothing and posts ComposeFragment$15 to the list.
        if (TextUtils.isEmpty(file) || !new File(file).exists()) {
            chatList.post(new ComposeFragment$15(this));
            return;
        }
        Message2 message = new Message2(chatId);
        // The send step keeps the caption as the message's name; the chat's cell reads caption.
        message.caption = caption;
        if (replyMessageId > 0L) {
            message.replyTo = replyMessageId;
        }
        // The path goes in twice with the caption, empty for null; the boolean is true here and
        // false for text, location and sticker sends.
        MessageController.queueMessageSend(chatId, SmsApp.myContact.id, type, file, file, null, message, 0L,
                caption == null ? "" : caption, true, new ComposeFragment$82(this));
        // The attach menu closes and the input state resets only after the send is queued.
        showAttachMenu(false);
        resetChatState();
    }

    /** A new chat (held under minus its peer's id) that got its server id with its first message: the screen sends to that. */
    void followChat() {
        // Swaps only when the cached chat under the negative id no longer has that id and the
        // user's chat has a positive one; e.g. -57 becomes 900 once user 57's chat has group id
        // 900.
        if (chatId < 0 && ChatroomCache.getChatroom(chatId).groupId != chatId && ChatroomCache.getChatroomByUserId((int) -chatId).groupId > 0) {
            chatId = ChatroomCache.getChatroomByUserId((int) -chatId).groupId;
        }
    }

    /** Asks before sending the user's own contact card into the chat. */
    void askToSendContact() {
        if (getActivity() == null) {
            return;
        }
        // The dialog shows the user's own name; agree runs ComposeFragment$49 and ignore runs
        // ComposeFragment$29.
        popup = AppUtils.createDialogBuilder((Context) getActivity())
                .content(SmsApp.myContact.name != null ? SmsApp.myContact.name : "")
                .positiveText(R.string.agree)
                .negativeText(R.string.ignore)
                .onPositive(new ComposeFragment$49(this))
                .onNegative(new ComposeFragment$29(this))
                .show();
    }

    /* Sending. */

    /** Sends the recording held by the voice preview dialog. */
    public void sendTextMessage(String path) {
        if (!TextUtils.isEmpty(path)) {
            addAttachment("msgVoice", path, "");
        }
    }

    /**
     * Sends a text-like body with no file; it follows a chat that got its server id, attaches any
     * reply, and marks a secret chat's message local.
     */
    static void sendMessage(ComposeFragment fragment, String type, String text, Message2 message) {
        fragment.followChat();
        if (fragment.replyMessageId > 0L) {
            message.replyTo = fragment.replyMessageId;
        }
        if (fragment.isSecret) {
            message.local = true;
        }
        MessageController.queueMessageSend(fragment.chatId, SmsApp.myContact.id, type, text, null, null, message, 0L, "",
                false, new ComposeFragment$78(fragment));
        // The stored draft is cleared, so the sent text does not come back when the chat reopens.
        ChatroomCache.setDraft2(fragment.chatId, "", 0L);
    }

    static void access$6400(ComposeFragment fragment, String type, String json, Message2 message) {
        // Sends a JSON body such as a location or a contact; the message's group id is set to the
        // chat, and no reply is attached.
        fragment.followChat();
        message.groupId = fragment.chatId;
        MessageController.queueMessageSend(fragment.chatId, SmsApp.myContact.id, type, json, null, null, message, 0L, "",
                false, new ComposeFragment$82(fragment));
    }

    static void sendAudioRecording(ComposeFragment fragment, String path) {
        if (!TextUtils.isEmpty(path)) {
            fragment.addAttachment("msgVoice", path, "");
        }
    }

    /** Sends the messages picked for forwarding into this chat. */
    static void forwardToChat(ComposeFragment fragment, List<Message2> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Sorts a copy with ComposeFragment$110, leaving the caller's list as it was.
        List<Message2> copy = new ArrayList<>(messages);
        Collections.sort(copy, new ComposeFragment$110(fragment));
        List<ChatGroup> chats = new ArrayList<>();
        List<Integer> users = new ArrayList<>();
        // A chat with a positive id forwards to the chatroom; a new, negative one forwards to the
        // peer user.
        if (fragment.chatId > 0L) {
            chats.add(ChatroomCache.getCurrentChatroom());
        } else {
            users.add(ChatroomCache.getPeerUserId());
        }
        MessageController.forwardMultipleMessages(copy, chats, users, new ComposeFragment$80(fragment));
        // ComposeFragment$79 runs after the forward is handed to MessageController.
        fragment.chatList.post(new ComposeFragment$79(fragment));
    }

    /** Sends the typing signal, at most every few seconds while the user types. */
    static void access$11100() {
        // A failed send is logged and otherwise ignored.
        try {
            CommandSender.getInstance().sendTyping(ChatroomCache.getCurrentChatroom(), "typing");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** The text settled: look for a link to preview, and keep it as the chat's draft. */
    static void access$11200(ComposeFragment fragment, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            fragment.showLinkPreview(false, null, null);
        } else if (fragment.forwardMode == 0) {
            // Forwarding keeps the shared panel for the forward preview, so no link is looked up
            // then.
            AppUtils.execute(new ComposeFragment$101(fragment, text));
        }
    }

    private void saveDraft() {
        // Only positive chat ids keep drafts, and never while a message is being edited; e.g. a
        // new chat at -57 saves none.
        if (edt_body != null && chatId > 0L && !isEditMode) {
            ChatroomCache.setDraft2(chatId, edt_body.getText().toString(), 0L);
        }
    }

    public void showLinkPreview(boolean show, String url, SnapshotInfo info) {
        // The preview shares its views with the forward panel, so nothing is drawn while
        // forwarding.
        if (etvForwardTextTop == null || forwardMode > 0) {
            return;
        }
        // info.first is loaded as the image, while second and third fill the top and bottom lines.
        if (show && info != null) {
            etvForwardTextTop.setText(!TextUtils.isEmpty(info.second) ? info.second : "");
            if (etvForwardTextBottom != null) {
                etvForwardTextBottom.setText(!TextUtils.isEmpty(info.third) ? info.third : "");
            }
            if (sdvForwardAvatar != null && !TextUtils.isEmpty(info.first)) {
                sdvForwardAvatar.setImageURI(Uri.parse(info.first));
            }
            setPreviewVisible(true);
        } else {
            // Hiding also forgets the fetched Open Graph data.
            openGraphData = null;
            setPreviewVisible(false);
        }
    }

    /** The bar above the input that previews a link or the messages being forwarded. */
    private void setPreviewVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Null entries are skipped, for layouts without some of these views.
        View[] views = {etvForwardTextTop, etvForwardTextBottom, sdvForwardAvatar, imgForawrdIcon, imbForwardIconClose};
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public void setForwardPanel(boolean show, List<Message2> messages) {
        if (etvForwardTextTop == null) {
            return;
        }
        if (show && messages != null && !messages.isEmpty()) {
            // The message count goes in parentheses after the forward label.
            etvForwardTextTop.setText(getString(R.string.option_forward) + " (" + messages.size() + ")");
            if (etvForwardTextBottom != null) {
                Message2 first = messages.get(0);
                // A text message keeps its text in path; any other type shows its name.
                etvForwardTextBottom.setText("msgText".equals(first.title) ? first.path : first.name);
            }
            setPreviewVisible(true);
        } else {
            setPreviewVisible(false);
        }
    }

    public void setReplyMode(boolean reply, Message2 message, String text) {
        setReplyPanel(reply, message, text);
        // Starting a reply ends selection and opens the keyboard on the input.
        if (reply) {
            setSelectionMode(false);
            edt_body.requestFocus();
            keyboardHelper.setImeVisibility(edt_body, true);
        }
    }

    public void setReplyPanel(boolean show, Message2 message, String text) {
        if (show && message != null) {
            // A message without a server id gives 0, which the send methods treat as no reply.
            replyMessageId = message.serverId;
            if (tvReplyName != null) {
                // The sender's name first, then the user's own name for flags 2, else the chat
                // title.
                tvReplyName.setText(message.sender != null ? message.sender : message.flags == 2 ? SmsApp.myContact.displayName : ChatroomCache.getCurrentChatroom().title);
            }
            if (tvReplyBody != null) {
                tvReplyBody.setText(text != null ? text : ("msgText".equals(message.title) ? message.path : quoteLabel(message)));
            }
            if (r3 != null) {
                r3.setVisibility(View.VISIBLE);
            }
        } else {
            replyMessageId = 0L;
            if (r3 != null) {
                r3.setVisibility(View.GONE);
            }
        }
    }

    /** What a reply quotes for a message other than a text, as the bubble's quote (BaseCell.setReplyInfo) says it. */
    private String quoteLabel(Message2 message) {
        // String.valueOf turns a null title into "null", which falls to the default.
        switch (String.valueOf(message.title)) {
            case "msgImage": return getString(R.string.msgImage);
            case "msgVideo": return getString(R.string.mgsVideo);
            case "msgGif": return getString(R.string.mgsGif);
            case "msgSticker": return getString(R.string.mgsSticker);
            case "msgLocation": return getString(R.string.msgLocation);
            case "msgAudio": return getString(R.string.replyMsgAudio);
            case "msgVoice": return getString(R.string.replyMsgVoice);
            case "msgContact": return getString(R.string.replyMsgContact);
            case "msgFile": return getString(R.string.replyMsgFile);
            case "msgCall": return getString(R.string.startCall);
            default: return message.name;
        }
    }

    public void setEditMode(boolean edit, Message2 message) {
        // A null message turns edit mode off even when edit is true.
        isEditMode = edit && message != null;
        // While a sent message's text is edited the panel offers emoji only.
        composeMode = isEditMode;
        if (isEditMode) {
            // The message under edit is tracked by its local id.
            editingMessageId = message.localId;
            String text = "msgText".equals(message.title) ? message.path : message.name;
            tvEdit.setText(text);
            edt_body.setText(text);
            edt_body.setSelection(edt_body.getText().length());
            rlEditMsgLayout.setVisibility(View.VISIBLE);
            // The send button hides while the edit bar's done button takes over.
            frm_iv_sendd.setVisibility(View.GONE);
            edt_body.requestFocus();
            keyboardHelper.setImeVisibility(edt_body, true);
        } else {
            leaveEditMode();
            if (!selectedMessages.isEmpty()) {
                setSelectionMode(false);
            }
        }
    }

    private void leaveEditMode() {
        isEditMode = false;
        composeMode = false;
        editingMessageId = 0L;
        rlEditMsgLayout.setVisibility(View.GONE);
        frm_iv_sendd.setVisibility(View.VISIBLE);
        edt_body.setText("");
    }

    public void editMessage(Message2 message, String text) {
        // Finds the message's row by local id; when it is not found, messagePosition keeps its old
        // value.
        for (int i = 0; i < MessageController.getMessageList().size(); i++) {
            if (MessageController.getMessageAt(i).localId == message.localId) {
                messagePosition = i;
                break;
            }
        }
        // The edit goes to MessageController, whose result reaches ComposeFragment$76 through
        // SendResult; ComposeFragment$75 then runs with the new text.
        MessageController.editMessage(message, text, new SendResult(new ComposeFragment$76(this, message)));
        AppUtils.execute(new ComposeFragment$75(this, text));
    }

    /** The edit left the text as it was: nothing is sent and the row shows the message again. */
    public void cancelEdit(Message2 message) {
        leaveEditMode();
        adapter.notifyDataSetChanged();
    }

    /** The edit went out: the input is free again; the selection is left for back() to clear. */
    static void removePendingMessage(ComposeFragment fragment, Message2 message) {
        fragment.leaveEditMode();
    }

    /* Selection and message actions. */

    private void toggleSelection(int position) {
        if (position < 0 || position >= MessageController.getMessageList().size()) {
            return;
        }
        Message2 message = MessageController.getMessageAt(position);
        // Messages with flags 3, 5 or 9, and deleted ones, cannot be selected.
        if (message.flags == 5 || message.flags == 3 || message.flags == 9 || "deleted".equals(message.title)) {
            return;
        }
        if (!optionsVisible) {
            // A new selection: whatever an earlier action left in the list is dropped.
            selectedMessages.clear();
        }
        message.consumed = !message.consumed;
        // The cell shows a selected row by its selected flag.
        message.selected = message.consumed;
        if (message.consumed) {
            selectedMessages.add(message);
        } else {
            selectedMessages.remove(message);
        }
        adapter.notifyItemChanged(position);
        // Unselecting the last message leaves selection mode.
        setSelectionMode(!selectedMessages.isEmpty());
    }

    public void setSelectionMode(boolean selecting) {
        // Leaving ends edit mode and clears every message's flags before the list empties, then
        // redraws all rows.
        if (!selecting) {
            if (isEditMode) {
                leaveEditMode();
            }
            for (Message2 message : selectedMessages) {
                message.consumed = false;
                message.selected = false;
            }
            selectedMessages.clear();
            adapter.notifyDataSetChanged();
        }
        optionsVisible = selecting;
        if (ln_options != null) {
            ln_options.setVisibility(selecting ? View.VISIBLE : View.GONE);
        }
        // Nothing more to refresh when leaving.
        if (!selecting) {
            return;
        }
        hideKeyboard();
        if (tv_select_counter != null) {
            tv_select_counter.setText(String.valueOf(selectedMessages.size()));
        }
        boolean single = selectedMessages.size() == 1;
        // Precondition: true is passed only with at least one message selected, since the first
        // one is read here.
        Message2 first = selectedMessages.get(0);
        selectedMessageId = first.localId;
        if (icon_reply != null) {
            // Reply needs a single message that has a server id, outside channels.
            icon_reply.setVisibility(single && first.serverId > 0L && !ChatroomCache.getCurrentChatroom().isChannel ? View.VISIBLE : View.GONE);
        }
        if (icon_fav != null) {
            // The favourite lists are read again on each selection change and mirrored as
            // Pointers.
            favoriteLists = ContactManager.getFavoriteLists();
            pointerList.clear();
            for (Category category : favoriteLists) {
                Pointer pointer = new Pointer();
                pointer.id = category.id;
                pointer.name = category.title;
                pointerList.add(pointer);
            }
            icon_fav.setVisibility(single ? View.VISIBLE : View.GONE);
            // The icon shows whether the message is already in a list: icon 2 when it is, 3 when
            // not.
            icon_fav.setImageDrawable(AppUtils.getIcon(first.favoriteId > 0L ? 2 : 3));
        }
        // A single own message that reached the server opens for editing while the input is free.
        if (single && first.flags == 2 && first.getState() > 0 && !isEditMode && edt_body.getText().length() == 0
                && ("msgText".equals(first.title) || "msgImage".equals(first.title) || "msgVideo".equals(first.title))) {
            setEditMode(true, first);
        } else if (!single && isEditMode) {
            // Selecting a second message ends edit mode.
            leaveEditMode();
        }
    }

    /** Forwards the selection: as is, or as new messages without the forward header. */
    public void forwardSelected(boolean asCopy) {
        // SmsApp.chatList hands the messages to the forward screen, so it is emptied first.
        SmsApp.chatList.clear();
        List<Message2> sorted = new ArrayList<>(selectedMessages);
        Collections.sort(sorted, new ComposeFragment$110(this));
        for (Message2 message : sorted) {
            // muted carries the as-copy flag on each message.
            message.muted = asCopy;
            SmsApp.chatList.add(message);
        }
        // Selection ends, clearing the flags, before the forward screen opens.
        setSelectionMode(false);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openForwardFragment();
        }
    }

    public void showPointer(long listId, int position, boolean quiet) {
        addToFavorites(listId, position, quiet);
    }

    public void addToFavorites(long listId, int position, boolean quiet) {
        // Acts on selectedMessageId, the first selected message.
        Message2 message = MessageController.getMessage(selectedMessageId);
        MessageController.setFavorite(message.localId, listId);
        message.favoriteId = listId;
        if (icon_fav != null) {
            icon_fav.setImageDrawable(AppUtils.getIcon(2));
        }
        // quiet leaves the selection open; otherwise back() ends it.
        if (!quiet) {
            back();
        }
    }

    /* Voice. */

    static void showPermissionDenied() {
        // Marks the permission as settled and tells the user it was refused.
        audioPermissionPending = false;
        AppUtils.showToast(R.string.permission_denied);
    }

    /* Typing and status. */

    public static StatusLine getStatusView(ComposeFragment fragment) {
        return fragment.statusLine;
    }

    public static StatusLine getTypingView(ComposeFragment fragment) {
        return fragment.typingLine;
    }

    public static List<String> getTypingUsers(ComposeFragment fragment) {
        return fragment.typingUsers;
    }

    public Map<Integer, Handler> getHandlers() {
        return typingHandlers;
    }

    /** Someone in the chat is typing; the line shows it until TypingRemover drops them. */
    void onTyping(Entry event) {
        // Events for another chat are dropped, and so is every event when the header has no status
        // line.
        if (event.time != ChatroomCache.getCurrentChatroomId() || statusLine == null) {
            return;
        }
        String name = AppUtils.getTypingText(event.code);
        int key = event.code;
        // A repeat event from the same user cancels the earlier timer, so the 6 s countdown starts
        // again; the name is added only once.
        Handler old = typingHandlers.remove(key);
        if (old != null) {
            old.removeCallbacksAndMessages(null);
        }
        if (!typingUsers.contains(name)) {
            typingUsers.add(name);
        }
        Handler typingHandler = new Handler(Looper.getMainLooper());
        typingHandlers.put(key, typingHandler);
        String text = event.label;
        // 6000 ms after this user's last event, TypingRemover runs with the key, the name and the
        // text.
        typingHandler.postDelayed(new TypingRemover(this, key, name, text), 6000L);
        typingLine.setCharacterDelay();
        typingLine.showTyping(typingUsers, ChatroomCache.getCurrentChatroom().isGroup || ChatroomCache.getCurrentChatroom().isChannel, text);
    }

    /* Hashtags and mentions. */

    public void showHashtagPopup(boolean show) {
        if (!show) {
            if (hashtagPopup != null) {
                hashtagPopup.dismiss();
            }
            return;
        }
        if (getActivity() == null || edt_body == null) {
            return;
        }
        // The caller shows it once its click listener is set: its list takes the listener only
        // when it is first built, at the first show.
        if (hashtagPopup == null) {
            hashtagPopup = new ListPopupWindow(getActivity());
            hashtagPopup.setAnchorView(edt_body);
            // Not modal, so the input keeps taking keys while the list shows.
            hashtagPopup.setModal(false);
        }
    }

    /* The quick conversation bar. */

    public void showQuickConversation(View view, boolean enabled) {
        if (!enabled || view == null) {
            // Disabled, or with no view, both parts of the bar hide.
            conversationFrame.setVisibility(View.GONE);
            quickConversationBottom.setVisibility(View.GONE);
            return;
        }
        view.post(new ComposeFragment$121(this));
    }

    void setQuickConversationIds(List<Long> ids) {
        quickConversationIds = new ArrayList<>(ids);
        // The open chat is left out; Long.valueOf makes remove match the element instead of an
        // index.
        quickConversationIds.remove(Long.valueOf(chatId));
    }

    public void updateConversationUi() {
        if (getActivity() == null) {
            return;
        }
        // A new adapter over the current ids on every call.
        RVquickConversation.setAdapter(new QuickConversationAdapter(getActivity(), quickConversationIds));
        // The arrow turns 180 degrees while the list is open.
        quickConversationArrow.setRotation(RVquickConversation.getVisibility() == View.VISIBLE ? 180.0f : 0.0f);
    }

    public void onclickToOpen() {
        // Each call flips the list and its shadow between shown and hidden.
        boolean open = RVquickConversation.getVisibility() != View.VISIBLE;
        RVquickConversation.setVisibility(open ? View.VISIBLE : View.GONE);
        if (shadowFrame != null) {
            shadowFrame.setVisibility(open ? View.VISIBLE : View.GONE);
        }
        updateConversationUi();
    }

    /* Swipe back. */

    public void handleTouchRelease(MotionEvent event) {
        View view = getView();
        if (view == null || !swipeEnabled) {
            return;
        }
        swipeEnabled = false;
        float moved = event.getRawX() - touchStartX;
        isTransitioning = true;
        // More than a third of the width commits the swipe; e.g. on a 1080 px view a 400 px drag
        // closes the chat, while 300 px springs back.
        if (moved > view.getWidth() / 3.0f) {
            // Slides the rest of the way out in 200 ms, then leaves the screen through
            // onConfirmed.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), view.getWidth());
            animator.setDuration(200L);
            animator.addListener(new ComposeFragment$123(this));
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    onConfirmed();
                }
            });
            animator.start();
        } else {
            // Springs back to 0 in 150 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), 0.0f);
            animator.setDuration(150L);
            animator.addListener(new ComposeFragment$122(this));
            animator.start();
        }
    }

    /* The proximity sensor: the voice player moves to the earpiece while the phone is at the ear. */

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only proximity events count.
        if (event.sensor == primarySensor && primarySensor != null && event.values.length > 0) {
            // Near means a reading below the sensor's maximum range, e.g. 0 on a sensor whose
            // range is 5.
            boolean near = event.values[0] < primarySensor.getMaximumRange();
            android.media.AudioManager audio = (android.media.AudioManager) SmsApp.appContext.getSystemService(Context.AUDIO_SERVICE);
            // Routing changes only while audio plays: near turns the speaker off and sets
            // communication mode, away turns it back on with normal mode.
            if (audio != null && unnamed.AudioPlaybackManager.getInstance().isPlayingNow()) {
                audio.setSpeakerphoneOn(!near);
                audio.setMode(near ? android.media.AudioManager.MODE_IN_COMMUNICATION : android.media.AudioManager.MODE_NORMAL);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /* The secret chat: its session starts with the peer's prekey. */

    private void startSecretSession(final SignalCallback callback) {
        // SessionStarter turns the prekey answer into the callback's success or failure.
        new PreKeyFetcher().fetchPreKey(ChatroomCache.getPeerUserId(), new SessionStarter(callback));
    }

    /**
     * The status line under the chat title: the last seen time or member count, and who is
     * typing.
     */
    /**
     * The header's subtitle: the status line (presence or member count), and the typing line over
     * it, which shows who types and, hidden, gives the view back to the status line.
     */
    public static final class StatusLine {
        private final EmojiTextViewTyping view;
        private final StatusLine status;
        private CharSequence text;
        /**
         * True while the typing line shows over this status line; setText then keeps the text
         * without drawing it.
         */
        private boolean covered;

        StatusLine(EmojiTextViewTyping view, StatusLine status) {
            this.view = view;
            this.status = status;
        }

        public void setText(CharSequence text) {
            if (status != null) {
                // The typing line's own text is never seen: hiding it shows the status line.
                return;
            }
            this.text = text;
            // A covered line keeps the text, and hide() draws it once typing ends.
            if (!covered) {
                view.stopTyping();
                view.setText(text);
            }
        }

        public void hide() {
            // Gives the view back: the status text stored while covered is drawn again.
            view.stopTyping();
            if (status != null) {
                status.covered = false;
                view.setText(status.text);
            }
        }

        public void refresh() {
            view.invalidate();
        }

        public void setCharacterDelay() {
            // Typing text appears at 80 ms per character.
            view.setCharacterDelay(80L);
        }

        public void showTyping(List<String> users, boolean group, String text) {
            if (status != null) {
                status.covered = true;
            }
            // Shows the most recent typer, the last name in the list; an empty list shows an empty
            // name.
            String name = users.isEmpty() ? "" : users.get(users.size() - 1);
            view.startTyping(name, group, text);
        }
    }

    /**
     * Offers members for an "@" and the sent hashtags for a "#" at the cursor, and stickers for an
     * emoji typed alone.
     */
    static final class MentionHelper {
        private final ComposeFragment fragment;
        private final List<ChatInfo> members = new ArrayList<>();
        private MentionAdapter mentionAdapter;
        private final List<String> tags = new ArrayList<>();
        private int tagStart;
        private int tagEnd;

        MentionHelper(ComposeFragment fragment) {
            this.fragment = fragment;
        }

        void update(String text, int position) {
            if (TextUtils.isEmpty(text) || position < 0 || position > text.length()) {
                hide();
                return;
            }
            // Finds the whitespace-bounded word around position; e.g. "hi @al" with position 6
            // gives start 3, end 6 and the word "@al".
            int end = position;
            while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
                end++;
            }
            // Clamped to the last character, so a cursor at the end still reads the word before
            // it.
            int start = Math.min(position, text.length() - 1);
            while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
                start--;
            }
            String word = start < end ? text.substring(start, end) : "";
            // Members are offered only in groups.
            if (word.startsWith("@") && (ChatroomCache.getCurrentChatroom().isGroup)) {
                showMembers(word.substring(1));
            } else if (word.startsWith("#")) {
                showTags(word, start, end);
            } else {
                hide();
                // A whole trimmed text of 1 to 5 characters with no space in it, such as a lone
                // emoji, searches stickers.
                if (fragment.stickerAdapter != null && word.length() > 0 && word.length() <= 5 && word.equals(text.trim())) {
                    fragment.stickerAdapter.search(word);
                }
            }
        }

        private void showMembers(String query) {
            if (fragment.recycle_mention == null || fragment.liMention == null) {
                return;
            }
            // The member list is built once, on the first "@", from every known contact.
            if (mentionAdapter == null) {
                for (ChatInfo info : SmsApp.contactsById.values()) {
                    members.add(info);
                }
                mentionAdapter = new MentionAdapter(members);
                mentionAdapter.filter = new MentionFilter(members, mentionAdapter);
                fragment.recycle_mention.setAdapter(mentionAdapter);
            }
            mentionAdapter.filter.filter(query);
            fragment.liMention.setVisibility(View.VISIBLE);
        }

        private void showTags(String word, int start, int end) {
            tags.clear();
            // The shared hashtag list is locked while it is read.
            synchronized (HashtagManager.getInstance().hashtags) {
                for (HashtagManager.Hashtag hashtag : HashtagManager.getInstance().hashtags) {
                    // Case-insensitive prefix match that includes the "#"; duplicates are skipped.
                    if (hashtag.tag.toLowerCase().startsWith(word.toLowerCase()) && !tags.contains(hashtag.tag)) {
                        tags.add(hashtag.tag);
                    }
                }
            }
            // With no match, or no activity, the popup is hidden through ComposeFragment$103.
            if (tags.isEmpty() || fragment.getActivity() == null) {
                new ComposeFragment$103(fragment).onPopupVisibilityChanged(false);
                return;
            }
            // tagStart is one past the "#"; e.g. a word from 10 to 13 stores 11 and 13.
            tagStart = start + 1;
            tagEnd = end;
            fragment.showHashtagPopup(true);
            ListPopupWindow popupWindow = fragment.hashtagPopup;
            popupWindow.setAdapter(new ArrayAdapter<>(fragment.getActivity(), android.R.layout.simple_list_item_1, new ArrayList<>(tags)));
            popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    new ComposeFragment$103(fragment).onTagPicked(tagStart, tagEnd, tags.get(position));
                }
            });
            // The long-click listener is set after show(), because the popup's list view exists
            // only once it is shown.
            popupWindow.show();
            popupWindow.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    new ComposeFragment$103(fragment).onTagLongPressed(position, tags.get(position));
                    return true;
                }
            });
        }

        void hide() {
            if (fragment.liMention != null) {
                fragment.liMention.setVisibility(View.GONE);
            }
            fragment.showHashtagPopup(false);
        }
    }

    /** Keeps the typed text as the chat's draft while the chat is open. */
    static final class DraftWatcher {
        private final ComposeFragment fragment;

        DraftWatcher(ComposeFragment fragment) {
            this.fragment = fragment;
        }

        void onEdited(Editable text) {
            if (fragment.chatId > 0L && fragment.forwardMode == 0) {
                // Stores the reply id while there is text and -1 once it is empty; chats with an
                // id of 0 or below, and forwarding, are left alone.
                fragment.draftMessageId = text.length() > 0 ? (int) fragment.replyMessageId : -1;
            }
        }
    }

    /** Receives the events of the open chat from the event bus. */
    public static final class ChatObserver {
        private final ComposeFragment fragment;

        ChatObserver(ComposeFragment fragment) {
            this.fragment = fragment;
        }

        void register() {
            // Checks first, because EventBus throws when the same subscriber registers twice.
            if (!SmsApp.getClientConfig().isRegistered(this)) {
                SmsApp.getClientConfig().register(this);
            }
        }

        void unregister() {
            if (SmsApp.getClientConfig().isRegistered(this)) {
                SmsApp.getClientConfig().unregister(this);
            }
        }

        /** A new message of the open chat was added to the list. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Message2 message) {
            // Only messages of the open chat count, and only while the view exists.
            if (fragment.getView() == null || message.groupId != ChatroomCache.getCurrentChatroomId()) {
                return;
            }
            if ("groupName".equals(message.title)) {
                fragment.refreshHeader();
            }
            int last = fragment.layoutManager.findLastVisibleItemPosition();
            // At the bottom means one of the last three rows is visible, measured before the
            // refresh.
            boolean atBottom = last >= fragment.adapter.getItemCount() - 3;
            fragment.adapter.notifyDataSetChanged();
            // Sticks to the bottom when already there, or when the message's retries field equals
            // the user's own id; otherwise it counts one more unread and shows the down button.
            if (atBottom || (SmsApp.myContact != null && message.retries == SmsApp.myContact.id)) {
                fragment.scrollToLatest();
                access$8500(fragment, true);
            } else {
                fragment.unreadCount++;
                fragment.updateUnreadCount(fragment.unreadCount);
                fragment.setScrollDownVisible(true);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Entry event) {
            fragment.onTyping(event);
        }

        /** The peer's presence arrived (p/&lt;id&gt;/o) and was stored: the header shows it. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Choice presence) {
            // The contact is loaded before the checks; presence for another user is ignored.
            ChatInfo stored = SmsApp.dataManager.loadContact(presence.index);
            if (fragment.getView() == null || presence.index != ChatroomCache.getPeerId() || stored == null) {
                return;
            }
            // When the screen had no contact, the stored one is used.
            if (fragment.contact == null) {
                fragment.contact = stored;
            }
            fragment.contact.lastSeenStatus = stored.lastSeenStatus;
            fragment.contact.lastSeenTime = stored.lastSeenTime;
            fragment.statusHandler.post(new ComposeFragment$59(fragment));
        }

        /** A name tapped in a message opens its chat, channel or user; one not joined opens as a preview. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final Nickname name) {
            // A screen shown over the chat (a profile) opens the names tapped in it itself.
            if (!fragment.isResumed() || fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                return;
            }
            try {
                new IdentifierResolver(name.value, new EventListener() {
                    @Override
                    public void onEvent(Object result, String event, int status, String message) {
                        AppUtils.openIdentifier(fragment.getActivity(), fragment, result, name.value, 0L, status, message);
                    }
                }).resolve();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        /** A link to the server tapped in a message opens what it names, as a tapped name does. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Bio link) {
            onEventMainThread(new Nickname(link.value));
        }

        /** The previewed chat was joined: the chat's own bar takes the join button's place. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Id joined) {
            // Only the chat this screen shows is refreshed.
            if (fragment.getView() != null && joined.value == fragment.chatId) {
                fragment.refreshHeader();
                fragment.refreshComposeState();
            }
        }

        /** A sticker picked in the sticker panel or the emoji's sticker strip is sent to the open chat. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(JsonPayload sticker) {
            if (fragment.getView() != null && sticker.json != null) {
                sendMessage(fragment, "msgSticker", sticker.json.toString(), new Message2(fragment.chatId));
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(DeliveryEvent event) {
            refreshIfOpen(event.groupId);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(MessageSeenEvent event) {
            refreshIfOpen(event.groupId);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(MessageDeletedEvent event) {
            refreshIfOpen(event.groupId);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(MessageUpdateEvent event) {
            refreshIfOpen(event.groupId);
        }

        /** The open chat's member count changed (a member joined, left or was kicked): the header shows it. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Marker count) {
            // The count arrives in kind, and position names the chat.
            if (fragment.getView() != null && count.position == fragment.chatId && fragment.statusLine != null) {
                fragment.statusLine.setText(fragment.getResources().getQuantityString(R.plurals.member_numbers, count.kind, count.kind));
            }
        }

        /** A song started playing: the chat shows its player bar, which opens the player. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Title title) {
            if (fragment.playerPanel != null) {
                fragment.playerPanel.setVisibility(View.VISIBLE);
            }
        }

        private void refreshIfOpen(long groupId) {
            // Any delivery, seen, delete or update event of the open chat redraws the whole list.
            if (fragment.getView() != null && groupId == ChatroomCache.getCurrentChatroomId()) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /** Records a voice message into the app's cache, as AAC in an MPEG-4 file, and runs the clock. */
    final class VoiceRecorder {
        private MediaRecorder mediaRecorder;
        private File file;

        void start() {
            try {
                // A new file for each recording, named by the current time in ms.
                file = new File(SmsApp.appContext.getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setOutputFile(file.getAbsolutePath());
                mediaRecorder.prepare();
                mediaRecorder.start();
                // The clock runs on uptime, which does not jump when the wall clock is changed.
                startTime = SystemClock.uptimeMillis();
                accumulatedTime = 0L;
                timerHandler.post(new ComposeFragment$70(ComposeFragment.this));
            } catch (Exception e) {
                // Any failure in setup is logged and the recorder released, so a later stop()
                // returns null.
                ErrorLogger.log(e);
                release();
            }
        }

        /** Stops recording and gives the file's path, or null when nothing was recorded. */
        String stop() {
            // The clock stops first, whatever state the recorder is in.
            timerHandler.removeCallbacksAndMessages(null);
            if (mediaRecorder == null) {
                return null;
            }
            // Read before stop, while the file is still known.
            String path = file != null ? file.getAbsolutePath() : null;
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                // A stop right after start leaves no usable file.
                path = null;
            }
            // Released in every case, so the next start builds a fresh recorder.
            release();
            return path;
        }

        private void release() {
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    /** Hands the outcome of an edit, which MessageController reports as a Cancellable, to a send listener. */
    static final class SendResult implements Cancellable {
        private final MessageSendListener listener;

        SendResult(MessageSendListener listener) {
            this.listener = listener;
        }

        @Override
        public void onQueued(Message2 message) {
        }

        @Override
        public void onSent(Message2 message) {
            // Only the sent outcome is passed on; queued and close do nothing.
            listener.onSent(message);
        }

        @Override
        public void close() {
        }
    }

    /** Reports the prekey request of a secret chat to the session callback. */
    static final class SessionStarter implements PreKeyCallback {
        private final SignalCallback callback;

        SessionStarter(SignalCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPreKeyReceived(PreKeyData preKeyData) {
            // Any received prekey reports success with code 200; the prekey data itself is not
            // passed on.
            callback.onSuccess(new ErrorInfo("success", 200, null));
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            callback.onFail(errorInfo);
        }
    }
}
