/*
 * Runs the chat screen of a service: it wraps the bound layout in an action bar and overlay
 * containers, and wires the list, selection bar, player bar and quick-conversation panel to
 * numbered listener classes. Every position index here points into MessageController's shared
 * message list, which each load resets and refills. ChatroomCache carries the chat-wide state that
 * this screen sets on create, resume, pause and destroy: current chat, open and active flags,
 * scroll position and last read. Bus events update single rows by server id. Loads must start
 * after the view exists, and onDestroyView stops the adapter's work before the view binding is
 * released.
 */
package com.pelbenix.messenger.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.adapter.MsgServiceAdapter;
import com.pelbenix.messenger.adapter.QuickConversationAdapter;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBar;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import butterknife.Unbinder;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;
import unnamed.ButtonsUpdateEvent;
import unnamed.Category;
import unnamed.ChatGroup;
import unnamed.ChatroomCache;
import unnamed.CommandSender;
import unnamed.ContactManager;
import unnamed.ErrorLogger;
import unnamed.LoadMode;
import unnamed.Message2;
import unnamed.MessageController;
import unnamed.MessageDeletedEvent;
import unnamed.MessageState;
import unnamed.MessageUpdateEvent;
import unnamed.Payload;
import unnamed.Pointer;
import unnamed.SoundPlayer;
import unnamed.Tag;

/**
 * The chat screen of a service or bot: its messages in a MsgServiceAdapter list (bot buttons and
 * forms are rows of that list), the selection bar, the quick-conversation panel and the page-down
 * button.
 */
public class ComposeServiceFragment extends Fragment {

    public Activity activity;
    public MainActivity mainActivity;
    public long chatRoomId;
    /**
     * Server id of the message to open at; 0 means none.
     */
    public long messageToShow;
    /**
     * A non-zero value opens the chat at this id and also stops ComposeServiceFragment$22 from
     * hiding the page-down button at the bottom.
     */
    public long favoriteServerId;
    public long lastVisibleMessageId;
    public String openTag = "";

    public MsgServiceAdapter messageAdapter;
    public LinearLayoutManager chatLayoutManager;
    public LinearLayoutManager quickConversationLayoutManager;

    /* Views bound by ComposeServiceFragment_ViewBinding. */
    public LinearLayout ln_options;
    public ImageButton replyPanelClose;
    public ImageView icon_delete;
    public ImageView icon_copy;
    public ImageView ic_forward;
    public ImageView ic_forward_quote;
    public ImageView icon_reply;
    public ImageView icon_back;
    public ImageView icon_fav;
    public ImageView iv_down;
    public ImageView ivReplyIcon;
    public SimpleDraweeView mDraweeViewBackground;
    public EmojiTextView tvReplyName;
    public TextView tvReplyBody;
    public TextView tv_select_counter;
    public RecyclerView chatList;
    public RecyclerView RVquickConversation;
    public RelativeLayout conversationFrame;
    public FrameLayout quickConversationBottom;
    public FrameLayout shadowFrame;
    public ImageView quickConversationArrow;

    /* The player bar and the action bar. */
    public ImageView statusIcon;
    ActionBar actionBar;
    ActionBarMenuItem muteItem;

    /* Selection. */
    public boolean selectionMode;
    public boolean selectMode;
    public boolean showVideoCall;
    public int selectedCount;
    public int selectedPosition;
    /**
     * Kept in selection order without duplicates; the last entry decides which buttons the
     * selection bar shows.
     */
    public List<Message2> selectedMessages = new ArrayList<>();
    /**
     * Rebuilt on every buildMenuOptions call; showOptions copies it into an array, so the open
     * dialog is not affected by later rebuilds.
     */
    public List<String> menuOptions = new ArrayList<>();
    public Dialog optionsDialog;

    /* Favourite lists offered for the selected message. */
    public List<Pointer> availableRooms = new ArrayList<>();
    /**
     * Set to -1 until a favourite list is picked.
     */
    public long pendingRecipientId;

    /* Scrolling, swipe back and the quick-conversation panel. */
    public boolean autoScrollPending;
    /**
     * Raw screen x where the current swipe began; handleTouchEnd measures the swipe distance from
     * it.
     */
    public float touchStartX;
    public float touchStartY;
    public boolean quickConversationOpen;
    public boolean quickConversationDragging;
    public boolean quickConversationAnimating;
    public boolean quickConversationSwiping;
    public int quickConversationPosition;
    List<Long> quickConversationIds = new ArrayList<>();

    private Unbinder unbinder;
    /**
     * A single instance, so removeCallbacks can cancel the task that is pending.
     */
    private HidePageDownRunnable hidePageDownTask;
    /**
     * Non-null only between onResume and onPause.
     */
    private ComposeServiceFragment$41 pageDownWatch;
    /**
     * False until the first onResume, so that resume skips the reload which onViewCreated already
     * covers.
     */
    private boolean resumedBefore;

    public ComposeServiceFragment() {
    }

    /**
     * The service chat to open, with a message to show: the one a search found (tag "search") or
     * the one a file or favourite list points at.
     */
    public static ComposeServiceFragment newInstance(MessageState state) {
        ComposeServiceFragment fragment = new ComposeServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("chatRoomId", state.id);
        bundle.putString("tag", state.preview);
        // readTime is taken as the favourite server id; zero and negative values become 0, which
        // onCreate reads as "none".
        bundle.putLong("favoriteServerId", state.readTime > 0L ? state.readTime : 0L);
        // extra is checked for null before it is unboxed; values of 0 or below are stored as 0.
        bundle.putLong("messageToShow", state.extra != null && state.extra > 0L ? state.extra : 0L);
        fragment.setArguments(bundle);
        return fragment;
    }

    /* Lifecycle. */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, every id falls back to 0 and the tag to "", so loadStartPage goes
        // past both message-id branches.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        chatRoomId = args.getLong("chatRoomId", 0L);
        openTag = args.getString("tag", "");
        favoriteServerId = args.getLong("favoriteServerId", 0L);
        messageToShow = args.getLong("messageToShow", 0L);
        // The last visible message starts at the favourite message the chat opens on.
        lastVisibleMessageId = favoriteServerId;
        ChatGroup chat = ChatroomCache.getChatroom(chatRoomId);
        if (chat == null) {
            // An empty ChatGroup stands in for an uncached chat, so the current chatroom is never
            // set to null.
            chat = new ChatGroup();
        }
        ChatroomCache.setCurrentChatroom(chat);
        ChatroomCache.setCurrentChatroomId(chatRoomId);
        ChatroomCache.setCurrentUserId(0);
        ChatroomCache.setChatOpen(true);
        ChatroomCache.setActive(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container, because it is placed inside the column built below.
        View content = inflater.inflate(R.layout.fragment_compose_service, container, false);
        // Fills the public view fields; the unbinder is kept for onDestroyView.
        unbinder = new ComposeServiceFragment_ViewBinding(this, content);
        ChatGroup chat = ChatroomCache.getChatroom(chatRoomId);

        // The action bar sits above the chat, and child screens (service details, media, contact
        // forms) are put over both in child_fragment_container.
        FrameLayout root = new FrameLayout(getActivity());
        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        actionBar = createActionBar(chat);
        column.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 gives the content all the height left below the action bar.
        column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the column, so anything placed in this container draws over the whole chat.
        FrameLayout childContainer = new FrameLayout(getActivity());
        childContainer.setId(R.id.child_fragment_container);
        root.addView(childContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A form's code scanner (BotCell) opens over the chat in main_activity_container.
        FrameLayout scannerContainer = new FrameLayout(getActivity());
        scannerContainer.setId(R.id.main_activity_container);
        root.addView(scannerContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(AppUtils.getColor(R.color.white));
        // A clickable root takes every touch it receives, so taps on empty areas do not fall
        // through to the screen below.
        root.setClickable(true);

        // This must run before the registration below, because messageAdapter is created here.
        setUpList(chat);
        setUpSelectionBar();
        setUpPlayerBar(content);
        setPageDownVisible(false);
        hidePageDownTask = new HidePageDownRunnable(this);

        SmsApp.getClientConfig().register(this);
        // The guard keeps an adapter that is already registered from being registered a second
        // time.
        if (!SmsApp.getClientConfig().isRegistered(messageAdapter)) {
            SmsApp.getClientConfig().register(messageAdapter);
        }
        root.setOnTouchListener(new ComposeServiceFragment$35(this));
        return root;
    }

    /** The loads start once getView() is set, since their callbacks drop results without a view. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The chat may be missing from the cache; loadStartPage then only clears the list.
        loadStartPage(ChatroomCache.getChatroom(chatRoomId));
        if (AppPrefs.getInstance().getBoolean("CHAT_QUICK_CONVERSATION_ENABLE", true)) {
            // The panel is on unless the preference was turned off; when it is off, the frame and
            // its bottom strip are hidden.
            ChatroomCache.loadSortedChatrooms(1, ChatroomCache.defaultMode, 0L, new QuickConversationIdsCallback(this));
        } else if (conversationFrame != null) {
            conversationFrame.setVisibility(View.GONE);
            quickConversationBottom.setVisibility(View.GONE);
        }
    }

    private ActionBar createActionBar(ChatGroup chat) {
        ActionBar bar = new ActionBar(getActivity());
        bar.setBackgroundColor(SmsApp.getPrimaryColor());
        bar.setItemsBackgroundColor(0x40ffffff, false);
        bar.setBackButtonImage(R.drawable.ic_action_back);
        bar.setTitle(chat != null && chat.title != null ? chat.title : "");
        ActionBarMenuItem more = bar.createMenu().addItem(0, R.drawable.ic_more_vert);
        more.addSubItem(1, getString(R.string.share));
        // The label shows the opposite of the chat's current mute state.
        more.addSubItem(3, getString(chat != null && chat.isMuted ? R.string.unmute_label : R.string.mute_label));
        more.addSubItem(4, getString(R.string.option_report));
        // muteItem holds the whole overflow item, not only the mute entry.
        muteItem = more;
        bar.setActionBarMenuOnItemClick(new ComposeServiceFragment$23(this));
        // A tap on the title opens the service's own page.
        bar.setOnClickListener(new ChatOpenClickListener(this));
        return bar;
    }

    private void setUpList(ChatGroup chat) {
        messageAdapter = new MsgServiceAdapter(mainActivity, chatRoomId, chat, new SoundPlayer(), this);
        messageAdapter.listener = new ComposeServiceFragment$42(this);
        chatLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Rows stack from the bottom, so a short chat sits against the end of the list.
        chatLayoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(chatLayoutManager);
        // With no item animator, notifyItemChanged redraws a row in place without a change
        // animation.
        chatList.setItemAnimator(null);
        chatList.setAdapter(messageAdapter);
        chatList.addOnScrollListener(new ComposeServiceFragment$6(this));
        chatList.addOnItemTouchListener(new ComposeServiceFragment$36(this));
        iv_down.setOnClickListener(new ComposeServiceFragment$43(this));
    }

    private void setUpSelectionBar() {
        // INVISIBLE keeps the bar's space in the layout, so the list does not shift when a
        // selection starts.
        ln_options.setVisibility(View.INVISIBLE);
        icon_delete.setOnClickListener(new ComposeServiceFragment$44(this));
        icon_copy.setOnClickListener(new ComposeServiceFragment$45(this));
        ic_forward.setOnClickListener(new ComposeServiceFragment$3(this));
        ic_forward_quote.setOnClickListener(new ClearSelectionClickListener(this));
        icon_fav.setOnClickListener(new ComposeServiceFragment$4(this));
        icon_back.setOnClickListener(new ComposeServiceFragment$5(this));
        // A service chat has no input, so there is nothing to reply with.
        icon_reply.setVisibility(View.GONE);
        replyPanelClose.setVisibility(View.GONE);
        ivReplyIcon.setVisibility(View.GONE);
        tvReplyName.setVisibility(View.GONE);
        tvReplyBody.setVisibility(View.GONE);
    }

    private void setUpPlayerBar(View content) {
        View bar = content.findViewById(R.id.service_bottom_bar);
        // Layouts without the player bar skip all of its wiring, and statusIcon stays null.
        if (bar == null) {
            return;
        }
        bar.setOnClickListener(new ComposeServiceFragment$27(this));
        View close = content.findViewById(R.id.player_view);
        if (close != null) {
            close.setOnClickListener(new ComposeServiceFragment$28(this));
        }
        View icon = content.findViewById(R.id.play_btn);
        if (icon instanceof ImageView) {
            statusIcon = (ImageView) icon;
            statusIcon.setOnClickListener(new ComposeServiceFragment$29(this));
        }
        // The bar shows only while AudioPlaybackManager reports an audio message.
        bar.setVisibility(AudioPlaybackManager.isAudioMessage() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatroomCache.setChatOpen(true);
        ChatroomCache.setActive(true);
        // Only later resumes with an empty shared list reload, starting from the chat's latest
        // server id.
        if (resumedBefore && messageAdapter != null && MessageController.getMessageList().isEmpty()
                && ChatroomCache.getChatroom(chatRoomId).info.serverId > 0L) {
            // Another screen emptied the shared message list while this one was covered.
            MessageController.loadMessage(chatRoomId, LoadMode.Load, ChatroomCache.getChatroom(chatRoomId).info.serverId, new ComposeServiceFragment$8(this));
        }
        resumedBefore = true;
        // A new watch is posted on each resume and cancelled in onPause, so at most one is
        // pending, and it runs only after a full minute in the resumed state.
        pageDownWatch = new ComposeServiceFragment$41(this);
        MessageController.getTaskQueue().postDelayed(pageDownWatch, 60000L);
    }

    @Override
    public void onPause() {
        // The read position is saved while the list is still laid out, before the chat is marked
        // closed.
        saveLastRead();
        ChatroomCache.setChatOpen(false);
        if (pageDownWatch != null) {
            MessageController.getTaskQueue().cancelRunnable(pageDownWatch);
            pageDownWatch = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().unregister(this);
        }
        if (messageAdapter != null) {
            if (SmsApp.getClientConfig().isRegistered(messageAdapter)) {
                SmsApp.getClientConfig().unregister(messageAdapter);
            }
            // The adapter's running flag, thread and handler are stopped before the views are
            // unbound, so none of its work reaches a released view.
            messageAdapter.running = false;
            if (messageAdapter.thread != null) {
                messageAdapter.thread.interrupt();
            }
            messageAdapter.handler.removeCallbacksAndMessages(null);
        }
        // Subscriptions end before the message list can be reset by onDestroy.
        unsubscribeMessages();
        SmsApp.mainHandler.removeCallbacks(hidePageDownTask);
        if (optionsDialog != null) {
            optionsDialog.dismiss();
            optionsDialog = null;
        }
        // Unbinding comes last, after every step that could still touch a bound view.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    /** A form's scan came back from the scanner: QR codes go to the form as QrCodeResult, barcodes as BarcodeResult. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying data with request 150 or 160 is passed on; its
        // "result" extra becomes the event payload.
        if (resultCode == Activity.RESULT_OK && (requestCode == 150 || requestCode == 160) && data != null) {
            SmsApp.getClientConfig().post(requestCode == 150 ? new unnamed.QrCodeResult(data.getStringExtra("result")) : new unnamed.BarcodeResult(data.getStringExtra("result")));
        }
    }

    @Override
    public void onDestroy() {
        ChatroomCache.setChatOpen(false);
        // Shared state is cleared only if this chat is still the current one, so a chat that has
        // since made itself current keeps its list.
        if (ChatroomCache.getCurrentChatroomId() == chatRoomId) {
            ChatroomCache.closeChatroom(chatRoomId);
            MessageController.resetMessageState();
        }
        super.onDestroy();
    }

    /* Loading. */

    /**
     * The first page: around the message to show, the unread messages, the place the user left,
     * or the latest messages; a chat not joined yet shows its preview.
     */
    private void loadStartPage(ChatGroup chat) {
        // The shared list is emptied and the adapter told at once, so no rows from another chat
        // remain while the load runs.
        MessageController.resetMessageState();
        messageAdapter.notifyDataSetChanged();
        if (messageToShow > 0L) {
            MessageController.loadMessage(chatRoomId, LoadMode.SpecificMessage, messageToShow, new ComposeServiceFragment$7(this));
        } else if (favoriteServerId > 0L) {
            MessageController.loadMessage(chatRoomId, LoadMode.SpecificMessage, favoriteServerId, new ComposeServiceFragment$9(this));
        } else if (chat == null) {
            return;
        } else if (chat.isPreview) {
            MessageController.loadMessage(chatRoomId, LoadMode.Preview, chat.info.serverId, new HistoryLoadCallback(this));
        } else if (chat.unreadCount > 0 && chat.lastReadId > 0L && chat.lastReadId < chat.info.serverId) {
            MessageController.loadMessage(chatRoomId, LoadMode.Load, chat.lastReadId + 1L, new UnreadLoadCallback(this));
        } else if (ChatroomCache.getScrollPosition() > 0L && ChatroomCache.getScrollPosition() < chat.info.serverId) {
            MessageController.loadMessage(chatRoomId, LoadMode.Load, ChatroomCache.getScrollPosition(), new FocusMessageCallback(this, ChatroomCache.getScrollPosition()));
        } else {
            // The fallback loads the latest page, keyed by the chat's newest server id.
            MessageController.loadMessage(chatRoomId, LoadMode.Load, chat.info.serverId, new InitialLoadCallback(this));
        }
    }

    /** Empties the list and loads the chat's latest page, scrolled to its end. */
    public void reloadToBottom() {
        // Clearing first makes the list show only the page that ScrollBottomCallback delivers.
        MessageController.resetMessageState();
        messageAdapter.notifyDataSetChanged();
        MessageController.loadMessage(chatRoomId, LoadMode.Load, ChatroomCache.getChatroom(chatRoomId).info.serverId, new ScrollBottomCallback(this));
    }

    /** Flashes the visible row of a message, after a jump to it. */
    public void highlightMessage(long serverId) {
        // Posted on the main handler 100 ms later instead of running at once, so the pending
        // scroll gets handled first.
        SmsApp.mainHandler.postDelayed(new HighlightMessageRunnable(this, serverId), 100L);
    }

    /** Subscribes the rows on screen to their view counts, and leaves those that scrolled away. */
    private void syncVisibleMessages(boolean visible) {
        // Runs on the calling thread right away; nothing is posted.
        new ComposeServiceFragment$40(this, visible).run();
    }

    private void unsubscribeMessages() {
        try {
            // Loops over a copy, so changes to the shared list cannot break the loop; expanded
            // marks a subscribed message and is reset here. Any exception is reported, and the
            // remaining messages are skipped.
            for (Message2 message : new ArrayList<>(MessageController.getMessageList())) {
                if (message.expanded) {
                    MessageController.unsubscribeMessage(chatRoomId, message);
                    message.expanded = false;
                }
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    /**
     * Marks the chat read up to the last message on screen and remembers where the user is, so the
     * chat opens there next time.
     */
    public void saveLastRead() {
        // Without a layout manager or any messages there is no position to save.
        if (chatLayoutManager == null || MessageController.getMessageList().isEmpty()) {
            return;
        }
        int first = chatLayoutManager.findFirstVisibleItemPosition();
        int last = chatLayoutManager.findLastVisibleItemPosition();
        int size = MessageController.getMessageList().size();
        // A position of -1 (nothing laid out) or one past the list is clamped to the last message.
        // For example, with size 10 and last -1, message 9 is used.
        if (last < 0 || last >= size) {
            last = size - 1;
        }
        Message2 lastShown = MessageController.getMessageAt(last);
        // Rows without a positive server id are not on the server yet and do not move the read
        // mark.
        if (lastShown.serverId > 0L) {
            ChatroomCache.updateLastRead(chatRoomId, lastShown.serverId);
        }
        // The first visible row's id and its pixel top are saved, so the chat can reopen at the
        // same offset; a row with no view counts as top 0.
        if (first >= 0 && first < size && MessageController.getMessageAt(first).serverId > 0L) {
            View top = chatLayoutManager.findViewByPosition(first);
            ChatroomCache.setScrollPosition(MessageController.getMessageAt(first).serverId);
            ChatroomCache.updateLastVisit(chatRoomId, MessageController.getMessageAt(first).serverId, top != null ? top.getTop() : 0, 0);
        }
    }

    /* The page-down button: its tag is set while it shows. */

    public void setPageDownVisible(final boolean visible) {
        // Calls from other threads re-post themselves to the UI thread, because views may only
        // change there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setPageDownVisible(visible);
                }
            });
            return;
        }
        // After onDestroyView unbinds, iv_down is null and the call does nothing.
        if (iv_down == null) {
            return;
        }
        iv_down.setVisibility(visible ? View.VISIBLE : View.GONE);
        iv_down.setTag(visible ? Boolean.TRUE : null);
        // autoScrollPending always matches the button's visibility.
        autoScrollPending = visible;
    }

    /** Hides the page-down button again when the list has rested a while. */
    private void scheduleHidePageDown() {
        // Removing first keeps one task pending; each call restarts the 3-second wait.
        SmsApp.mainHandler.removeCallbacks(hidePageDownTask);
        SmsApp.mainHandler.postDelayed(hidePageDownTask, 3000L);
    }

    /* Selection and the message options. */

    /** A tap (action 2) changes a running selection; a long press (action 0) opens the options. */
    public void onMessageAction(int action, int position, View view) {
        // Positions outside the shared list are ignored.
        if (position < 0 || position >= MessageController.getMessageList().size()) {
            return;
        }
        Message2 message = MessageController.getMessageAt(position);
        // Rows whose flags equal 5 and the "loading" row cannot be acted on.
        if (message.flags == 5 || "loading".equals(message.title)) {
            return;
        }
        // While a selection runs, any action toggles the row; otherwise only action 0 opens the
        // options, and other actions are ignored.
        if (selectionMode) {
            toggleSelection(position);
        } else if (action == 0) {
            showOptions(position);
        }
    }

    private void showOptions(int position) {
        Message2 message = MessageController.getMessageAt(position);
        buildMenuOptions(message, false);
        if (menuOptions.isEmpty()) {
            return;
        }
        // The labels and the position are fixed for this dialog; the listener maps the chosen
        // index back to them.
        final String[] options = menuOptions.toArray(new String[0]);
        final OptionItemClickListener listener = new OptionItemClickListener(this, options, position, message);
        // The dialog is stored so onDestroyView can dismiss it.
        optionsDialog = AppUtils.createDialogBuilder(getActivity()).items(options).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                listener.onItemSelected(dialog, which);
            }
        }).show();
    }

    /**
     * Fills menuOptions with what can be done with the message; for the selection bar it also shows
     * the bar's buttons that fit it.
     */
    public void buildMenuOptions(Message2 message, boolean forSelectionBar) {
        menuOptions.clear();
        // Only messages with a positive state and a server id can be forwarded, show details or be
        // reported. A text message in state 1 with id 42 and flags 0 gets reply, copy, forward,
        // delete, details and report.
        boolean sent = message.getState() > 0 && message.serverId > 0L;
        boolean media = !TextUtils.isEmpty(message.contentUri);
        menuOptions.add(getString(R.string.option_reply));
        // Stickers and deleted messages have no text to copy.
        if (!"msgSticker".equals(message.title) && !"deleted".equals(message.title)) {
            menuOptions.add(getString(R.string.option_copy));
        }
        if (sent) {
            menuOptions.add(getString(R.string.option_forward));
        }
        menuOptions.add(getString(R.string.option_delete));
        if (sent) {
            menuOptions.add(getString(R.string.option_details));
        }
        // Images, videos and gifs go to the gallery; any other content with a uri goes to
        // downloads.
        if (media && ("msgImage".equals(message.title) || "msgVideo".equals(message.title) || "msgGif".equals(message.title))) {
            menuOptions.add(getString(R.string.option_save_to_gallery));
        } else if (media) {
            menuOptions.add(getString(R.string.option_save_to_downloads));
        }
        // Resend is offered only for a failed state (below 0) together with flags 2, and report
        // only for sent messages without flags 2.
        if (message.getState() < 0 && message.flags == 2) {
            menuOptions.add(getString(R.string.option_resend));
        }
        if (sent && message.flags != 2) {
            menuOptions.add(getString(R.string.option_report));
        }
        if (forSelectionBar) {
            // The favourite button needs a single message, so it hides once two or more are
            // selected.
            boolean single = selectedMessages.size() <= 1;
            // Copy shows on the bar exactly when it was added to the options above.
            icon_copy.setVisibility(menuOptions.contains(getString(R.string.option_copy)) ? View.VISIBLE : View.GONE);
            ic_forward.setVisibility(sent ? View.VISIBLE : View.GONE);
            ic_forward_quote.setVisibility(sent ? View.VISIBLE : View.GONE);
            icon_fav.setVisibility(single ? View.VISIBLE : View.GONE);
            // The icon is chosen by whether sentAt is set.
            icon_fav.setImageDrawable(AppUtils.getDrawable(message.sentAt > 0L ? 2 : 3));
        }
    }

    private void toggleSelection(int position) {
        Message2 message = MessageController.getMessageAt(position);
        // consumed is the selection state; selected mirrors it for the adapter.
        boolean select = !message.consumed;
        message.consumed = select;
        message.selected = select;
        if (select) {
            // The contains check keeps the list free of duplicates.
            if (!selectedMessages.contains(message)) {
                selectedMessages.add(message);
            }
        } else {
            selectedMessages.remove(message);
        }
        selectedPosition = position;
        selectedCount = selectedMessages.size();
        // Selection mode follows the count, so deselecting the last message ends it.
        setSelectionMode(selectedCount > 0);
        if (selectionMode) {
            buildMenuOptions(selectedMessages.get(selectedMessages.size() - 1), true);
            // selectedPosition points at the last selected message, not the tapped one. For
            // example, select 3 then 7 and deselect 7: it becomes the index of 3.
            selectedPosition = MessageController.getMessageList().indexOf(selectedMessages.get(selectedMessages.size() - 1));
        }
        // Only the tapped row is redrawn; the bar was updated above.
        messageAdapter.notifyItemChanged(position);
    }

    private void setSelectionMode(boolean on) {
        selectionMode = on;
        selectMode = on;
        showVideoCall = on;
        // The counter is set on every mode change, including the change to 0 when the selection
        // ends.
        tv_select_counter.setText(AppUtils.formatNumber(String.valueOf(selectedCount)));
        ln_options.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
    }

    /** Ends the selection and unmarks every message. */
    private void clearSelection() {
        // Each selected flag is cleared before the list is emptied, so no row stays marked.
        for (Message2 message : selectedMessages) {
            message.selected = false;
        }
        selectedMessages.clear();
        selectedCount = 0;
        setSelectionMode(false);
        messageAdapter.clearSelection();
    }

    /** Forwards the selection, oldest first: quoted as forwards, or copied as new messages. */
    public void prepareSelectedMessages(boolean quoted) {
        if (selectedMessages.isEmpty()) {
            return;
        }
        // Sorted with the $26 comparator on a copy, so selectedMessages keeps its own order until
        // clearSelection empties it.
        List<Message2> sorted = new ArrayList<>(selectedMessages);
        Collections.sort(sorted, new ComposeServiceFragment$26(this));
        SmsApp.chatList.clear();
        for (Message2 message : sorted) {
            // muted is set when the messages are sent as copies and cleared when they are quoted.
            message.muted = !quoted;
            SmsApp.chatList.add(message);
        }
        // The selection ends before the forward screen opens, so the bar is already gone on
        // return.
        clearSelection();
        if (mainActivity != null) {
            mainActivity.openForwardFragment();
        }
    }

    /** Puts the message (the selected one for position -1) into the chosen favourite list. */
    public void favoriteMessage(long listId, int position, boolean quiet) {
        // A position of -1 uses selectedPosition; for example, with selectedPosition 4 the message
        // at index 4 is stored.
        int index = position >= 0 ? position : selectedPosition;
        if (listId <= 0L || index < 0 || index >= MessageController.getMessageList().size()) {
            return;
        }
        Message2 message = MessageController.getMessageAt(index);
        // The message's counter is set to the list id; removeFavorite sets it to 0.
        MessageController.setMessageCounter(message.localId, listId);
        if (icon_fav != null) {
            icon_fav.setImageDrawable(AppUtils.getDrawable(2));
        }
        messageAdapter.notifyItemChanged(index);
        // Without quiet, back() runs, which first ends a running selection.
        if (!quiet) {
            back();
        }
    }

    private void selectMessage(int position) {
        // This only adds a row to the selection; an already selected row is not toggled off.
        if (!MessageController.getMessageAt(position).consumed) {
            toggleSelection(position);
        }
    }

    private void copyMessage(int position) {
        Message2 message = MessageController.getMessageAt(position);
        String text;
        // Images and videos copy their name, contacts copy the phone from the JSON in path, and
        // everything else copies path.
        if ("msgImage".equalsIgnoreCase(message.title) || "msgVideo".equalsIgnoreCase(message.title)) {
            text = message.name;
        } else if ("msgContact".equalsIgnoreCase(message.title)) {
            try {
                text = new JSONObject(message.path).getString("phone");
            } catch (Exception e) {
                // If the contact JSON cannot be read, the text is empty and nothing is copied.
                text = "";
            }
        } else {
            text = message.path;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is trimmed and passed through AppUtils.formatText before it goes on the
        // clipboard.
        clipboard.setPrimaryClip(ClipData.newPlainText("text label", AppUtils.formatText(text.trim(), false)));
        AppUtils.showToast(R.string.copied_to_clipboard);
    }

    private void forwardMessage(int position) {
        Message2 message = MessageController.getMessageAt(position);
        SmsApp.chatList.clear();
        // A single message is always forwarded as a quote (muted false), unlike the selection
        // path, where the caller chooses.
        message.muted = false;
        SmsApp.chatList.add(message);
        if (mainActivity != null) {
            mainActivity.openForwardFragment();
        }
    }

    private static void removeFavorite(int position) {
        // Static because it needs no fragment state; a counter of 0 takes the message out of its
        // favourite list.
        MessageController.setMessageCounter(MessageController.getMessageAt(position).localId, 0L);
    }

    /** Offers the favourite lists: one is used directly, several are asked for. */
    private void addFavorite(int position) {
        // The offered lists are rebuilt from ContactManager on every call.
        availableRooms = new ArrayList<>();
        for (Category category : ContactManager.getFavoriteLists()) {
            Pointer pointer = new Pointer();
            pointer.id = category.id;
            pointer.name = category.title;
            availableRooms.add(pointer);
        }
        pendingRecipientId = -1L;
        // With no lists nothing happens; one list is used at once and quietly; two or more open a
        // chooser with right-aligned names.
        if (availableRooms.size() > 1) {
            String[] names = new String[availableRooms.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = availableRooms.get(i).name;
            }
            AppUtils.createDialogBuilder(getActivity()).items(names).backgroundColor(AppUtils.getColor(R.color.white))
                    .typeface(SmsApp.primaryTypeface, SmsApp.primaryTypeface).itemsGravity(GravityEnum.END)
                    .itemsCallback(new RoomSelectionListener(this, position)).show();
        } else if (availableRooms.size() == 1) {
            pendingRecipientId = availableRooms.get(0).id;
            favoriteMessage(pendingRecipientId, position, true);
        }
    }

    /** Likes or unlikes the message; the like count is kept in errorCode and the own like in total. */
    private void setLiked(int position, boolean liked) {
        Message2 message = MessageController.getMessageAt(position);
        // Messages that are not sent (state 0 or below) cannot be liked.
        if (message.getState() <= 0) {
            return;
        }
        ChatGroup chat = ChatroomCache.getChatroom(chatRoomId);
        if (liked) {
            CommandSender.like(String.valueOf(message.serverId), String.valueOf(chat.chatId));
            message.total = 1;
            // The event carries the new count, one above or below errorCode, for this chat and
            // message.
            SmsApp.getClientConfig().post(new MessageUpdateEvent(message.errorCode + 1, message.displayMode, chat.chatId, (int) message.serverId));
        } else {
            CommandSender.unlike(String.valueOf(message.serverId), String.valueOf(chat.chatId));
            message.total = 0;
            SmsApp.getClientConfig().post(new MessageUpdateEvent(message.errorCode - 1, message.displayMode, chat.chatId, (int) message.serverId));
        }
        // The Payload event announces the own like or unlike for the same message.
        SmsApp.getClientConfig().post(new Payload((int) message.serverId, chat.chatId, liked));
        messageAdapter.notifyItemChanged(position);
    }

    /* Leaving. */

    /**
     * Back: ends a selection first, then closes a screen opened over the chat, and at last leaves
     * the chat.
     */
    public void back() {
        // Each call does only the first step that applies.
        if (selectionMode) {
            clearSelection();
            return;
        }
        if (isAdded() && getChildFragmentManager().getBackStackEntryCount() > 0) {
            // Popping a child screen makes the chat the active one again through exitChat.
            getChildFragmentManager().popBackStack();
            exitChat();
            return;
        }
        closeScreen();
    }

    private void closeScreen() {
        // A detached fragment has no activity back stack to pop.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        AppUtils.hideKeyboard(getActivity());
        // The read position is saved before the chat screen is popped.
        saveLastRead();
        if (mainActivity != null) {
            mainActivity.setToolbarHidden(false);
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /** A screen opened over the chat closed: the chat is the active one again. */
    public void exitChat() {
        // Makes the chat current and active again, undoing prepareTransition.
        ChatroomCache.setActive(true);
        ChatroomCache.setCurrentChatroomId(chatRoomId);
        if (mainActivity != null) {
            mainActivity.setToolbarHidden(true);
        }
        // $38 is posted only while a view exists, and runs after the current main-thread work.
        if (messageAdapter != null && getView() != null) {
            SmsApp.mainHandler.post(new ComposeServiceFragment$38(this));
        }
    }

    /** Before a screen opens over the chat: the chat stops counting as read and the panels close. */
    public void prepareTransition() {
        ChatroomCache.setActive(false);
        hidePanels();
    }

    public void hidePanels() {
        // The keyboard and panel close first; a running selection also ends.
        AppUtils.hideKeyboard(getActivity());
        closeQuickConversation();
        if (selectionMode) {
            clearSelection();
        }
    }

    public void openPlayer() {
        if (mainActivity != null) {
            // The chat stops counting as active before the player opens over it.
            prepareTransition();
            mainActivity.openPlayer();
        }
    }

    /** End of a swipe: far enough to the right leaves the chat, otherwise it slides back. */
    public void handleTouchEnd(MotionEvent event) {
        final View view = getView();
        // Only a swipe that began a drag is finished here.
        if (view == null || !quickConversationDragging) {
            return;
        }
        quickConversationDragging = false;
        float moved = event.getRawX() - touchStartX;
        // The swipe must cover over a third of the width. On a 1080 px view, 361 px slides the
        // view out in 200 ms and 360 px slides it back in 150 ms.
        if (moved > view.getWidth() / 3.0f) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), view.getWidth());
            animator.setDuration(200L);
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    // Leaving is posted after the slide-out has ended, not run inside the animator
                    // callback.
                    SmsApp.mainHandler.post(new ComposeServiceFragment$37(ComposeServiceFragment.this));
                }
            });
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), 0.0f);
            animator.setDuration(150L);
            animator.start();
        }
    }

    /* The quick-conversation panel: the other recent chats above the list. */

    public void initQuickConversation(View view, boolean enabled) {
        // The panel needs its views; a disabled panel hides its frame and bottom strip.
        if (view == null || RVquickConversation == null || conversationFrame == null) {
            return;
        }
        if (!enabled) {
            conversationFrame.setVisibility(View.GONE);
            quickConversationBottom.setVisibility(View.GONE);
            return;
        }
        quickConversationIds = new ArrayList<>(ChatroomCache.getCategoryList(0L));
        // Long.valueOf picks remove(Object), so the current chat's id is removed rather than the
        // entry at that index.
        quickConversationIds.remove(Long.valueOf(chatRoomId));
        quickConversationLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        RVquickConversation.setLayoutManager(quickConversationLayoutManager);
        RVquickConversation.setAdapter(new QuickConversationAdapter(getActivity(), quickConversationIds));
        RVquickConversation.addOnScrollListener(new ComposeServiceFragment$30(this));
        // The panel starts closed and hidden; $31 runs after the view's next layout.
        RVquickConversation.setVisibility(View.GONE);
        quickConversationOpen = false;
        view.post(new ComposeServiceFragment$31(this));
    }

    public void layoutQuickConversation(View view) {
        if (view == null || RVquickConversation == null) {
            return;
        }
        // The saved panel scroll position is restored only when it is above 0.
        if (quickConversationPosition > 0 && quickConversationLayoutManager != null) {
            quickConversationLayoutManager.scrollToPosition(quickConversationPosition);
        }
        updateQuickArrow();
        updateShadowBackground();
    }

    public void onclickToOpen(View view) {
        if (RVquickConversation == null) {
            return;
        }
        // A tap closes an open panel; otherwise it fades in from alpha 0 over 200 ms and $33 runs
        // at the end.
        if (quickConversationOpen) {
            closeQuickConversation();
        } else {
            RVquickConversation.setVisibility(View.VISIBLE);
            RVquickConversation.setAlpha(0.0f);
            ObjectAnimator animator = ObjectAnimator.ofFloat(RVquickConversation, "alpha", 0.0f, 1.0f);
            animator.setDuration(200L);
            animator.addListener(new ComposeServiceFragment$33(this));
            animator.start();
        }
    }

    public void closeQuickConversation() {
        // Closing a panel that is not open does nothing.
        if (RVquickConversation == null || !quickConversationOpen) {
            return;
        }
        // The fade starts from the current alpha, so a panel that is half faded in does not jump.
        ObjectAnimator animator = ObjectAnimator.ofFloat(RVquickConversation, "alpha", RVquickConversation.getAlpha(), 0.0f);
        animator.setDuration(200L);
        animator.addListener(new ComposeServiceFragment$32(this));
        // The panel is hidden only once the fade has finished, after $32's listener is attached.
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (RVquickConversation != null) {
                    RVquickConversation.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    public void updateQuickArrow() {
        if (quickConversationArrow != null) {
            // The arrow points the other way (180°) while the panel is open.
            quickConversationArrow.setRotation(quickConversationOpen ? 180.0f : 0.0f);
        }
    }

    public void updateShadowBackground() {
        if (shadowFrame != null) {
            // The shadow shows only while the panel is open.
            shadowFrame.setVisibility(quickConversationOpen ? View.VISIBLE : View.GONE);
        }
    }

    /* Events of the open chat. */

    /** A new message of this chat was added to the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message2 message) {
        // Messages of other chats, and any that arrive after the view is gone, are ignored.
        if (getView() == null || message.groupId != chatRoomId) {
            return;
        }
        int last = chatLayoutManager.findLastVisibleItemPosition();
        // Measured before the refresh: with 50 rows, a last visible position of 47 counts as the
        // bottom and follows the new message, while 46 shows the page-down button instead.
        boolean atBottom = last >= messageAdapter.getItemCount() - 3;
        messageAdapter.notifyDataSetChanged();
        if (atBottom) {
            chatLayoutManager.scrollToPosition(MessageController.getMessageList().size() - 1);
            syncVisibleMessages(true);
            saveLastRead();
        } else {
            setPageDownVisible(true);
        }
    }

    /** A message's text or keyboard changed on the server. */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMainThread(ButtonsUpdateEvent event) {
        if (event.chatroomId != chatRoomId) {
            return;
        }
        int position = findPosition(event.serverId);
        if (position != -1) {
            // POSTING handlers run on the thread that posted, so view work is handed to the UI
            // thread.
            AppUtils.runOnUiThread(new UpdateMessageStateRunnable(this, MessageController.getMessageAt(position), event, position));
        }
    }

    /** A label for a message, by its server id. */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMainThread(Tag tag) {
        // A tag is matched by server id alone across the loaded list, with no chat check.
        int position = findPosition(tag.id);
        if (position != -1) {
            AppUtils.runOnUiThread(new UpdateTagRunnable(this, MessageController.getMessageAt(position), tag, position));
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMainThread(MessageDeletedEvent event) {
        if (event.groupId != chatRoomId) {
            return;
        }
        int position = findPosition(event.serverId);
        if (position != -1) {
            // Removal runs on the UI thread with the position found now.
            AppUtils.runOnUiThread(new RemoveMessageRunnable(this, position));
        }
    }

    private int findPosition(long serverId) {
        List<Message2> messages = MessageController.getMessageList();
        for (int i = 0; i < messages.size(); i++) {
            // Ids of 0 or below never match, so rows without a server id are never found and -1 is
            // returned.
            if (messages.get(i).serverId == serverId && serverId > 0L) {
                return i;
            }
        }
        return -1;
    }

    /* Helpers the inner classes reach. */

    static void access$3500(ComposeServiceFragment fragment, boolean visible) {
        // Lets numbered inner classes such as ComposeServiceFragment$22 run the private sync; it
        // forwards its arguments unchanged.
        fragment.syncVisibleMessages(visible);
    }

    static void access$4000(ComposeServiceFragment fragment) {
        fragment.scheduleHidePageDown();
    }

    static void access$4900(ComposeServiceFragment fragment, int position) {
        fragment.selectMessage(position);
    }

    static void access$5000(ComposeServiceFragment fragment, int position) {
        fragment.copyMessage(position);
    }

    static void access$5100(ComposeServiceFragment fragment, int position) {
        fragment.forwardMessage(position);
    }

    static void access$5200(int position) {
        // Static, because removeFavorite reads no fragment field.
        removeFavorite(position);
    }

    static void access$5300(ComposeServiceFragment fragment, int position) {
        fragment.addFavorite(position);
    }

    static void access$5400(ComposeServiceFragment fragment, int position) {
        // Unlike goes through setLiked with false, and the bridge below likes with true.
        fragment.setLiked(position, false);
    }

    static void access$5500(ComposeServiceFragment fragment, int position) {
        fragment.setLiked(position, true);
    }
}
