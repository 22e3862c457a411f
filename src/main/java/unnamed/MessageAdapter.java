/*
 * Turns the current chat's message list, held in MessageController, into RecyclerView rows,
 * choosing a custom cell or an inflated layout from each message's flags. It also routes taps on
 * those rows to the item listener, media and location screens, downloads, uploads, resends, bot
 * buttons and payment requests. Download and upload checks run off the main thread: cells, scroll
 * events and row attach events put entries on the auto-downloader queue of AudioPlaybackManager,
 * and a worker thread started in the constructor takes them one at a time. Deletions update the
 * in-memory list, local storage, pending jobs and transfers before a single delete request goes to
 * the server. Payment flows either call the payment endpoints directly or fetch a web token and
 * open a page with it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.TagConstraint;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ExoplayerActivity;
import com.pelbenix.messenger.activity.WalletActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Adv.AdsBaseCell;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.demo.Cell.BotCell;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.gotev.uploadservice.UploadService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Same object as soundPlayer; the constructor assigns both from its second argument.
     */
    public final SoundPlayer model;
    public final ComposeFragment fragment;
    /**
     * Taken from the fragment when the adapter is built. It is used for inflation, resources,
     * dialogs and starting activities, and openWebUrl casts it to Activity.
     */
    final Context context;
    /**
     * Gates the auto-download check the worker runs for plain RecyclerEntry items; any scroll
     * state change sets it to false.
     */
    public boolean autoDownload = true;
    /**
     * Loop condition of the worker thread. It is only tested between queue entries, so clearing it
     * ends the loop after the next entry has been taken.
     */
    public boolean running = true;
    public Thread worker;
    /**
     * Holders the worker walks when it takes a Long entry, asking for an auto-download check on
     * each cell's message by server id.
     */
    public ArrayList<RecyclerView.ViewHolder> boundHolders = new ArrayList<>();
    /**
     * Receives item clicks and long clicks; it may be null, and taps that only forward to it then
     * do nothing.
     */
    public OnItemActionListener listener;
    /**
     * Set in onAttachedToRecyclerView; refreshCell finds visible holders through it.
     */
    public RecyclerView recyclerView;
    /**
     * Link opened from the last general bot link button. The identifier lookup callbacks read this
     * field when the response arrives, so another button tap before then changes which link they
     * open.
     */
    String pendingUrl;

    // The player of the send sound, as the cells read it.
    public final SoundPlayer soundPlayer;
    // How the cells detect taps: single taps fire at once instead of waiting for a double tap.
    public final TouchSettings host = new TouchSettings();
    /**
     * Alias of host: both fields hold the one TouchSettings instance, so a change made through
     * either is seen through the other.
     */
    public final TouchSettings settings = host;
    // Paging state of the chat screen's history loader.
    public boolean isLoading;
    public boolean loading;
    public Thread loaderThread;

    /**
     * Expects an attached fragment, since the context comes from it. The worker thread starts at
     * the end, so queue entries are taken as soon as the adapter exists.
     */
    public MessageAdapter(ComposeFragment fragment, SoundPlayer model) {

        // Creates the shared download queue once, before the worker below takes from it; later
        // adapters reuse the existing queue.
        if (AudioPlaybackManager.getInstance().autoDownloader == null)
            AudioPlaybackManager.getInstance().initAutoDownloader();

        this.context = fragment.getContext();
        this.model = model;
        this.soundPlayer = model;
        this.fragment = fragment;
        // Theme drawables are set up before onCreateViewHolder builds any cell.
        ThemeDrawables.init(context);

        running = true;
        // Consumes the download/upload requests queued by the cells
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        // Each pass blocks in takeFirst until an entry arrives, then branches on
                        // its type. Entries that are none of the three types below are taken and
                        // dropped without action.
                        final Object entry = AudioPlaybackManager.getInstance().autoDownloader.getQueue().takeFirst();
                        if (entry instanceof RecyclerEntry) {
                            final RecyclerEntry item = (RecyclerEntry) entry;
                            // A non-null flag marks an explicit download request, as the download
                            // buttons enqueue with Boolean false, and the transfer starts
                            // directly.
                            if (item.flag != null) {
                                AudioPlaybackManager.getInstance().startDownload(item.item, item.flag);
                            } else if (!TextUtils.isEmpty(item.item.message) || (item.item.flags != 2 && !ChannelManager.getCurrentChatroom().isPinned)) {
                                    // Reached for items that have a URL, or that are not flags 2
                                    // while the current chat is not pinned: a download status
                                    // check always runs, and an auto-download check runs only
                                    // until scrolling turns autoDownload off.
                                    AudioPlaybackManager.getInstance().checkDownloadStatus(item.item);
                                    if (autoDownload)
                                        AudioPlaybackManager.getInstance().checkAutoDownloadStatus(item.item, ChannelManager.getCurrentChatroomId());
                            } else {
                                // Everything else is an item with no URL that is flags 2 or sits
                                // in a pinned chat; these are treated as outgoing uploads.
                                checkUploadStatus(item.holder, item.item.downloadId);
                            }
                        } else if (entry instanceof Long) {
                            // A Long is the marker the scroll listener enqueues when scrolling
                            // settles. Every holder in boundHolders is rechecked, and a failure on
                            // one holder is logged without stopping the rest.
                            for (RecyclerView.ViewHolder viewHolder : boundHolders) {
                                try {
                                    AudioPlaybackManager.getInstance().checkAutoDownloadStatus(null, ChannelManager.getCurrentChatroomId(), ((BaseCell) viewHolder.itemView).messageObject.serverId);
                                } catch (Exception e) {
                                    AppUtils.logError(AudioPlaybackManager.class, "onAttachedToRecyclerView - >");
                                }
                            }
                        } else if (entry instanceof Exception) {
                            AppUtils.logError(AudioPlaybackManager.class, "onBindViewHolder -> voice server info");
                        }
                    } catch (Exception e) {
                        // Logging and looping on keeps the worker alive after any failure,
                        // including an interrupt while it waits in takeFirst.
                        AppUtils.logError(AudioPlaybackManager.class, "RunThread");
                    }
                }
            }
        });
        worker.start();
    }

    /**
     * View types come from getItemViewType. Codes 100 to 400 build custom cells wrapped in
     * GroupItemViewHolder, and any other nonzero type is a layout resource id that is inflated.
     * Any exception during creation returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 is what getItemViewType gives for an empty list or an unknown flag.
        if (viewType == 0) {
            return null;
        }

        try {

            if (viewType == 100) {
                // Types 100 and 200 both build a BaseCell; bindCellData gets true for 100 (flags
                // 2) and false for 200 (flags 1). Each cell keeps a back reference to its holder,
                // which the listeners use to find the row position.
                BaseCell cell = new BaseCell(context, this).bindCellData(true, baseCellListener);
                GroupItemViewHolder holder = new GroupItemViewHolder(this, cell);
                cell.holder = holder;
                return holder;
            }

            if (viewType == 200) {
                BaseCell cell = new BaseCell(context, this).bindCellData(false, baseCellListener);
                GroupItemViewHolder holder = new GroupItemViewHolder(this, cell);
                cell.holder = holder;
                return holder;
            }

            if (viewType == 300) {
                // Flags 11 rows are bot cells whose button taps go to botListener.
                BotCell botCell = new BotCell(context, fragment, this).setActionListener(botListener);
                GroupItemViewHolder holder = new GroupItemViewHolder(this, botCell);
                botCell.viewHolder = holder;
                return holder;
            }

            if (viewType == 400) {
                // Flags 4 rows are ad cells whose taps go to adsListener.
                AdsBaseCell cell = new AdsBaseCell(context, this).setClickListener(adsListener);
                GroupItemViewHolder holder = new GroupItemViewHolder(this, cell);
                cell.holder = holder;
                return holder;
            }

            // Any other type is a layout id returned by getItemViewType for flags 3, 8, 5 or 9.
            XmlResourceParser layout = context.getResources().getLayout(viewType);

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(layout, parent, false);

            // Flags 8 rows get OwnedViewHolder, flags 3 MessageViewHolder, flags 5
            // HiddenViewHolder2 and flags 9 TextViewHolder2. The casts in onBindViewHolder for
            // flags 9 and 3 rely on this pairing.
            switch (viewType) {
                case R.layout.compose_item_message_sent:
                    return new OwnedViewHolder(this, view);

                case R.layout.compose_item_message_received:
                    return new MessageViewHolder(this, view);

                case R.layout.compose_item_message_hidden:
                    return new HiddenViewHolder2(this, view);

                case R.layout.compose_item_message_text:
                    return new TextViewHolder2(this, view);
            }

            // A layout id without a holder class here is replaced by a plain empty View, so
            // binding has nothing of its own to fill.
            view = new View(context);
            return new GroupItemViewHolder(this, view);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Binds one row. Custom cells bind themselves; layout rows first work out whether a date
     * header is needed, then fill content only for flags 9 and 3. Any failure is logged and leaves
     * the row as it was.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            Message2 item = MessageController.getMessageAt(position);

            // Custom cells return straight after binding and skip the header logic below.
            if (holder.itemView instanceof BaseCell) {
                ((BaseCell) holder.itemView).bindMessage(item);
                return;
            } else if (holder.itemView instanceof BotCell) {
                ((BotCell) holder.itemView).bind(item, position);
                return;
            } else if (holder.itemView instanceof AdsBaseCell) {
                ((AdsBaseCell) holder.itemView).bindMessage(item);
                return;
            }

            // noTitle true means the date header is shown. The first row always shows it. For
            // other rows the answer is cached in wasShown, so the backward search below runs once
            // per message until deleteMessages clears the cache.
            boolean noTitle = true;

            if (position != 0) {
                try {
                    if (item.wasShown != null) {
                        noTitle = item.wasShown;
                    } else {
                        noTitle = false;
                        // Walks back to the nearest row that is not deleted. For example, at
                        // position 5 with rows 4 and 3 deleted, row 2 is compared. If every earlier
                        // row is deleted, noTitle stays false and the cache stays null.
                        for (int i = position - 1; i >= 0; i--) {
                            Message2 item2 = (Message2) MessageController.getCurrentMessages().get(i);

                            // Rows titled deleted, in any letter case, are passed over.
                            if (!"deleted".equalsIgnoreCase(item2.title)) {
                                if (AppUtils.isSameDay(item2.dateValue, item.dateValue)) {
                                    noTitle = false;
                                    item.wasShown = false;
                                } else {
                                    noTitle = true;
                                    item.wasShown = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while looking back hides the header.
                    noTitle = false;
                }
            }

            TextView label;
            switch (item.flags) {
                case 9:
                    // Flags 9 rows are the unread-messages divider.
                    label = ((TextViewHolder2) holder).label;
                    label.setText(R.string.unread_messages);
                    break;
                case 3:

                    // Flags 3 rows use the received layout and text built by
                    // ServiceMessageFormatter.
                    MessageViewHolder vhOwned = (MessageViewHolder) holder;

                    vhOwned.emojiText.setText(item.path);
                    if (noTitle) {
                        vhOwned.titleText.setVisibility(View.VISIBLE);
                        vhOwned.titleText.setText(AppUtils.formatDate(item.dateValue));
                    } else {
                        vhOwned.titleText.setVisibility(View.GONE);
                    }

                    // consumed marks a row checked for deletion. A checked row gets the first
                    // theme color's red, green and blue with alpha 0x33 (51 of 255); an unchecked
                    // row is fully transparent.
                    vhOwned.container.setBackgroundColor(item.consumed ? Color.argb(Color.alpha(0x33000000), Color.red(AppUtils.getThemeColors(context)[0]), Color.green(AppUtils.getThemeColors(context)[0]), Color.blue(AppUtils.getThemeColors(context)[0])) : Color.parseColor("#00000000"));
                    vhOwned.container.setTag(Long.valueOf(item.serverId));

                    // The formatted text is built once and cached on the message; it is rebuilt
                    // only while the cache is empty.
                    if (TextUtils.isEmpty(item.spannedTitle)) {
                        item.spannedTitle = new ServiceMessageFormatter().formatMessage(ChannelManager.getChatroom(item.groupId), item);
                    }

                    // LinkMovementMethod makes link spans in the formatted text tappable. This
                    // text replaces the plain path set a few lines above.
                    vhOwned.emojiText.setMovementMethod(LinkMovementMethod.getInstance());
                    vhOwned.emojiText.setText(item.spannedTitle == null ? "" : item.spannedTitle, TextView.BufferType.SPANNABLE);
                    break;
            }
        } catch (Exception e) {
            AppUtils.logError(MessageAdapter.class, "onBindViewHolder");
        }
    }

    /**
     * Keeps the RecyclerView for refreshCell and watches scrolling. Any state change turns off
     * auto-download checks, and settling to idle enqueues a Long marker so the worker rechecks the
     * bound cells.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                autoDownload = false;
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    AudioPlaybackManager.getInstance().autoDownloader.enqueue(Long.valueOf(1));
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Each time a row appears, a SlotPair of its position, the message before it and its own
     * message is queued for the worker after a 100 ms delay on the controller's task queue. The
     * position is read before the delay, so the rows may have moved by the time the entry is
     * handled.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        final int position = getPosition(holder);

        final SlotPair slot = new SlotPair(position, MessageController.getMessageAt(position - 1), MessageController.getMessageAt(position));

        MessageController.getTaskQueue().postDelayed(new Runnable() {
            @Override
            public void run() {
                AudioPlaybackManager.getInstance().autoDownloader.enqueue(slot);
            }
        }, 100);
    }

    /**
     * Both branches return the list size, so an empty list gives 0.
     */
    @Override
    public int getItemCount() {
        if (MessageController.getMessageList().size() == 0)
            return 0;
        else
            return MessageController.getMessageList().size();
    }

    /**
     * Maps message flags to view types: layout ids for 3 (received), 8 (sent), 5 (hidden) and 9
     * (text), and the fixed codes 400, 300, 100 and 200 for flags 4, 11, 2 and 1. Any other flag,
     * and an empty list, gives 0, for which onCreateViewHolder returns null.
     */
    @Override
    public int getItemViewType(int position) {
        if (MessageController.getMessageList().size() == 0)
            return 0;
        else {
            Message2 item = (Message2) MessageController.getCurrentMessages().get(position);

            switch (item.flags) {
                case 3:
                    return R.layout.compose_item_message_received;
                case 8:
                    return R.layout.compose_item_message_sent;
                case 5:
                    return R.layout.compose_item_message_hidden;
                case 4:
                    return 400;
                case 11:
                    return 300;
                case 2:
                    return 100;
                case 1:
                    return 200;
                case 9:
                    return R.layout.compose_item_message_text;
                default:
                    return 0;
            }
        }
    }

    /**
     * Clears the checked mark on every message and refreshes only the rows that had it; three
     * checked rows mean three cell updates.
     */
    public final void uncheckAll() {
        for (int i = 0; i < MessageController.getMessageList().size(); i++) {
            if (MessageController.getMessageAt(i).consumed) {
                MessageController.getMessageAt(i).consumed = false;
                refreshCell(i);
            }
        }
    }

    /**
     * Deletes either every checked row (isAll) or the single row at position. Rows with a positive
     * state are marked deleted locally and their server ids collected; rows with state 0 or below
     * are removed from storage outright. One delete request carrying deleteForAll is sent only
     * when server ids were collected. The method returns false on every path.
     */
    public final boolean deleteMessages(boolean isAll, int position, boolean deleteForAll) {

        try {

            JSONArray ids = new JSONArray();

            if (isAll) {

                int size = MessageController.getMessageList().size();
                Message2 item;

                ArrayList<Long> groupIds = new ArrayList<>();

                // Walks from the end so that removing a row never shifts the indices still to be
                // visited. Rows already titled deleted are skipped.
                for (int i = (size - 1); i >= 0; i--) {
                    item = MessageController.getMessageAt(i);
                    if (item.consumed && !item.title.equals("deleted")) {
                        if (item.getState() > 0) {
                            // The server id is narrowed to int for the request array.
                            ids.put((int) item.serverId);
                            MessageController.markMessageDeleted(ChannelManager.getCurrentChatroomId(), item.localId);
                        } else
                            MessageController.removeMessage(ChannelManager.getCurrentChatroomId(), item.localId, item.downloadId);

                        // Any download or upload registered for the row's file is stopped, and
                        // background jobs tagged with its local id are cancelled, before the row
                        // leaves the list.
                        if (SmsApp.getInstance().getChatViews().get(item.downloadId) != null)
                            DownloadManager.getInstance().cancelDownload(item.downloadId);

                        if (SmsApp.getInstance().getViewHolder(item.downloadId) != null) {
                            UploadService.stopUpload(String.valueOf(item.downloadId));
                        }

                        JobManagerFactory.getInstance();
                        JobManagerFactory.getManager(JobManagerFactory.priorityLow).cancelJobsInBackground(null, TagConstraint.ANY, String.valueOf(item.localId));

                        groupIds.add(item.localId);
                        MessageController.getMessageList().remove(item);
                        // The row that now sits at index i, the one that followed the removed row,
                        // has its header cache cleared so its date header is recomputed against
                        // its new predecessor.
                        MessageController.getMessageAt(i).wasShown = null;
                    }
                }

                // The collected local ids go to a cleanup task posted on the controller's task
                // queue.
                OfflineCleanupTask task = new OfflineCleanupTask(groupIds, 1);
                MessageController.getTaskQueue().postDelayed(task, 0L);

                // Saves the chat's new last message. Both flags tell whether the deleted local ids
                // included the chat's chatId.
                ChannelManager.queueMessageSave(ChannelManager.getCurrentChatroomId(), MessageController.getLastMessage(), groupIds.contains(ChannelManager.getCurrentChatroom().info.chatId), groupIds.contains(ChannelManager.getCurrentChatroom().info.chatId));

            } else {
                Message2 message = MessageController.getMessageAt(position);
                if (message.getState() > 0) {
                    ids.put((int) message.serverId);
                    MessageController.markMessageDeleted(ChannelManager.getCurrentChatroomId(), message.localId);
                } else
                    MessageController.removeMessage(ChannelManager.getCurrentChatroomId(), message.localId, message.downloadId);
                MessageController.getMessageList().remove(message);

                JobManagerFactory.getInstance();
                JobManagerFactory.getManager(JobManagerFactory.priorityLow).cancelJobsInBackground(null, TagConstraint.ANY, String.valueOf(message.localId));

                // Same save as above, with the flags comparing this one message's local id with
                // the chat's chatId.
                ChannelManager.queueMessageSave(ChannelManager.getCurrentChatroomId(), MessageController.getLastMessage(), message.localId == (ChannelManager.getCurrentChatroom().info.chatId), message.localId == (ChannelManager.getCurrentChatroom().info.chatId));

                // As in the loop above, the row that moved into position has its header cache
                // cleared.
                MessageController.getMessageAt(position).wasShown = null;
            }

            // The whole list is redrawn because rows may have been removed at scattered positions.
            notifyDataSetChanged();

            if (ids.length() > 0) {
                try {
                    // A failed send is logged; the local deletion has already happened and is not
                    // undone.
                    CommandSender.getInstance().sendDelete(ChannelManager.getChatroom(ChannelManager.getCurrentChatroomId()), ids, deleteForAll);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        } catch (Exception e) {
            AppUtils.logError(MessageAdapter.class, "deleteAllChecked");
        }
        return false;
    }

    /**
     * Prefers the adapter position, which reflects pending data changes, and falls back to the
     * layout position if that call throws. An unbound holder yields -1 (RecyclerView.NO_POSITION),
     * which onCellRecycled checks for.
     */
    static int getPosition(final RecyclerView.ViewHolder holder) {

        try {
            return holder.getAdapterPosition();
        } catch (final Exception e) {
            return holder.getLayoutPosition();
        }
    }

    /**
     * Updates only the checked look of a visible BaseCell without rebinding it. If no holder is
     * found for the position, the view is not a BaseCell, or the RecyclerView is not attached yet,
     * the exception path falls back to notifyItemChanged, which rebinds the row.
     */
    public final void refreshCell(int position) {
        try {
            ((BaseCell) recyclerView.findViewHolderForAdapterPosition(position).itemView).updateCheckedState();
        } catch (Exception e) {
            notifyItemChanged(position);
            AppUtils.logError(MessageAdapter.class, "notifyItemLongClick");
        }
    }

    /**
     * Routes every BaseCell event. In a secret chat most events become a plain item click on the
     * listener; outside one, each event does its own work.
     */
    BaseCellListener baseCellListener = new BaseCellListener() {

        @Override
        public void onCellClick(BaseCell cell) {
            final int position = getPosition(cell.getViewHolder());
            if (listener != null)
                listener.onItemClick(position, cell);
        }

        // Gives haptic feedback, then treats a long press on a flags 3 row as an ordinary click,
        // so those rows never reach onItemLongClick.
        @Override
        public void onCellLongClick(BaseCell cell) {
            final int position = getPosition(cell.getViewHolder());
            cell.getViewHolder().itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            if (cell.messageObject.flags == 3) {
                if (listener != null)
                    listener.onItemClick(position, cell);
            } else {
                if (listener != null)
                    listener.onItemLongClick(position, cell);
            }
        }

        // A secret chat turns a double tap into an item click. Otherwise, with a listener set and
        // a like view present, the heart animation plays with a damped oscillation.
        @Override
        public void onCellDoubleClick(BaseCell cell) {
            final int position = getPosition(cell.getViewHolder());

            if (listener != null) {
                if (fragment.isSecret)
                    listener.onItemClick(position, cell);
                else if (cell.getTvLike() != null) {
                    final TextView textView = cell.getTvLike();
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.heart_animation);
                    animation.setInterpolator(new DampedOscillationInterpolator());
                    textView.startAnimation(animation);
                }
            }

            // The like toggle is independent of the branch above and of the listener. It needs a
            // like view, a message the server knows (state above 0), and a chat whose flagB is
            // false.
            if (!ChannelManager.getCurrentChatroom().flagB && cell.getTvLike() != null && cell.messageObject.getState() > 0)
                MessageController.toggleMessageLike(cell.messageObject);
        }

        // Opens a media message in the viewer. Messages without a content URI are ignored, as are
        // taps while the cell's progress view is visible.
        @Override
        public void onCellMenu(BaseCell cell) {
            AppUtils.hideKeyboard();

            if (TextUtils.isEmpty(cell.messageObject.contentUri))
                return;

            if (!TextUtils.isEmpty(cell.messageObject.contentUri) || (new File(cell.messageObject.contentUri.replace("file://", "")).exists())) {

                if (cell.progressView != null && cell.progressView.getVisibility() == View.VISIBLE)
                    return;

                try {
                    if (!fragment.isSecret) {
                        // When the file is not yet on the device, the cell is marked not visible,
                        // redrawn, and a download check starts instead of the viewer.
                        if (AudioPlaybackManager.getInstance().isFileAvailable(cell.messageObject)) {
                            AppUtils.hideKeyboard(fragment.getView());

                            MediaViewerFragment mediaViewerDialog = new MediaViewerFragment();
                            Bundle args = new Bundle();
                            // -1 means there is no local id, so the viewer gets the server id
                            // instead.
                            if (cell.messageObject.localId != -1)
                                args.putLong("mId", cell.messageObject.localId);
                            else
                                args.putLong("serverId", cell.messageObject.serverId);

                            args.putLong("chId", ChannelManager.getCurrentChatroom().groupId);
                            mediaViewerDialog.setArguments(args);
                            fragment.hideKeyboard();
                            FragmentTransaction mTransaction = fragment.getChildFragmentManager().beginTransaction();
                            mTransaction.addToBackStack("MediaViewerFragment");
                            mTransaction.replace(R.id.container, mediaViewerDialog, "MediaViewerFragment_TAG").commit();
                            AppUtils.logEvent("openImage");
                        } else {
                            cell.messageObject.visible = false;
                            notifyItemChanged(cell.getViewHolder().getAdapterPosition());
                            AudioPlaybackManager.getInstance().checkDownloadStatus(cell.messageObject);
                        }
                    } else {
                        if (listener != null)
                            listener.onItemClick(getPosition(cell.getViewHolder()), cell);
                    }
                } catch (Exception e) {
                    AppUtils.logError(AudioPlaybackManager.class, "image_onclick");
                }
            }
        }

        // Dispatches on the tag of the tapped child view. In a secret chat, or for an untagged
        // view, the tap becomes an item click.
        @Override
        public void onCellViewClick(BaseCell cell, View view) {

            if (!fragment.isSecret && view.getTag() != null)
                switch (view.getTag().toString()) {
                    case "play":

                        // Only files already on the device are opened; otherwise the same hide,
                        // redraw and download check as in onCellMenu runs. Videos open only once
                        // the server knows the message (state above 0).
                        if (AudioPlaybackManager.getInstance().isFileAvailable(cell.messageObject)) {
                            if (cell.messageObject.getState() > 0 && cell.getMsgType().equals("msgVideo"))
                                openVideo(cell.messageObject.contentUri, cell.getMsgType(), cell.messageObject.localId, cell.messageObject.serverId);
                            else if (cell.getMsgType().equals("msgAudio") || cell.getMsgType().equals("msgVoice"))
                                AudioPlaybackManager.getInstance().playAudio(cell.messageObject);
                            else if (cell.getMsgType().equals("msgFile")) {
                                try {
                                    final File file = new File(cell.messageObject.contentUri.replace("file://", ""));

                                    JSONObject data = new JSONObject(cell.messageObject.path);

                                    String extension = getFileExtension(data.getString("filename"));
                                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                                    Intent intent = new Intent(Intent.ACTION_VIEW);

                                    // An extension with no known MIME type falls back to
                                    // text/plain here.
                                    if (mimeType != null)
                                        intent.setDataAndType(Uri.fromFile(file), mimeType);
                                    else
                                        intent.setDataAndType(Uri.fromFile(file), "text/plain");

                                    Uri uri;

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        uri = FileProvider.getUriForFile(fragment.getActivity(), "com.ringmsg.im.provider", file);
                                    } else {
                                        uri = Uri.fromFile(file);
                                    }
                                    intent.setDataAndType(uri, mimeType);

                                    // Any failure, such as bad JSON in path or no app for the
                                    // type, ends in a toast.
                                    fragment.getActivity().startActivityForResult(intent, 100);
                                } catch (Exception e) {
                                    AppUtils.showToast(context.getString(R.string.unable_to_open_file));
                                }
                            }
                        } else {
                            cell.messageObject.visible = false;
                            notifyItemChanged(cell.getViewHolder().getAdapterPosition());
                            AudioPlaybackManager.getInstance().checkDownloadStatus(cell.messageObject);
                        }

                        break;

                    case "cancel":
                        // A message URL means a download, which is stopped. Without one the row is
                        // an outgoing upload: it is shown failed, unregistered, its upload
                        // stopped, its send action cancelled by the key groupId_downloadId (group
                        // 12 and file 7 give 12_7), and the row deleted through deleteMessages
                        // with deleteForAll false.
                        if (!TextUtils.isEmpty(cell.messageObject.message) && cell.messageObject.message != null) {
                            AudioPlaybackManager.getInstance().stopDownload(cell.messageObject, false);
                        } else {
                            try {
                                cell.showFailedState();
                                SmsApp.getInstance().removeViewHolder(cell.messageObject.downloadId);
                                UploadService.stopUpload(String.valueOf(cell.messageObject.downloadId));
                                final String messageId = String.valueOf(cell.messageObject.groupId) + "_" + String.valueOf(cell.messageObject.downloadId);
                                CommandSender.getInstance().cancelAction(messageId);
                                deleteMessages(false, getPosition(cell.getViewHolder()), false);
                            } catch (Exception e) {
                                ErrorLogger.logException(e);
                            }
                        }
                        break;

                    // upload resends through retryMessage. download queues an explicit request,
                    // which the worker passes straight to startDownload because its flag is
                    // non-null.
                    case "upload":
                        cell.refreshDownloadState();
                        retryMessage(cell);
                        break;

                    case "download":
                        cell.refreshDownloadState();
                        AudioPlaybackManager.getInstance().autoDownloader.enqueue(new RecyclerEntry(cell.messageObject, Boolean.valueOf(false)));
                        break;
                }
            else if (listener != null)
                listener.onItemClick(getPosition(cell.getViewHolder()), cell);
        }

        // This and the next two view-level gestures share one rule: a secret chat turns them into
        // an item click on the cell, other chats into a long click carrying the tapped view.
        @Override
        public void onCellViewLongClick(BaseCell cell, View view) {
            final int position = getPosition(cell.getViewHolder());
            if (listener != null)
                if (fragment.isSecret)
                    listener.onItemClick(position, cell);
                else
                    listener.onItemLongClick(position, view);
        }

        @Override
        public void onCellViewDoubleClick(BaseCell cell, View view) {
            final int position = getPosition(cell.getViewHolder());

            if (listener != null)
                if (fragment.isSecret)
                    listener.onItemClick(position, cell);
                else
                    listener.onItemLongClick(position, view);
        }

        @Override
        public void onCellViewMenu(BaseCell cell, View view) {
            final int position = getPosition(cell.getViewHolder());

            if (listener != null)
                if (fragment.isSecret)
                    listener.onItemClick(position, cell);
                else
                    listener.onItemLongClick(position, view);
        }

        // Opens a shared location, but only with a listener set, while online, with location
        // permission granted and no location fragment already present, so repeated taps do not
        // stack screens. The path holds either JSON with lat and long as strings or plain text.
        @Override
        public void onCellDetached(BaseCell cell) {
            final int position = getPosition(cell.getViewHolder());
            if (listener != null)

                if (fragment.isSecret)
                    listener.onItemClick(position, cell);
                else if (AppUtils.isOnline(context)) {
                    if (TextUtils.isEmpty(cell.messageObject.path))
                        return;

                    if (PermissionManager.getInstance().hasLocationPermission(fragment.getActivity()) && fragment.getChildFragmentManager().findFragmentByTag(LocationFragment.class.getSimpleName()) == null) {


                        try {
                            JSONObject data = new JSONObject(cell.messageObject.path);

                            fragment.getChildFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.fade_in, R.anim.fade_out)
                                    .replace(R.id.container, LocationFragment.newInstance(Double.parseDouble(data.getString("lat")), Double.parseDouble(data.getString("long")), cell.messageObject.locationLabel), LocationFragment.class.getSimpleName())
                                    .addToBackStack(LocationFragment.class.getSimpleName())
                                    .commit();

                        } catch (Exception e) {
                            // plain "lat,long" text
                            String[] coords = cell.messageObject.path.split(",");
                            // For example 35.7,51.4 splits into latitude 35.7 and longitude 51.4;
                            // text with no comma uses its single number for both.
                            fragment.getChildFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.fade_in, R.anim.fade_out)
                                    .replace(R.id.container, LocationFragment.newInstance(Double.parseDouble(coords[0]), Double.parseDouble(coords.length > 1 ? coords[1] : coords[0]), cell.messageObject.locationLabel), LocationFragment.class.getSimpleName())
                                    .addToBackStack(LocationFragment.class.getSimpleName())
                                    .commit();
                        }
                    }
                }
        }

        // Skips cells that are no longer bound (position -1). Otherwise, with a listener set, a
        // secret chat gets an item click and other chats resend the message through retryMessage.
        @Override
        public void onCellRecycled(BaseCell cell) {
            try {
                final int position = getPosition(cell.getViewHolder());

                if (position != -1) {
                    if (listener != null) {
                        if (fragment.isSecret)
                            listener.onItemClick(position, cell);
                        else
                            retryMessage(cell);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }

        // Reads name and phone from the JSON in path and opens the contact creation screen;
        // commitAllowingStateLoss lets the commit go through even after the activity state was
        // saved. Missing fields or bad JSON are only logged.
        @Override
        public void onCellAttached(BaseCell cell) {
            try {
                String name = new JSONObject(cell.messageObject.path).getString("name");
                String phoneNo = new JSONObject(cell.messageObject.path).getString("phone");

                ChannelManager.setActive(false);
                fragment.getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.fade_in, R.anim.fade_out)
                        .replace(R.id.container, ContactCreateFragment.newInstance(name, phoneNo), ContactCreateFragment.TAG)
                        .addToBackStack(ContactCreateFragment.TAG)
                        .commitAllowingStateLoss();

            } catch (Exception e) {
                AppUtils.logError(MessageAdapter.class, "addContactClick");
            }

        }
    };

    /**
     * Handles bot keyboard buttons by kind: 0 opens a link, 1 sends a trigger to the server, and 2
     * asks the user to confirm a payment.
     */
    BotButtonListener botListener = new BotButtonListener() {
        @Override
        public void onBotButtonClick(final ItemInfo itemInfo, BotCell cell) {
            switch (itemInfo.kind) {
                case 0:
                    // A button with an empty path does nothing.
                    if (!TextUtils.isEmpty(itemInfo.path)) {

                        // Read before branching; it decides between the native wallet screen and
                        // the web page.
                        final String paymentMethod = SecurePreferences.getString("method_wallet", "");

                        if (itemInfo.path.toLowerCase().contains("gapinvoice")) {

                            String invoice = itemInfo.path.toLowerCase().replace("gapinvoice://", "");

                            // Expects invoice/sign after the scheme; a link without a slash does
                            // nothing.
                            final String[] parts = invoice.split("/");

                            if (parts.length > 1) {
                                checkInvoice(parts[0], parts[1]);
                            }
                        } else if (itemInfo.path.toLowerCase().contains(ApiConfig.walletUrl.toLowerCase()) && isWalletHost(itemInfo.path)) {

                            // Wallet links must contain the wallet URL and also have exactly its
                            // host, as isWalletHost checks. The native WalletActivity opens when
                            // the build flag is set with a stored payment method other than the
                            // forced-web value, or when WalletActivity's installed-app check
                            // fails. A build without the flag, or a stored forced-web value, opens
                            // the page instead. A flagged build with no stored method does
                            // neither.
                            if ((SmsApp.isCafeBazaarBuild && !TextUtils.isEmpty(paymentMethod) && !paymentMethod.equalsIgnoreCase("mihanpayment_force")) || !WalletActivity.isBazaarInstalled()) {
                                context.startActivity(new Intent(context, WalletActivity.class));
                            } else if (!SmsApp.isCafeBazaarBuild || (!TextUtils.isEmpty(paymentMethod) && paymentMethod.equalsIgnoreCase("mihanpayment_force"))) {

                                String url = itemInfo.path;

                                if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
                                    url = "http://" + url;

                                // The page opens through openWebUrl, which appends a web token.
                                openWebUrl(url);
                            }
                        } else {
                            pendingUrl = itemInfo.path;

                            if (!pendingUrl.toLowerCase().startsWith("http://") && !pendingUrl.toLowerCase().startsWith("https://"))
                                pendingUrl = "http://" + pendingUrl;

                            String domain = AppUtils.extractHost(pendingUrl);
                            String[] parts = pendingUrl.split("/");

                            if ("gap.im".equals(domain.toLowerCase()) && parts.length == 4 && AppUtils.isValidIdentifier(parts[parts.length - 1], 4, false)) {

                                try {
                                    // The identifier is URL-encoded as UTF-8 before it goes into
                                    // the query string.
                                    String identifier = URLEncoder.encode(parts[parts.length - 1], "utf-8");

                                    String apiUrl = ApiConfig.baseUrl + "/detect_identifier.json?identifier=" + identifier;

                                    ServiceHandler sh = new ServiceHandler();
                                    sh.get(apiUrl, 0, new ResponseCallback() {

                                        @Override
                                        public void onSuccess(Result result) {
                                            try {
                                                String title = "";

                                                Object obj = IdentifierResolver.parseResponse(result.message);

                                                AppUtils.openIdentifier(fragment.getActivity(), null, obj, pendingUrl, 0, 0, title);
                                            } catch (Exception e) {
                                                ErrorLogger.logException(e);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Result result) {
                                            // If the lookup fails, the link opens as an ordinary
                                            // page.
                                            ToastHelper.openLink(context, pendingUrl);
                                        }

                                    });
                                } catch (Exception e) {
                                    ErrorLogger.logException(e);
                                }

                            } else {
                                // Other links are percent-decoded before opening.
                                String finalUrl = Uri.decode(pendingUrl);
                                ToastHelper.openLink(context, finalUrl);
                            }
                        }
                    }
                    break;
                case 1: {
                    try {
                        // The message this button belongs to is the row just above the bot cell,
                        // so its server id is read at position - 1. Any failure, including a bot
                        // cell in the first row, is dropped silently.
                        final long messageId = MessageController.getMessageAt(getPosition(cell.getViewHolder()) - 1).serverId;
                        CommandSender.getInstance().sendTriggerButton(ChannelManager.getCurrentChatroom(), messageId, itemInfo.url);

                    } catch (Exception e) {
                    }
                    break;
                }
                case 2: {

                    // Shows the price with a currency word chosen from label, matched ignoring
                    // case: count 5000 with label USD shows 5000 and the currency_usd string. An
                    // unknown label leaves resId at 0 and the currency empty.
                    final int price = itemInfo.count;
                    int resId = -1;
                    switch (itemInfo.label.toLowerCase()) {
                        case "irt":
                            resId = R.string.currency_irt;
                            break;
                        case "irr":
                            resId = R.string.currency_irr;
                            break;
                        case "coin":
                            resId = R.string.currency_coin;
                            break;
                        case "usd":
                            resId = R.string.currency_usd;
                            break;
                        case "eur":
                            resId = R.string.currency_euro;
                            break;
                        default:
                            resId = 0;
                            break;
                    }

                    String currency = "";

                    if (resId > 0)
                        currency = context.getString(resId);

                    final String content = context.getString(R.string.pay_content, price, currency);

                    AppUtils.createDialog(context)
                            .title(itemInfo.title)
                            .content(content)
                            .canceledOnTouchOutside(false)
                            .positiveText(R.string.action_yes)
                            .negativeText(R.string.action_no)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Confirming starts payItem; declining posts a
                                    // ButtonsRefreshEvent through the client config.
                                    payItem(itemInfo);
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    SmsApp.getClientConfig().post(new ButtonsRefreshEvent());
                                }
                            })
                            .show();
                    break;
                }

            }
        }
    };

    /**
     * Handles taps on ad cells by tag. play opens a video ad that has a non-empty content URI in
     * ExoplayerActivity with no transition animation; play on other ad types does nothing. cancel
     * stops the download, and download queues an explicit request for the worker.
     */
    AdsClickListener adsListener = new AdsClickListener() {
        @Override
        public void onAdClick(AdsBaseCell cell, View view) {
            switch (view.getTag().toString()) {
                case "play":
                    if (cell.messageObject.title.equals("msgVideo")) {
                        ComposeFragment composeFragment = fragment;
                        String path = cell.messageObject.contentUri;

                        if (!TextUtils.isEmpty(path)) {
                            composeFragment.startActivity(new Intent(composeFragment.activity, ExoplayerActivity.class).setData(Uri.parse(Uri.decode(path))).setAction("com.google.android.exoplayer.demo.action.VIEW"));
                            composeFragment.activity.overridePendingTransition(0, 0);
                        }
                    }

                    break;

                case "cancel":
                    AudioPlaybackManager.getInstance().stopDownload(cell.messageObject, false);
                    break;

                case "download":
                    cell.refreshState();
                    AudioPlaybackManager.getInstance().autoDownloader.enqueue(new RecyclerEntry(cell.messageObject, Boolean.valueOf(false)));
                    break;
            }
        }
    };

    /**
     * Resends a message. A message whose downloadId is set but which has no URL yet goes back to
     * the upload job queue; anything else is turned into JSON and queued as a send job. Either way
     * the state becomes -2 in memory and in storage, which checkUploadStatus shows as in progress
     * with 0.01 progress, and the row is redrawn.
     */
    public final void retryMessage(final BaseCell cell) {
        if (cell.messageObject.downloadId != 0 && TextUtils.isEmpty(cell.messageObject.message)) {
            cell.messageObject.pinned = true;
            JobManagerFactory.getInstance();
            JobManagerFactory.getManager(JobManagerFactory.priorityLow).addJobInBackground(new FileUploadJob(cell.messageObject));
        } else {
            cell.messageObject.thumbnail = AppUtils.buildChatTitle(ChannelManager.getCurrentChatroom());
            JobManagerFactory.getInstance();
            JobManagerFactory.getManager(JobManagerFactory.priorityLow).addJobInBackground(new SendMessageJob(MessageController.messageToJson(cell.messageObject), cell.messageObject.thumbnail, cell.messageObject.title, cell.messageObject.localId, cell.messageObject.groupId));
        }
        cell.messageObject.updateState(-2, cell.messageObject.serverId, cell.messageObject.localId);
        MessageController.queueStatusUpdate(ChannelManager.getCurrentChatroomId(), cell.messageObject.localId, cell.messageObject.downloadId, -2);
        notifyItemChanged(cell.getViewHolder().getAdapterPosition());
    }

    private static boolean isWalletHost(String url) {
        try {
            String decoded = Uri.decode(withScheme(url));
            if (decoded.indexOf('\\') >= 0)
                return false;
            String host = Uri.parse(decoded).getHost();
            String walletHost = Uri.parse(withScheme(ApiConfig.walletUrl)).getHost();
            return host != null && walletHost != null && host.equalsIgnoreCase(walletHost);
        } catch (Exception e) {
            return false;
        }
    }

    private static String withScheme(String url) {
        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
            return "http://" + url;
        return url;
    }

    /**
     * Pauses audio that is playing, then opens the media viewer with the local id, the server id
     * and the current chat id. mimeType only serves as the text of the error dialog when the
     * transaction fails; the caller passes the message type there.
     */
    private void openVideo(String path, String mimeType, long messageId, long serverId) {
        if (AudioPlaybackManager.getInstance().isPlayingNow())
            AudioPlaybackManager.getInstance().pause2();
        if (!TextUtils.isEmpty(path)) {
            try {
                AppUtils.hideKeyboard(fragment.getView());
                MediaViewerFragment mediaViewerDialog = new MediaViewerFragment();
                Bundle args = new Bundle();

                args.putLong("mId", messageId);
                args.putLong("serverId", serverId);
                args.putLong("chId", ChannelManager.getCurrentChatroomId());
                mediaViewerDialog.setArguments(args);
                fragment.hideKeyboard();
                FragmentTransaction mTransaction = fragment.getChildFragmentManager().beginTransaction();
                mTransaction.addToBackStack("MediaViewerFragment");
                mTransaction.replace(R.id.container, mediaViewerDialog, "MediaViewerFragment_TAG").commit();
            } catch (Exception e) {
                AppUtils.showErrorDialog(fragment.getActivity(), mimeType);
            }
        }
    }

    /**
     * Returns the lowercase extension of a file name or URL, or null when there is no dot. The
     * query is cut at ?, and the text after the last dot is cut at % or /. Report.PDF?x=1 gives
     * pdf, and v1.2/file gives 2, since the last dot comes before the slash. An exception, such as
     * a null name, returns a fixed fallback text.
     */
    static String getFileExtension(String folder) {
        try {
            if (folder.indexOf("?") >= 0)
                folder = folder.substring(0, folder.indexOf("?"));

            if (folder.lastIndexOf(".") == -1)
                return null;

            else {
                String ext = folder.substring(folder.lastIndexOf(".") + 1);

                if (ext.indexOf("%") >= 0)
                    ext = ext.substring(0, ext.indexOf("%"));

                if (ext.indexOf("/") >= 0)
                    ext = ext.substring(0, ext.indexOf("/"));

                return ext.toLowerCase();

            }
        } catch (Exception e) {
            return "ناشناس";
        }
    }

    /**
     * Decides what a cell with an outgoing file shows; it is called from the worker thread. While
     * UploadService still lists the task, the holder is registered for progress updates and shows
     * the stored threshold. Otherwise a message with no URL and a nonzero downloadId shows the
     * stored progress if a holder is registered, 0.01 if its state is -2 after retryMessage, or
     * the failed state. Messages with a URL or a zero downloadId are left unchanged.
     */
    public synchronized void checkUploadStatus(RecyclerView.ViewHolder holder, int downloadId) {
        try {
            LogDispatcher.log("CheckUploadStatus", "-------------------------------------------------------------");

            Message2 msg = MessageController.getMessageAt(getPosition(holder));
            new StringBuilder("msg.URL=").append(msg.message);

            if (UploadService.getTaskList().contains(String.valueOf(downloadId))) {

                new StringBuilder("(1)").append(MessageController.getMessageAt(getPosition(holder)).localId);

                SmsApp.getInstance().setViewHolder(downloadId, holder);

                ((BaseCell) holder.itemView).setDownloadProgress(MessageController.getMessageAt(getPosition(holder)).threshold);
            } else {
                if (TextUtils.isEmpty(msg.message) && msg.downloadId != 0) {
                    if (SmsApp.getInstance().getViewHolder(msg.downloadId) != null) {
                        new StringBuilder("(2)").append(MessageController.getMessageAt(getPosition(holder)).localId);
                        ((BaseCell) holder.itemView).setDownloadProgress(MessageController.getMessageAt(getPosition(holder)).threshold);
                    } else {

                        if (msg.getState() == -2) {
                            new StringBuilder("(6)").append(MessageController.getMessageAt(getPosition(holder)).localId);
                            SmsApp.getInstance().setViewHolder(downloadId, holder);
                            ((BaseCell) holder.itemView).setDownloadProgress((float) 0.01);
                        } else {
                            new StringBuilder("(3)").append(MessageController.getMessageAt(getPosition(holder)).localId);
                            ((BaseCell) holder.itemView).showFailedState();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogDispatcher.log("CheckUploadStatus", "Exception=" + e.getMessage());
        }
    }

    /**
     * Fetches a web token and opens urlTemplate with &t= and the token appended, through UrlOpener
     * tinted with the primary color. A progress dialog covers the request and closes on both
     * outcomes; an empty token closes it without opening anything. Offline, only a toast appears.
     */
    protected final void openWebUrl(final String urlTemplate) {

        if (AppUtils.isOnline()) {

            final MaterialDialog dialog = AppUtils.showProgressDialog(context, 2131689998).show();
            ServiceHandler sh = new ServiceHandler();
            sh.get(ApiConfig.baseUrl + "/user/getWebToken.json", new ResponseCallback() {

                @Override
                public void onSuccess(Result result) {

                    final String token = ResponseParser.extractToken(result.message);

                    if (!token.isEmpty()) {

                        String url = urlTemplate;

                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;

                        UrlOpener opener = new UrlOpener();
                        opener.init(SmsApp.getPrimaryColor());
                        // Decoding runs after the token is appended, so percent escapes in the
                        // link and in the token are resolved together.
                        opener.getTabs().open((Activity) context, Uri.parse(Uri.decode(url + "&t=" + token)));
                    }
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }

                @Override
                public void onFailure(Result result) {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }

            });

        } else {
            AppUtils.showToast(context.getString(R.string.domain_not_available));
        }
    }

    /**
     * Pays an invoice by its reference code. A code of 200 in the answer refreshes the balance;
     * other codes and bodies that do not parse only close the dialog. On failure a non-empty
     * server message is shown.
     */
    private void payInvoice(String refCode) {
        if (AppUtils.isOnline()) {
            Map<String, String> params = new HashMap<>();
            params.put("ref_code", refCode);

            final MaterialDialog dialog = AppUtils.showProgressDialog(context, 2131689998).show();
            new ServiceHandler().post(ApiConfig.baseUrl + "/payment/payInvoice.json", 1, params, new ResponseCallback() {

                @Override
                public void onSuccess(Result result) {
                    try {
                        // normalizeJson runs on the body before parsing; a body that still fails
                        // to parse is ignored.
                        final JSONObject data = new JSONObject(AppUtils.normalizeJson(result.message));

                        if (data.has("code") && data.getInt("code") == 200)
                            AppUtils.refreshBalance();
                    } catch (Exception e) {
                    }

                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }

                @Override
                public void onFailure(Result result) {
                    try {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();

                        JSONObject error = new JSONObject(result.message);

                        if (error.has("message") && !TextUtils.isEmpty(error.getString("message")))
                            AppUtils.showMessage(error.getString("message"));
                    } catch (JSONException e) {
                        ErrorLogger.logException(e);
                    }
                }
            });
        } else {
            AppUtils.showToast(context.getString(R.string.domain_not_available));
        }
    }

    /**
     * Asks the server about an invoice; a non-empty reference code leads to a yes/no dialog whose
     * yes runs payInvoice. On failure, code 400 shows the server message as a toast. Code 1000
     * shows it and then, when online, opens the payment gateway for this invoice with the web
     * token sent as an X-Token header rather than in the URL.
     */
    private void checkInvoice(final String invoiceId, final String sign) {
        if (AppUtils.isOnline()) {

            final MaterialDialog dialog = AppUtils.showProgressDialog(context, 2131689998).show();
            ServiceHandler sh = new ServiceHandler();
            sh.get(ApiConfig.baseUrl + "/payment/checkInvoice.json?invoice_id=" + invoiceId + "&sign=" + sign, 0, new ResponseCallback() {

                @Override
                public void onSuccess(Result result) {

                    // An empty reference code shows no dialog; only the progress dialog closes.
                    final String refCode = ResponseParser.extractRefCode(result);

                    if (!refCode.isEmpty()) {
                        AppUtils.createDialog(context)
                                .title(2131689925)
                                .content(2131690613)
                                .positiveText(R.string.action_yes)
                                .negativeText(R.string.action_no)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        payInvoice(refCode);
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    }
                                })
                                .show();
                    }
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }

                @Override
                public void onFailure(Result result) {
                    try {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();

                        JSONObject error = new JSONObject(result.message);

                        if (error.has("code")) {
                            int code = error.getInt("code");

                            if (code == 400) {
                                if (error.has("message") && !TextUtils.isEmpty(error.getString("message")))
                                    AppUtils.showToast(AppUtils.toDisplayText(error.getString("message")).toString());
                            } else if (code == 1000) {
                                if (error.has("message") && !TextUtils.isEmpty(error.getString("message")))
                                    AppUtils.showToast(error.getString("message"));

                                if (AppUtils.isOnline()) {
                                    // A second progress dialog covers the token request and closes
                                    // on both outcomes.
                                    final MaterialDialog tokenDialog = AppUtils.showProgressDialog(context, 2131689998).show();
                                    new ServiceHandler().get(ApiConfig.baseUrl + "/user/getWebToken.json", new ResponseCallback() {

                                        @Override
                                        public void onSuccess(Result result) {

                                            final String token = ResponseParser.extractToken(result.message);

                                            if (!token.isEmpty()) {

                                                // The gateway URL carries the invoice id and sign in
                                                // its query and is percent-decoded before opening.
                                                String url = ApiConfig.gatewayUrl + "?section=gap_app" + "&invoice_id=" + invoiceId + "&sign=" + sign;

                                                Bundle headers = new Bundle();
                                                headers.putString("X-Token", token);

                                                ToastHelper.openLink(context, Uri.parse(Uri.decode(url)), headers);
                                            }
                                            if (tokenDialog != null && tokenDialog.isShowing())
                                                tokenDialog.dismiss();
                                        }

                                        @Override
                                        public void onFailure(Result result) {
                                            if (tokenDialog != null && tokenDialog.isShowing())
                                                tokenDialog.dismiss();
                                        }

                                    });
                                } else {
                                    AppUtils.showToast(context.getString(R.string.domain_not_available));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        ErrorLogger.logException(e);
                    }
                }

            });

        } else {
            AppUtils.showToast(context.getString(R.string.domain_not_available));
        }
    }

    /**
     * Buys a bot item. The request sends the item name as ed and, in extra_params, JSON with the
     * message id taken from itemInfo.length, so length 42 gives {"message_id":42}. A code of 200
     * refreshes the balance; offline, only a toast appears.
     */
    private void payItem(final ItemInfo itemInfo) {
        // Read before the request, so the failure path uses the value stored when the payment
        // started.
        final String paymentMethod = SecurePreferences.getString("method_wallet", "");

        if (AppUtils.isOnline()) {
            Map<String, String> params = new HashMap<>();

            params.put("ed", itemInfo.name);
            params.put("platform", "android");
            params.put("extra_params", "{\"message_id\":" + itemInfo.length + "}");

            final MaterialDialog dialog = AppUtils.showProgressDialog(context, 2131689998).show();
            ServiceHandler sh = new ServiceHandler();
            sh.post(ApiConfig.baseUrl + "/payment/pay.json", 1, params, new ResponseCallback() {

                @Override
                public void onSuccess(Result result) {

                    try {
                        final JSONObject data = new JSONObject(AppUtils.normalizeJson(result.message));

                        int code = data.has("code") ? data.getInt("code") : -1;

                        if (code == 200)
                            AppUtils.refreshBalance();
                    } catch (Exception e) {
                    }

                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }

                @Override
                public void onFailure(Result result) {

                    try {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();

                        // On failure the dialog closes and the same ButtonsRefreshEvent is posted
                        // as when the user declines.
                        SmsApp.getClientConfig().post(new ButtonsRefreshEvent());

                        JSONObject error = new JSONObject(result.message);

                        if (error.has("message") && !TextUtils.isEmpty(error.getString("message"))) {
                            // With a non-empty server message, coin items open the native wallet
                            // when the build flag is set, a payment method other than the
                            // forced-web value is stored and WalletActivity's installed-app check
                            // passes. Otherwise a web token is fetched and the wallet page opens
                            // with it as an X-Token header.
                            if (SmsApp.isCafeBazaarBuild && !TextUtils.isEmpty(paymentMethod) && !"mihanpayment_force".equalsIgnoreCase(paymentMethod) && WalletActivity.isBazaarInstalled() && "coin".equalsIgnoreCase(itemInfo.label))
                                context.startActivity(new Intent(context, WalletActivity.class));
                            else {

                                new ServiceHandler().get(ApiConfig.baseUrl + "/user/getWebToken.json", new ResponseCallback() {

                                    @Override
                                    public void onSuccess(Result result) {

                                        final String token = ResponseParser.extractToken(result.message);

                                        if (!token.isEmpty()) {
                                            // Unlike the gateway link, this URL is opened without
                                            // percent-decoding.
                                            String url = ApiConfig.walletUrl + "?section=gap_app";

                                            Bundle headers = new Bundle();
                                            headers.putString("X-Token", token);

                                            ToastHelper.openLink(context, Uri.parse(url), headers);
                                        }
                                        if (dialog != null && dialog.isShowing())
                                            dialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(Result result) {
                                        try {
                                            // A token failure shows the server's message; a body
                                            // without one is logged.
                                            JSONObject data = new JSONObject(result.message);

                                            AppUtils.showMessage(data.getString("message"));
                                        } catch (Exception e) {
                                            ErrorLogger.logException(e);
                                        }
                                        if (dialog != null && dialog.isShowing())
                                            dialog.dismiss();
                                    }

                                });
                            }
                        }

                        // When the item is selected and the code is 1000, the row whose position
                        // is held as text in itemInfo.summary is refreshed through the String
                        // overload.
                        if (itemInfo.selected && error.has("code") && error.getInt("code") == 1000)
                            refreshCell(itemInfo.summary);
                    } catch (JSONException e) {
                        ErrorLogger.logException(e);
                    }
                }
            });

        } else {
            AppUtils.showToast(context.getString(R.string.domain_not_available));
        }
    }

    /**
     * Delegates to deleteMessages with the same arguments and result.
     */
    public final boolean deleteSelectedMessages(boolean isAll, int position, boolean deleteForAll) {
        return deleteMessages(isAll, position, deleteForAll);
    }

    /** The position arrives as text from the server's answer. */
    public final void refreshCell(String position) {
        // Text that is not a number is logged, and no row is refreshed.
        try {
            refreshCell(Integer.parseInt(position));
        } catch (NumberFormatException e) {
            ErrorLogger.logException(e);
        }
    }

    /** Tap handling of the message cells. */
    public static final class TouchSettings {
        public boolean touchOptions;
        public boolean singleTapMode;
    }
}
