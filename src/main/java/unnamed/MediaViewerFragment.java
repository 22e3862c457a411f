/*
 * Shows a chat's media messages full screen in a swipeable pager. A toolbar forwards, shares,
 * deletes, saves or opens the current item, and a round action button downloads, cancels or plays
 * it. The media list lives in MessageController and is shared state: onViewCreated loads it if it
 * is empty and finds the page for the message id or server id in the arguments, and every handler
 * reads the current entry at the pager's current index. Download progress arrives as Frame events
 * on the main thread through the client config, which the fragment registers with in onAttach and
 * leaves in onDestroyView. Page scrolls refresh the title, caption and overflow items through
 * updatePageInfo.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.ExoplayerActivity;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBar;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenu;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.util.fresco.zoomable.ZoomableDraweeView;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the permission callbacks so that a storage request made for saving can continue in
 * openMedia once it is granted.
 */
public class MediaViewerFragment extends BaseFragment implements PermissionCallbacks {
    ViewPager pager;
    public Drawable downloadIcon;
    public Drawable cancelIcon;
    public Drawable playIcon;
    public Drawable saveIcon;
    public Drawable shareIcon;
    /**
     * Local id of the message the viewer opened on, or -1 until a match is found. Together with
     * autoPlayVideo, it lets a matching Frame event with flags 7 start that video.
     */
    public long pendingVideoId = -1;
    /**
     * True when the opened message is a video. It is cleared after the first automatic playback,
     * so later events for the same message don't reopen the player.
     */
    public boolean autoPlayVideo = false;
    public ActionBar actionBar;
    public LinearLayout layoutContainer;
    /**
     * Chat looked up from the cache by chatId. Its groupId, type, isPinned, isPrivate and title
     * decide secrecy, captions, menu items and forward footers.
     */
    ChatGroup chat;
    long chatId;
    MainActivity mainActivity;
    MediaViewerCallback callback;
    FrameLayout actionButton;
    private ProgressView progressView;
    private ImageView actionIcon;
    private MediaPagerAdapter2 adapter;
    private TextView captionView;
    private EmojiTextViewUnparsed messageText;
    private ActionBarMenuItem moreItem;
    private ActionBarMenuItem saveItem;
    private ActionBarMenuItem shareItem;
    /**
     * Set only when the chat has a non-zero groupId, so both flags stay false otherwise.
     */
    private boolean isSecret;
    private boolean isSelf;
    /**
     * Local id of the shown message. It starts from the arguments and is overwritten by
     * updatePageInfo as pages scroll.
     */
    private long messageId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mainActivity = (MainActivity) context;
        }
        try {
            if (getParentFragment() != null) {
                callback = (MediaViewerCallback) getParentFragment();
            } else {
                callback = (MediaViewerCallback) context;
            }
        } catch (Exception e) {
            AppUtils.reportError(MediaViewerFragment.class, "OnAttach");
        }

        // Registers only when not already registered, so a second attach doesn't subscribe twice;
        // onDestroyView undoes this.
        if (!SmsApp.getClientConfig().isRegistered(this))
            SmsApp.getClientConfig().register(this);

        AppUtils.trackEvent("openImage");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        downloadIcon = AppUtils.getDrawable(R.drawable.ic_download);
        cancelIcon = AppUtils.getDrawable(R.drawable.ic_cancel_download);
        playIcon = AppUtils.getDrawable(R.drawable.ic_play);
        saveIcon = AppUtils.getDrawable(R.drawable.ic_download_grey);
        shareIcon = AppUtils.getDrawable(R.drawable.ic_forward_grey);
        return inflater.inflate(R.layout.activity_media_viewer, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        AppUtils.hideKeyboard(getActivity());

        // When opened over a compose screen, the chat cache is marked inactive while the viewer is
        // up; back() sets it active again on leaving.
        if (getParentFragment() instanceof ComposeFragment ||
                getParentFragment() instanceof ComposeServiceFragment) {
            ChatroomCache.setActive(false);
        }

        captionView = (TextView) v.findViewById(R.id.caption_view);
        captionView.setTypeface(SmsApp.secondaryTypeface);
        messageText = (EmojiTextViewUnparsed) v.findViewById(R.id.message_text);
        messageText.setMovementMethod(new ScrollingMovementMethod());
        pager = (ViewPager) v.findViewById(R.id.pager);
        pager.setOffscreenPageLimit(0);
        pager.setPageTransformer(true, new ZoomPageTransformer());

        actionIcon = (ImageView) v.findViewById(R.id.action_icon);
        progressView = (ProgressView) v.findViewById(R.id.progress_view);
        actionButton = (FrameLayout) v.findViewById(R.id.action_button);

        // Arguments carry chId and either a positive mId (the local id) or a serverId. Without a
        // positive mId, the local id is looked up by chat and server id, and it stays 0 if no
        // message is found.
        chatId = getArguments().getLong("chId");
        long serverId = 0;
        if (getArguments().containsKey("mId") && getArguments().getLong("mId") > 0) {
            messageId = getArguments().getLong("mId");
        } else {
            serverId = getArguments().getLong("serverId");
            Message2 message = MessageController.getMessage2(chatId,
                    serverId);
            if (message != null) {
                messageId = message.localId;
            }
        }
        chat = ChatroomCache.getChatroom(chatId);

        // The caller may already have filled the shared media list, so it is loaded for this chat
        // only when it is empty.
        if (MessageController.getMediaMessages().isEmpty()) {
            MessageController.loadMediaMessages(chatId);
        }

        // With no chat id or no media there is nothing to show, so the viewer closes at once with
        // a failure toast.
        if (chatId == 0 || MessageController.getMediaMessages().isEmpty()) {
            back();
            AppUtils.showToast(getString(R.string.failedToInitialize));
            return;
        }

        // A positive chat type counts as secret and a pinned chat as self. Both change which menu
        // items show and how captions are built.
        if (chat.groupId != 0) {
            isSecret = chat.type > 0;
            isSelf = chat.isPinned;
        }

        // when no message matches, currentItem ends up past the last index
        int currentItem;
        // Matches by local id when one is known, else by server id. For example, messageId 0 and
        // serverId 42 select the first entry whose serverId is 42. A match also arms auto-play
        // when that entry's title is msgVideo.
        for (currentItem = 0; currentItem < MessageController.getMediaMessages().size(); currentItem++) {
            if ((messageId > 0 && MessageController.getMediaMessages().get(currentItem).localId == messageId)
                    || (messageId <= 0 && MessageController.getMediaMessages().get(currentItem).serverId == serverId)) {
                pendingVideoId = messageId;
                autoPlayVideo = ("msgVideo".equalsIgnoreCase(MessageController.getMediaMessages().get(currentItem).title));
                break;
            }
        }

        layoutContainer = (LinearLayout) v.findViewById(R.id.layout_container);

        // The toolbar is built in code and later swapped in for the layout's placeholder view.
        actionBar = new ActionBar(mainActivity);
        actionBar.setTitleColor(0xffffffff);
        actionBar.setSubtitleColor(0xffffffff);
        actionBar.setBackgroundColor(AppUtils.getColor(R.color.colorPrimary));
        actionBar.setOccupyStatusBar(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        actionBar.setItemsBackgroundColor(0x40ffffff, false);

        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        // The title starts as 1 of 1 and is corrected by updatePageInfo once the pager has its
        // data.
        actionBar.setTitle(mainActivity.getString(R.string.position_count, 1, 1));

        // Item ids drive the click switch below. Id 1 forwards, 2 shares, and 0 is the overflow
        // menu holding 3 (delete), 5 (opens the file in another app) and 4 (save); -1 is the back
        // button.
        ActionBarMenu menu = actionBar.createMenu();
        saveItem = menu.addItem(1, R.drawable.ic_forward_toolbar);
        shareItem = menu.addItem(2, R.drawable.ic_share_for_lollipop);
        moreItem = menu.addItem(0, R.drawable.ic_more_gray);
        moreItem.addSubItem(3, mainActivity.getString(R.string.delete));
        moreItem.addSubItem(5, mainActivity.getString(R.string.share));
        moreItem.addSubItem(4, mainActivity.getString(R.string.save));
        moreItem.setPopupOffset(-1);

        // In secret chats, forward, share and save are hidden unless ApiConfig.saveAllowedByType
        // maps the chat type to true. Delete starts hidden, but updatePageInfo decides it again
        // for each page.
        if (isSecret) {
            if (chat.groupId == 0 || !ApiConfig.saveAllowedByType.containsKey(chat.type)
                    || !ApiConfig.saveAllowedByType.get(chat.type)) {
                saveItem.setVisibility(View.GONE);
                moreItem.hideSubItem(4);

                shareItem.setVisibility(View.GONE);
            }
            moreItem.hideSubItem(3);
        } else if (!MessageController.getMediaMessages().isEmpty() &&
                MessageController.getMediaMessages().get(pager.getCurrentItem()).getState() < 0) {
            saveItem.setVisibility(View.GONE);
        }

        // Puts the toolbar at the placeholder's child index, so the order of the surrounding
        // layout is kept.
        View dummy = v.findViewById(R.id.actionbar);
        ViewGroup dummyParent = (ViewGroup) dummy.getParent();
        int dummyIndex = dummyParent.indexOfChild(dummy);
        dummyParent.removeView(dummy);
        dummyParent.addView(actionBar, dummyIndex);

        actionBar.setActionBarMenuOnItemClick(new ActionBarDelegate() {
            @Override
            public final void onMenuItemClick(final int id) {
                switch (id) {
                    case -1:
                        getActivity().onBackPressed();
                        break;
                    // Forwarding needs a message with a positive state. SmsApp.chatList is cleared
                    // first so only this message is passed on. Before the forward fragment opens,
                    // the message's startTime and createdAt are overwritten with the chat's group
                    // id and the message's server id.
                    case 1:
                        SmsApp.chatList.clear();
                        if (!MessageController.getMediaMessages().isEmpty()) {
                            Message2 msg = MessageController.getMediaMessages().get(pager.getCurrentItem());
                            if (msg != null && msg.getState() > 0) {
                                msg.startTime = chat.groupId;
                                msg.createdAt = msg.serverId;
                                // The footer naming the original sender is built once and kept on
                                // the message. The sender is the chat title for pinned chats or
                                // for typed chats with flags 1, the user's own name for flags 2,
                                // and otherwise the contact whose id is in retries. For example,
                                // flags 2 in an unpinned chat uses the own name and own contact
                                // id.
                                if (msg.footer == null) {
                                    String sender = null;
                                    if (chat.isPinned ||
                                            chat.type > 0 && msg.flags == 1) {
                                        sender = chat.title;
                                    } else if (msg.flags == 2) {
                                        sender = SmsApp.myContact.name;
                                    } else {
                                        sender = AppUtils.getContactName(msg.retries);
                                    }
                                    String footer = null;
                                    // A JSON failure is logged and leaves the footer null, so the
                                    // message goes out without one and a later forward tries
                                    // again.
                                    try {
                                        footer = AppUtils.buildForwardFooter(chat.isPinned,
                                                msg.flags == 1 ? chat.type : 0,
                                                sender, msg.createdAt, chat.isPinned ? msg.startTime :
                                                        (msg.flags == 2 ?
                                                                SmsApp.myContact.id : msg.retries));
                                    } catch (JSONException e) {
                                        ErrorLogger.log(e);
                                    }
                                    msg.footer = footer;
                                }
                                SmsApp.chatList.add(msg);

                                ((MainActivity) getActivity())
                                        .openForwardFragment();
                            }
                        }
                        break;
                    case 2:
                        if (!MessageController.getMediaMessages().isEmpty()) {
                            Message2 message = MessageController.getMediaMessages().get(pager.getCurrentItem());
                            String filePath = "";
                            if (message != null && message.contentUri != null)
                                filePath = message.contentUri.replace("file://", "");

                            File f = new File(filePath);
                            try {
                                // With no contentUri the path is empty, so canonicalising is
                                // skipped and the exists check fails.
                                if (!TextUtils.isEmpty(f.getPath()))
                                    f = f.getCanonicalFile();
                            } catch (IOException e) {
                                ErrorLogger.log(e);
                            }

                            if (f.exists()) {
                                Intent intent = new Intent("android.intent.action.SEND");
                                if ("msgImage".equalsIgnoreCase(message.title))
                                    intent.setType("image/*");
                                else
                                    intent.setType("video/*");

                                // From Android N on, a FileProvider content Uri with a read grant
                                // is used, because passing file Uris to other apps is rejected
                                // there. If the provider can't map the file, the code falls back
                                // to a plain file Uri.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    try {
                                        Uri uri = FileProvider.getUriForFile(SmsApp.appContext, "com.ringmsg.im.provider", f);
                                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } catch (Exception ex) {
                                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                                    }
                                }else{
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(Intent.createChooser(intent, getString(R.string.Share)));
                            } else {
                                AppUtils.showToast(getString(R.string.errorMsg));
                            }
                        }
                        break;
                    case 3:
                        // Delete reads the message again by chat id and server id, and the dialog
                        // title says video or photo depending on that copy's title.
                        if (!MessageController.getMediaMessages().isEmpty()) {
                            final Message2 message = MessageController.getMessage2(chatId,
                                    MessageController.getMediaMessages().get(pager.getCurrentItem()).serverId);
                            AppUtils.createDialogBuilder(mainActivity)
                                    .title(message != null && "msgVideo".equalsIgnoreCase(message.title) ? R.string.deleteVideo : R.string.deletePhoto)
                                    .content(R.string.delete_message_dialog).positiveText(R.string.DELETE)
                                    .negativeText(R.string.message_CANCEL)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public final void onClick(@NonNull MaterialDialog dialog,
                                                                  @NonNull DialogAction which) {
                                            // On confirm, the message is marked deleted, the chat
                                            // update is queued, the local file is removed if
                                            // present, and the host is told through callback
                                            // before the viewer closes. If the message wasn't
                                            // found, only the viewer closes.
                                            if (message != null) {
                                                MessageController.markMessageDeleted(message.groupId,
                                                        message.localId);
                                                ChatroomCache.queueMessageUpdate(message.groupId,
                                                        message, false);
                                                if (!TextUtils.isEmpty(message.contentUri)) {
                                                    File file = new File(message.contentUri.replace("file://", ""));
                                                    if (file.exists()) {
                                                        file.delete();
                                                    }
                                                }
                                                callback.onMessageRemoved(message.localId);
                                            }
                                            back();
                                        }
                                    }).show();
                        }
                        break;
                    case 4:
                        // Save runs only when the storage permission check passes.
                        // onPermissionGranted also calls openMedia for request code 112.
                        if (PermissionManager.getInstance()
                                .checkStoragePermission(getActivity())) {
                            openMedia();
                        }
                        break;
                    case 5:
                        // Opens the current entry's file in an external app. Any failure shows the
                        // open-file error for msgVideo.
                        if (!TextUtils.isEmpty(MessageController.getMediaMessages()
                                .get(pager.getCurrentItem()).contentUri)) {
                            try {
                                AppUtils.openFile(mainActivity,
                                        MessageController.getMediaMessages().get(
                                                pager.getCurrentItem()).contentUri);
                            } catch (Exception e) {
                                AppUtils.showOpenFileError(mainActivity, "msgVideo");
                            }
                        }
                        break;
                }
            }
        });

        // The adapter gets the same shared list, so a pager index and an index into
        // MessageController.getMediaMessages() name the same message.
        adapter = new MediaPagerAdapter2(getContext(), MessageController.getMediaMessages(), this);

        pager.setAdapter(adapter);

        // ViewPager clamps an out-of-range index to its last page, but updatePageInfo is skipped
        // when no entry matched.
        pager.setCurrentItem(currentItem);
        if (currentItem < MessageController.getMediaMessages().size()) {
            updatePageInfo(currentItem);
        }
        // Checks the shown message's download state right away, so the action button is correct
        // before any swipe.
        Message2 message = MessageController.getMediaMessages().get(pager.getCurrentItem());
        AudioPlaybackManager.getInstance().checkDownloadStatus(message);
        AudioPlaybackManager.getInstance().checkAutoDownloadStatus(message, chatId);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // onPageScrolled passes the leftmost visible position, so the caption follows the page
            // being dragged while the title count uses pager.getCurrentItem().
            @Override
            public final void onPageScrolled(int i, float v, int i1) {
                updatePageInfo(i);
            }

            @Override
            public final void onPageSelected(int i) {

            }

            @Override
            public final void onPageScrollStateChanged(int i) {
                // State 0 is idle: when a swipe settles, the new page's download state is checked
                // again. During a drag or settle the action button is hidden, so it never shows
                // for the old page.
                if (i == 0) {
                    Message2 message = MessageController.getMediaMessages().get(pager.getCurrentItem());
                    AudioPlaybackManager.getInstance().checkDownloadStatus(message);
                    AudioPlaybackManager.getInstance().checkAutoDownloadStatus(message, chatId);
                } else {
                    actionButton.setVisibility(View.GONE);
                }

            }
        });

        // The button's tag holds its mode, set by the show methods and Frame events. download
        // queues the message, cancel stops it, done does nothing more than refresh, and play opens
        // the video list.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (v.getTag() != null) {
                    final Message2 message = MessageController.getMediaMessages().get(pager.getCurrentItem());
                    switch (v.getTag().toString()) {
                        case "download":
                            // The progress ring is shown before enqueuing, so the button switches
                            // to cancel at once.
                            showDownloading();
                            AudioPlaybackManager.getInstance().autoDownloader.enqueue(new RecyclerEntry(message, false));
                            break;
                        case "cancel":
                            // The second argument is true when the message is not among SmsApp's
                            // pendingTimestamps.
                            AudioPlaybackManager.getInstance().stopDownload(message, !SmsApp.getInstance().pendingTimestamps.contains(message));
                            break;
                        case "done":
                            showPlayState();
                            break;
                        case "play":
                            playVideoList();
                            break;
                    }
                }
            }
        });
        super.onViewCreated(v, savedInstanceState);
    }

    /**
     * Fills the title, caption, overflow items and message text for page i. Any exception is
     * reported with the chat and message ids instead of escaping the scroll callback.
     */
    final void updatePageInfo(int i) {
        try {
            String date = AppUtils.formatDate(MessageController.getMediaMessages().get(i).dateValue);
            // The retries field is used as the sender's contact id for the name lookup.
            int senderID = MessageController.getMediaMessages().get(i).retries;

            // For example, on the third of seven items the title is position_count with 3 and 7.
            actionBar.setTitle(mainActivity.getString(
                    R.string.position_count, pager.getCurrentItem() + 1,
                    MessageController.getMediaMessages().size()));

            this.messageId = MessageController.getMediaMessages().get(i).localId;

            // The caption is a name line plus the date. It uses the chat title for self or secret
            // chats (only when there is a group id; otherwise the caption keeps its previous
            // text), the user's own name for flags 2, the contact's display name when known, and
            // otherwise just the date.
            if (isSelf || isSecret) {
                if (chat.groupId != 0) {
                    captionView.setText(chat.title + "\n" + date);
                }
            } else if (MessageController.getMediaMessages().get(i).flags == 2) {
                captionView.setText(SmsApp.myContact.name + "\n" + date);
            } else if (SmsApp.contactsById.containsKey(senderID)) {
                captionView.setText(SmsApp.contactsById.get(senderID).displayName + "\n" + date);
            } else {
                captionView.setText(date);
            }

            // For videos, path holds JSON whose filesize is formatted and added in parentheses.
            // Bad or missing JSON leaves the caption without a size.
            if ("msgVideo".equalsIgnoreCase(MessageController.getMediaMessages().get(i).title)) {
                try {
                    JSONObject json = new JSONObject(MessageController.getMediaMessages().get(i).path);
                    long size = json.getInt("filesize");
                    String sizeFile = AppUtils.formatFileSize(size);
                    captionView.setText(captionView.getText() + " (" + sizeFile + ")");
                } catch (Exception e) {

                }
                // The open item (5) is offered only for videos.
                moreItem.showSubItem(5);
            } else {
                moreItem.hideSubItem(5);
            }

            // In private chats, delete shows only for own messages (flags 2) or when
            // ChatroomCache.getThemeColor() is positive; in other chats it always shows.
            if (chat.isPrivate) {
                if (MessageController.getMediaMessages().get(i).flags == 2 ||
                        ChatroomCache.getThemeColor().intValue() > 0) {
                    moreItem.showSubItem(3);
                } else {
                    moreItem.hideSubItem(3);
                }
            } else {
                moreItem.showSubItem(3);
            }

            messageText.setText(AppUtils.formatMessageText(MessageController.getMediaMessages().get(i).name, false));

        } catch (Exception e) {
            AppUtils.reportError(MediaViewerFragment.class, "setCurrentItem:" + chatId +
                    "&" + messageId);
        }
    }

    /**
     * Saves the current file to the gallery with a toast that depends on image or video, or shows
     * an error toast when the file is gone. Permission is checked again because this is also
     * reached from onPermissionGranted. Any exception is reported under save.
     */
    final void openMedia() {
        try {
            if (!MessageController.getMediaMessages().isEmpty()) {

                Message2 message = MessageController.getMediaMessages().get(pager.getCurrentItem());

                String filePath = "";

                if (message != null && message.contentUri != null)
                    filePath = message.contentUri.replace("file://", "");

                File file = new File(filePath);
                if (file.exists()) {
                    if(PermissionManager.getInstance().checkStoragePermission(getActivity())){
                        AppUtils.saveToGallery(getContext(), file, message.title);
                        if ("msgImage".equalsIgnoreCase(message.title))
                            AppUtils.showToast(getActivity().getResources().getString(R.string.save_image_success));
                        else
                            AppUtils.showToast(getActivity().getResources().getString(R.string.save_video_success));
                    }
                } else {
                    AppUtils.showToast(getString(R.string.errorMsg));
                }
            }

        } catch (Exception e) {
            AppUtils.reportError(MediaViewerFragment.class, "save");
        }

    }

    /**
     * When a player fragment sits on the child back stack, back only closes it. Otherwise it
     * reactivates the chat cache and leaves the way the parent needs: pop and notify for
     * ComposeFragment, pop and exit the chat for ComposeServiceFragment, an immediate pop for
     * ComposeParent, and the activity's back press otherwise.
     */
    public void back() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            if (getChildFragmentManager().findFragmentById(R.id.exoplayer_container) instanceof ExoplayerFragment) {
                ((ExoplayerFragment) getChildFragmentManager().findFragmentById(R.id.exoplayer_container)).closeFragment();
            }
        } else {
            ChatroomCache.setActive(true);
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof ComposeFragment) {
                    ComposeFragment fragment = (ComposeFragment) getParentFragment();
                    if (fragment != null) {
                        getParentFragment().getChildFragmentManager().popBackStack();
                        fragment.onChildFragmentClosed();
                    }
                } else if (getParentFragment() instanceof ComposeServiceFragment) {
                    ComposeServiceFragment fragment = (ComposeServiceFragment) getParentFragment();
                    if (fragment != null) {
                        getParentFragment().getChildFragmentManager().popBackStack();
                        fragment.exitChat();
                    }
                } else if (getParentFragment() instanceof ComposeParent) {
                    getParentFragment().getChildFragmentManager().popBackStackImmediate();
                } else {
                    getActivity().onBackPressed();
                }
            } else {
                getActivity().onBackPressed();
            }
        }

    }

    @Override
    public void onDestroyView() {
        // The shared media list is cleared unless the parent is a ComposeParent, in which case it
        // is left as is.
        if (!(getParentFragment() instanceof ComposeParent)) {
            MessageController.clearMediaMessages();
        }

        // Unsubscribes this fragment, and the adapter if it is registered, so Frame events stop
        // reaching views that are being torn down.
        SmsApp.getClientConfig().unregister(this);
        if (SmsApp.getClientConfig().isRegistered(adapter)) {
            SmsApp.getClientConfig().unregister(adapter);
        }
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        adapter = null;
        System.gc();
    }

    /**
     * Acts only when the ring is not yet visible, so repeated events don't reset the progress to
     * 0. It switches the button to cancel mode.
     */
    public final void showDownloading() {
        if (progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(0f);
            actionButton.setVisibility(View.VISIBLE);
            actionIcon.setImageDrawable(cancelIcon);
            actionButton.setTag("cancel");
        }
    }

    /**
     * Hides the ring and offers download again. It is used for Frame flags -2, -1 and 8.
     */
    private void showDownloadState() {
        progressView.setVisibility(View.GONE);
        actionIcon.setImageDrawable(downloadIcon);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setTag("download");
    }

    /**
     * An image needs no button once downloaded, so the button is hidden with tag done. A video
     * gets the play icon and tag play.
     */
    public final void showPlayState() {
        progressView.setVisibility(View.GONE);
        if (MessageController.getMediaMessages().get(pager.getCurrentItem()).title.equals("msgImage")) {
            actionButton.setVisibility(View.GONE);
            actionButton.setTag("done");
        } else {
            actionButton.setTag("play");
            actionIcon.setImageDrawable(playIcon);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread. Each case acts only when the event's download id, or for flags 7
     * and 8 its id compared with the server id, matches the message now on screen, so events for
     * other pages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Frame frame) {

        final Message2 item = MessageController.getMediaMessages().get(pager.getCurrentItem());
        switch (frame.flags) {
            case -3:
                // file finished downloading
                if (frame.header.getDownloadId() == item.downloadId) {
                    item.visible = true;
                    item.contentUri = "file://" + frame.header.getFilePath();
                    showPlayState();
                    if (item.title.equals("msgImage")) {
                        for (int i = 0; i < 3; i++) {
                            ZoomableDraweeView zoomableDraweeView = (ZoomableDraweeView) pager.getChildAt(i).findViewById(R.id.photo_view);
                            if (item.serverId == (Long) zoomableDraweeView.getTag()) {
                                MediaPagerAdapter2.loadMedia(zoomableDraweeView, item);
                                break;
                            }
                        }
                    }
                }
                break;
            case -2:
                if (frame.header.getDownloadId() == item.downloadId) {
                    showDownloadState();
                }
                break;
            case -1:
                if (frame.header.getDownloadId() == item.downloadId) {
                    showDownloadState();
                }
                break;
            case 1:
                if (frame.header.getDownloadId() == item.downloadId) {
                    showDownloading();
                }
                break;
            case 2:
                if (frame.header.getDownloadId() == item.downloadId) {
                    showDownloading();
                }
                break;
            case 3:
                // download progress
                if (frame.header.getDownloadId() == item.downloadId) {
                    showDownloading();
                    // Progress is sent over total, so 250000 of 1000000 bytes gives 0.25. The tag
                    // is set again because showDownloading leaves it unchanged when the ring is
                    // already visible.
                    final float sent = frame.header.getSentBytes();
                    final float total = frame.header.getTotalBytes();
                    final Integer transId = frame.header.getTransferId();
                    actionButton.setTag("cancel");
                    progressView.setProgress(sent / total);
                }
                break;
            case 6:
                if (frame.header.getDownloadId() == item.downloadId) {
                    showDownloading();
                }
                break;
            case 7:
                // For the video the viewer opened on, the first such event starts playback once;
                // after that the button shows its play state.
                if (item != null && frame.id == item.serverId) {
                    if (item.title.equals("msgVideo")) {
                        if (item.localId == pendingVideoId && autoPlayVideo) {
                            autoPlayVideo = false;
                            playVideoList();
                        }

                    }
                    showPlayState();
                }
                break;
            case 8:
                if (item != null && frame.id == item.serverId) {
                    showDownloadState();
                }
                break;
        }
    }

    /**
     * Builds a playlist of every video entry whose local file exists and whose metadata reports a
     * video track, then opens the player activity at the current entry's index. Nothing happens
     * when the current entry has no contentUri or the list ends up empty. indexOf gives -1 if the
     * current entry was left out, and any failure shows the open-file error.
     */
    final void playVideoList() {

        if (!TextUtils.isEmpty(MessageController.getMediaMessages()
                .get(pager.getCurrentItem()).contentUri)) {
            try {
                int index = 0;
                List<String> uriList = new ArrayList<>();
                for (int i = 0; i < MessageController.getMediaMessages().size(); i++) {
                    Message2 message = MessageController.getMediaMessages().get(i);
                    if ("msgVideo".equalsIgnoreCase(message.title) && !TextUtils.isEmpty
                            (message.contentUri)) {
                        if (new File(message.contentUri.replace("file://", "")).exists()) {
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            mediaMetadataRetriever.setDataSource(getContext(), Uri.parse(Uri.decode(message.contentUri)));
                            String hasVideo = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                            // Only entries whose has-video metadata is yes are kept, so files
                            // without a video track are left out.
                            boolean isVideo = "yes".equals(hasVideo);
                            if (isVideo) {
                                uriList.add(message.contentUri);
                            }
                        }
                    }
                }

                if (uriList.size() == 0)
                    return;

                index = uriList.indexOf(MessageController.getMediaMessages()
                        .get(pager.getCurrentItem()).contentUri);
                String[] uris = new String[uriList.size()];
                uris = uriList.toArray(uris);
                this.startActivity(new Intent(mainActivity, ExoplayerActivity.class).putExtra
                        ("uri_list", uris).putExtra("position", index)
                        .setAction("com.google.android.exoplayer.demo.action.VIEW_LIST"));
                // Opens the player with no transition animation.
                mainActivity.overridePendingTransition(0, 0);
            } catch (Exception e) {
                AppUtils.showOpenFileError(getActivity(), "msgVideo");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionHelper with this fragment as the callback target, which
        // leads to onPermissionGranted or onPermissionDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onPermissionGranted(int requestCode) {
        // 112 is the storage permission request code
        if (requestCode == 112) {
            openMedia();
        }
    }

    @Override
    public final void onPermissionDenied(int requestCode,
                                         final List<String> perms) {
        // When the storage request is denied, shows an explanation dialog with a cancel button and
        // a positive button labelled to open settings, which carries the same request code.
        if (requestCode == 112) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this,
                    getString(R.string.permission_storage_description));
            alertDialogBuilder.negativeButton = getString(R.string.cancel);
            alertDialogBuilder.title = getString(R.string.need_permission);
            AlertDialogBuilder settingsBuilder = alertDialogBuilder.setPositiveButton(getString(R.string.open_settings));
            settingsBuilder.requestCode = requestCode;
            settingsBuilder.build().show();
        }
    }
}
