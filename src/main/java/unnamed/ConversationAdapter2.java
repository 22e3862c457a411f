/*
 * Supplies a RecyclerView with one conversation row per chat id in the cached list of the
 * currently selected category, and routes every row's taps, long presses and avatar taps to one
 * shared listener. The type of the host fragment decides what a tap does. In a conversation list
 * it opens a compose screen. In a forward fragment it checks whether the chat can receive the
 * forward and then toggles its selection. A long press in the conversation list builds a menu as
 * parallel label and icon lists, then matches the chosen label's text to run pin, category, mute,
 * clear, delete, leave or remove actions, most of them behind a confirm dialog. Item count and
 * binding both re-read the selected category each time they run, so a category switch followed by
 * a notify call shows the other list.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.ForwardFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.ConversationCell;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Holds no list of its own. Every count and bind reads ChatroomCache and CategoryController at
 * call time, so whatever changes those stores must also notify this adapter.
 */
public class ConversationAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every listener method tests this with instanceof to choose its behaviour. A fragment that is
     * neither ConversationListFragment nor ForwardFragment gets no tap or long-press action at
     * all.
     */
    public final Fragment fragment;
    /**
     * Captured once, in the constructor, from the fragment's activity. Fragment.getActivity
     * returns null while the fragment is not attached, so the adapter must be built after
     * attachment. Otherwise every getString and dialog call below would fail.
     */
    Context context;
    /**
     * A static map shared by all adapter instances. It starts out null and is created lazily by
     * getHandlers.
     */
    public static SparseArray<Handler> handlers;
    /**
     * Kept as a field, not a local, because it is set while the long-press menu is built and read
     * again later inside onItemSelected. Its text reflects the chat's muted state at the moment
     * the menu was built.
     */
    String muteLabel;

    /**
     * The fragment must already be attached when this runs, because the context is read from it
     * here.
     */
    public ConversationAdapter2(Fragment f) {
        fragment = f;
        context = fragment.getActivity();
    }

    /**
     * Only delegates to the superclass and adds no behaviour of its own.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Only delegates to the superclass and adds no behaviour of its own.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is built in code rather than inflated. viewType is ignored, so every holder is
        // the same kind of cell and any holder can be rebound to any position.
        ConversationCell cell = new ConversationCell(context, this);
        // The cell keeps its own reference to the listener. The click lambdas below read that
        // reference when the click happens.
        cell.actionListener = cellListener;
        // Rows fill the parent's width and have a fixed height of 75 dp, converted to pixels by
        // AppUtils.dp.
        cell.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp(75.0f)));
        // A thin divider view, a third of a unit tall and pinned to the bottom of the cell.
        View view = new View(cell.getContext());
        view.setBackgroundColor(AppUtils.getColor(2131099832));
        // SmsApp.isConnected is read only when the holder is created. When it is true, the integer
        // resource goes into the first margin slot; when false, a different resource goes into the
        // third slot. A recycled holder keeps the divider placement it was created with.
        if (SmsApp.isConnected)
            cell.addView(view, LayoutParamsFactory.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, .33f, Gravity.BOTTOM, cell.getResources().getInteger(2131361802), 0, 0, 0));
        else
            cell.addView(view, LayoutParamsFactory.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, .33f, Gravity.BOTTOM, 0, 0, cell.getResources().getInteger(2131361803), 0));

        // Clicks go through cell.actionListener rather than cellListener directly, so replacing the
        // listener on a cell redirects its clicks.
        cell.setOnClickListener(v -> cell.actionListener.onConversationClick(cell));
        // Returning true consumes the long press, so no ordinary click fires after the menu opens.
        cell.setOnLongClickListener(v -> {
            cell.actionListener.onConversationLongClick(cell);
            return true;
        });
        // The cell stores a back-reference to its holder. The listener uses it through
        // getViewHolder to find the row's current adapter position.
        RecyclerView.ViewHolder holder = new ChatListViewHolder(this, cell);
        cell.viewHolder = holder;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {
        // The position indexes the id list of the selected category, and the id at that index is
        // then resolved to a ChatGroup through ChatroomCache. The list therefore has to be at
        // least as long as getItemCount reported when the layout pass began.
        ChatGroup chatGroup = ChatroomCache.getChatroom(ChatroomCache.getCategoryList(CategoryController.getSelectedCategoryId()).get(position));
        ConversationCell cell = (ConversationCell) holder0.itemView;
        // The group id is stored as the view's tag, so a row can later be found by its chat id.
        cell.setTag(chatGroup.groupId);
        cell.bind(chatGroup);
    }

    @Override
    public int getItemCount() {
        // Recomputed on every call from the selected category, so the count always follows the
        // current category rather than a cached size.
        return ChatroomCache.getCategoryList(CategoryController.getSelectedCategoryId()).size();
    }

    /**
     * One instance is shared by every cell this adapter creates. Each method receives the tapped
     * cell and reads the chat from conversationCell.item.
     */
    ConversationCellListener cellListener = new ConversationCellListener() {
        @Override
        public void onConversationClick(ConversationCell conversationCell) {
            // The whole tap is guarded. Any exception, including a failed cast to MainActivity, is
            // logged and the tap is dropped without any visible effect.
            try {
                if (fragment instanceof ConversationListFragment) {
                    AppUtils.hideView(fragment.getView());
                    // A chat with type above zero that is also pinned opens the service compose
                    // screen. Every other chat opens the ordinary compose screen. Both receive a
                    // MessageState built from the group id and zeros.
                    if (conversationCell.item.type > 0 && conversationCell.item.isPinned)
                        ((MainActivity) fragment.getActivity()).openComposeServiceDelayed(new MessageState(conversationCell.item.groupId, 0, false, 0));
                    else
                        ((MainActivity) fragment.getActivity()).openComposeDelayed(new MessageState(conversationCell.item.groupId, 0, false, 0));
                    // The current chatroom id is recorded right after the delayed open is
                    // requested, so it is already set before the compose screen actually appears.
                    ChatroomCache.setCurrentChatroomId(conversationCell.item.groupId);
                } else if (fragment instanceof ForwardFragment) {
                    // Each rule below rejects the chat with its own toast and returns before any
                    // selection change. Pinned chats must pass isChatAvailable. Non-private chats
                    // must pass isValidChat, and must also not have a negative chat id, a negative
                    // group id, or a chat id of exactly 1. Private chats with type above zero must
                    // pass canForwardTo on their settings.
                    if (conversationCell.item.isPinned) {
                        if (!AppUtils.isChatAvailable(conversationCell.item.groupId)) {
                            AppUtils.showToast(context.getString(2131690540));
                            return;
                        }
                    } else if (!conversationCell.item.isPrivate) {

                        if (!AppUtils.isValidChat(conversationCell.item.chatId)) {
                            AppUtils.showToast(context.getString(2131690543));
                            return;
                        }
                        // For example, a chat with chatId -5 that passes isValidChat is still
                        // rejected here. So is a chat with chatId 1, even though its group id may
                        // be valid.
                        if (conversationCell.item.chatId < 0 || conversationCell.item.groupId < 0||conversationCell.item.chatId == 1) {
                            AppUtils.showToast(context.getString(2131690542));
                            return;
                        }

                    } else if (conversationCell.item.type > 0 && !AppUtils.canForwardTo(conversationCell.item.settings)) {
                        AppUtils.showToast(context.getString(2131690541));
                        return;
                    }
                    // The cast is safe because of the instanceof test above. The selection toggle
                    // comes before notifyItemChanged so that the rebind reflects the new selection
                    // state.
                    ForwardFragment forwardFragment = (ForwardFragment) fragment;
                    forwardFragment.toggleSelection(conversationCell.item.groupId, 0);
                    notifyItemChanged(conversationCell.getViewHolder().getAdapterPosition());
                    // The badge is hidden directly on the cell in addition to the rebind request.
                    // This takes effect immediately, before the rebind runs.
                    conversationCell.badgeView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }

        @Override
        public void onConversationLongClick(ConversationCell conversationCell) {
            // Any exception while building the menu, or while running the dialog setup it
            // triggers, is logged and no menu appears.
            try {

                if (fragment instanceof ConversationListFragment) {
                    // These strings serve as the visible menu text and also as the keys that
                    // onItemSelected matches with equals. The matching chain tests them in a fixed
                    // order, so if two of them resolved to the same text, only the first matching
                    // branch would ever run.
                    String pinLabel = context.getString(2131690669);
                    String unpinLabel = context.getString(2131691047);
                    String addCategoryLb = context.getString(2131690758);
                    String removeCategoryLb = context.getString(2131689682);
                    String deleteLabel = context.getString(2131689954);
                    String clearLabel = context.getString(2131689960);
                    String leaveLabel = context.getString(2131690115);
                    String removeLabel = context.getString(2131690744);
                    String infoLabel = context.getString(2131689680);
                    String unpinContactLb = context.getString(2131689773);
                    String leaveGroupLb = context.getString(2131689961);
                    String removeGroupLb = context.getString(2131690746);

                    // Each chat falls into exactly one kind. Type above zero makes it a bot chat.
                    // Otherwise a private chat is pinned or unpinned. Everything else is a group
                    // chat, and only a group chat can set hasNegativeChatId. For example, type 0,
                    // not private, chatId -7 gives isGroupChat and hasNegativeChatId both true.
                    boolean hasNegativeChatId = false, isBotChat1to1 = false, isPrivateUnpinned = false, isPrivatePinned = false, isGroupChat = false;
                    if (conversationCell.item.type > 0)
                        isBotChat1to1 = true;
                    else if (conversationCell.item.isPrivate) {
                        if (conversationCell.item.isPinned)
                            isPrivatePinned = true;
                        else
                            isPrivateUnpinned = true;
                    } else {
                        hasNegativeChatId = conversationCell.item.chatId < 0;
                        isGroupChat = true;
                    }

                    conversationCell.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                    // The two lists are filled in lockstep, so index i in items always matches
                    // index i in icons. Every branch below adds exactly one label and one icon
                    // together.
                    List<String> items = new ArrayList<>();
                    List<Integer> icons = new ArrayList<>();

                    // The menu is built only while the row's adapter position is inside the
                    // current category list. If the list shrank after the row was bound, the long
                    // press shows nothing.
                    if (conversationCell.getViewHolder().getAdapterPosition() < ChatroomCache.getCategoryList(CategoryController.getSelectedCategoryId()).size()) {
                        // The pin entry needs three things: the config flag, a stored preference
                        // that defaults to true, and a non-negative chat id. Its label shows the
                        // opposite of the chat's current pin state according to isPinned.
                        if (AppConfig.getInstance().getGroupChat() && PinnedConversationStore.getInstance().getBoolean("PinEnabledByUser", true) && !hasNegativeChatId) {
                            if (AppUtils.isPinned(conversationCell.item.groupId)) {
                                items.add(unpinLabel);
                                icons.add(2131231280);
                            } else {
                                items.add(pinLabel);
                                icons.add(2131231283);
                            }
                        }
                        // The category entry depends on a config flag and on a preference whose
                        // default comes from getBots. When the selected category id fails
                        // isValidId, the add label is offered; otherwise the remove label is
                        // offered.
                        if (AppConfig.getInstance().getChannels() && AppPrefs.getInstance().getBoolean("CategoryEnabeldByUser", AppConfig.getInstance().getBots()) && !hasNegativeChatId) {
                            if (!CategoryController.isValidId(CategoryController.getSelectedCategoryId())) {
                                items.add(addCategoryLb);
                                icons.add(2131231275);
                            } else {
                                items.add(removeCategoryLb);
                                icons.add(2131231274);
                            }
                        }
                        // Every chat without a negative chat id gets a mute entry. Its label and
                        // icon are picked from the current isMuted state, and the label is stored
                        // in the field so it can be matched later.
                        if (!hasNegativeChatId) {
                            if (conversationCell.item.isMuted) {
                                icons.add(2131231282);
                                muteLabel = context.getString(2131691044);
                            } else {
                                icons.add(2131231279);
                                muteLabel = context.getString(2131690901);
                            }
                            items.add(muteLabel);
                        }

                        // This adds at most one entry per chat kind. A pinned private chat gets
                        // remove or leave, depending on whether getThemeColor for its id returns
                        // 2. An unpinned private chat gets clear, and a group chat gets delete.
                        // Bot chats get nothing here.
                        if (isPrivatePinned) {
                            if (ChatroomCache.getThemeColor(new long[]{conversationCell.item.groupId}) == 2) {
                                items.add(removeLabel);
                                icons.add(2131231277);
                            } else {
                                items.add(leaveLabel);
                                icons.add(2131231278);
                            }
                        } else if (isPrivateUnpinned) {
                            items.add(clearLabel);
                            icons.add(2131231276);
                        } else if (isGroupChat) {

                            items.add(deleteLabel);
                            icons.add(2131231277);
                        }

                        // The outer test lets through unpinned private chats and all group chats,
                        // while bot chats and pinned private chats pass only with a negative chat
                        // id, which they never have. A group with chatId -3 passes the outer test
                        // but fails the inner !hasNegativeChatId, so its whole menu is just
                        // delete.
                        if ((!isBotChat1to1 || hasNegativeChatId) && (!isPrivatePinned || hasNegativeChatId))
                            if (isPrivateUnpinned) {
                                if (ChatroomCache.getThemeColor(new long[]{conversationCell.item.groupId}) == 2) {
                                    items.add(removeGroupLb);
                                    icons.add(2131231277);
                                } else {
                                    items.add(leaveGroupLb);
                                    icons.add(2131231278);
                                }
                            } else if (isGroupChat && !hasNegativeChatId && SmsApp.contactsById.containsKey(conversationCell.item.chatId) && !TextUtils.isEmpty(SmsApp.contactsById.get(conversationCell.item.chatId).phoneNumber)) {
                                items.add(unpinContactLb);
                                icons.add(2131231273);
                            }

                        // viewId is the index of the tapped row, so items.get(viewId) recovers the
                        // label. The label then selects the action through the equals chain below.
                        MenuItemClickListener listener = new MenuItemClickListener() {
                            @Override
                            public void onItemSelected(MaterialDialog dialog, int viewId) {
                                // Dismissal comes first, so the menu closes before any follow-up
                                // dialog is built and shown.
                                dialog.dismiss();
                                // Toggles the pin by group id, then posts a GroupHolder wrapping
                                // the chat to the object returned by getClientConfig.
                                if (items.get(viewId).equals(pinLabel)) {
                                    AppUtils.togglePin(conversationCell.item.groupId);
                                    SmsApp.getClientConfig().post(new GroupHolder(conversationCell.item));
                                } else if (items.get(viewId).equals(unpinLabel)) {
                                    AppUtils.setArchived(conversationCell.item.groupId, false);
                                    SmsApp.getClientConfig().post(new ChatHolder(conversationCell.item));
                                } else if (items.get(viewId).equals(removeCategoryLb)) {
                                    // These locals shadow the menu's items list. Titles and ids
                                    // are added in pairs, so a position in the list dialog indexes
                                    // catList directly.
                                    List<String> items = new ArrayList<>();
                                    List<Long> catList = new ArrayList<>();
                                    // When the selected category id is valid, only categories
                                    // whose id fails isValidId are offered as targets.
                                    if (CategoryController.isValidId(CategoryController.getSelectedCategoryId())) {
                                        for (int i = 0; i < CategoryController.getCategories().size(); i++) {
                                            if (!CategoryController.isValidId(CategoryController.getCategories().get(i).id)) {
                                                items.add(CategoryController.getCategories().get(i).title);
                                                catList.add(CategoryController.getCategories().get(i).id);
                                            }
                                        }
                                        // With at least one target, a list dialog is shown.
                                        // Picking a category adds the chat only if that category
                                        // does not already contain it, and then categorizeChatroom
                                        // updates the cache. With no targets, an information
                                        // dialog appears whose only button dismisses it.
                                        if (items.size() > 0)
                                            AppUtils.createDialogBuilder(context).title(context.getString(2131690814))
                                                    .items(items).itemsCallback(new MaterialDialog.ListCallback() {
                                                @Override
                                                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                                    if (!CategoryController.containsConversation(catList.get(position), conversationCell.item.groupId)) {
                                                        CategoryController.addToCategory(catList.get(position), conversationCell.item.groupId);
                                                        ChatroomCache.categorizeChatroom(conversationCell.item, catList.get(position), new boolean[]{true});
                                                    }
                                                }
                                            }).show();
                                        else
                                            AppUtils.createDialogBuilder(context)
                                                    .title(context.getString(2131689925))
                                                    .content(context.getString(2131690546))
                                                    .negativeText(context.getString(2131690588))
                                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .show();
                                    } else {
                                        // When the selected category id is invalid, a confirmation
                                        // names the chat and the category. Its positive button
                                        // delegates to DialogConfirmCallback, which gets this
                                        // adapter and the chat.
                                        AppUtils.createDialogBuilder(context)
                                                .title(context.getString(2131689925))
                                                .content(context.getString(2131690759, conversationCell.item.title, CategoryController.getCategoryName(CategoryController.getSelectedCategoryId())))
                                                .positiveText(context.getString(2131690588))
                                                .negativeText(context.getString(2131690537))
                                                .onPositive(new DialogConfirmCallback(ConversationAdapter2.this, conversationCell.item))
                                                .show();
                                    }

                                } else if (items.get(viewId).equals(addCategoryLb)) {
                                    // Runs the same steps as the remove-category branch: the same
                                    // target filtering, the same list or empty-state dialog, and
                                    // the same confirmation path.
                                    List<String> items = new ArrayList<>();
                                    List<Long> catList = new ArrayList<>();
                                    if (CategoryController.isValidId(CategoryController.getSelectedCategoryId())) {
                                        for (int i = 0; i < CategoryController.getCategories().size(); i++) {
                                            if (!CategoryController.isValidId(CategoryController.getCategories().get(i).id)) {
                                                items.add(CategoryController.getCategories().get(i).title);
                                                catList.add(CategoryController.getCategories().get(i).id);
                                            }
                                        }
                                        if (items.size() > 0)
                                            AppUtils.createDialogBuilder(context).title(context.getString(2131690814))
                                                    .items(items).itemsCallback(new MaterialDialog.ListCallback() {
                                                @Override
                                                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                                    if (!CategoryController.containsConversation(catList.get(position), conversationCell.item.groupId)) {
                                                        CategoryController.addToCategory(catList.get(position), conversationCell.item.groupId);
                                                        ChatroomCache.categorizeChatroom(conversationCell.item, catList.get(position), new boolean[]{true});
                                                    }
                                                }
                                            }).show();
                                        else
                                            AppUtils.createDialogBuilder(context)
                                                    .title(context.getString(2131689925))
                                                    .content(context.getString(2131690546))
                                                    .negativeText(context.getString(2131690588))
                                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .show();
                                    } else {
                                        AppUtils.createDialogBuilder(context)
                                                .title(context.getString(2131689925))
                                                .content(context.getString(2131690759, conversationCell.item.title, CategoryController.getCategoryName(CategoryController.getSelectedCategoryId())))
                                                .positiveText(context.getString(2131690588))
                                                .negativeText(context.getString(2131690537))
                                                .onPositive(new DialogConfirmCallback(ConversationAdapter2.this, conversationCell.item))
                                                .show();
                                    }

                                } else if (items.get(viewId).equals(deleteLabel))
                                    AppUtils.createDialogBuilder(context)
                                            .title(2131689925)
                                            .content(2131690949)
                                            .positiveText(2131691096)
                                            .negativeText(2131690537)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    try {
                                                        dialog.dismiss();
                                                        // The chat is removed from the cache before the
                                                        // server job is queued, so the local removal does
                                                        // not wait on any network step.
                                                        ChatroomCache.removeChatroom(conversationCell.item.groupId, new boolean[]{false});
                                                        // The threshold is tested on the chat id's size, so a
                                                        // chat stored as -5 still gets a server removal job
                                                        // for itself, while ids 0 through 3 in either sign
                                                        // never do.
                                                        if (Math.abs(conversationCell.item.chatId) > 3) {
                                                            // The job message carries the action name "remove",
                                                            // a job tag built from the chat, and the last
                                                            // message id as its server id. It is serialised to
                                                            // JSON and added in the background to the
                                                            // low-priority job manager.
                                                            Message2 message = new Message2();
                                                            message.title = "remove";
                                                            message.thumbnail = AppUtils.createJobTag(conversationCell.item);
                                                            message.setServerId2(conversationCell.item.info.lastMessageId);
                                                            JobManagerFactory.getInstance().getManager(JobManagerFactory.priorityLow).addJobInBackground(new SendMessageJob(MessageController.messageToJson(message), message.thumbnail, message.title, 0));
                                                        }
                                                        // If that removal emptied the selected category, the
                                                        // list fragment is asked to schedule its empty-state
                                                        // update. The notification with id 1367 is cancelled
                                                        // afterwards in every case.
                                                        if (fragment instanceof ConversationListFragment && ChatroomCache.getCategoryList(CategoryController.getSelectedCategoryId()).size() == 0)
                                                            ((ConversationListFragment) fragment).scheduleEmptyStateUpdate();
                                                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1367);
                                                    } catch (Exception e) {
                                                        // A failure records only the class and a fixed
                                                        // method label. No toast is shown, and any steps
                                                        // after the failing one are skipped.
                                                        AppUtils.logError(ConversationAdapter2.class, "onPositive");
                                                    }
                                                }
                                            })
                                            .show();
                                else if (items.get(viewId).equals(clearLabel)) {
                                    AppUtils.createDialogBuilder(context)
                                            .title(2131689925)
                                            .content(2131689945)
                                            .contentGravity(GravityEnum.START)
                                            .positiveText(2131691096)
                                            .negativeText(2131690537)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    dialog.dismiss();
                                                    // Clearing needs a network connection; without one,
                                                    // only a toast appears and nothing changes. When
                                                    // connected, the cache is first marked as deleted up
                                                    // to the last message id, the list is refreshed, the
                                                    // "clear" job is queued with that same id, and the
                                                    // badge count is reset to 0.
                                                    if (AppUtils.isNetworkAvailable()) {
                                                        ChatroomCache.setDeletedTo(conversationCell.item.groupId, conversationCell.item.info.lastMessageId);
                                                        notifyDataSetChanged();
                                                        Message2 message = new Message2();
                                                        message.title = "clear";
                                                        message.setServerId2(conversationCell.item.info.lastMessageId);
                                                        message.thumbnail = AppUtils.createJobTag(conversationCell.item);
                                                        JobManagerFactory.getInstance().getManager(JobManagerFactory.priorityLow).addJobInBackground(new SendMessageJob(MessageController.messageToJson(message), message.thumbnail, message.title, 0));
                                                        ChatroomCache.getChatroom(conversationCell.item.groupId).updateBadgeCount(0);
                                                    } else
                                                        AppUtils.showToastRes(2131690553);
                                                }
                                            })
                                            .show();
                                } else if (items.get(viewId).equals(leaveLabel)) {
                                    AppUtils.createDialogBuilder(context)
                                            .title(2131689925)
                                            .content(2131690411)
                                            .positiveText(2131691096)
                                            .negativeText(2131690537)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // leaveGroup is asynchronous. onComplete does
                                                    // nothing, and only onError shows a toast. The
                                                    // notification is cancelled as soon as the request
                                                    // is issued, not when it finishes.
                                                    try {
                                                        GroupRequests groupRequests = new GroupRequests();
                                                        groupRequests.leaveGroup(new RequestCallback() {
                                                            @Override
                                                            public void onComplete(Request request) {

                                                            }

                                                            @Override
                                                            public void onError(Request request, Throwable e) {
                                                                AppUtils.showToastRes(2131690082);
                                                            }
                                                        }, conversationCell.item.groupId);
                                                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1367);
                                                    } catch (Exception e) {
                                                        AppUtils.logError(ConversationAdapter2.class, "setOnLongClickListener->onPositive");
                                                        // A synchronous failure while issuing the request
                                                        // shows a different toast from the asynchronous
                                                        // onError path.
                                                        AppUtils.showToastRes(2131690081);
                                                    }
                                                    // Here the dismissal runs after the try block, on
                                                    // both success and failure. The other confirm
                                                    // handlers dismiss first.
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                } else if (items.get(viewId).equals(removeLabel)) {
                                    AppUtils.createDialogBuilder(context)
                                            .title(2131689925)
                                            .content(2131690743)
                                            .positiveText(2131691096)
                                            .negativeText(2131690537)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // The dialog is dismissed first. The removal request
                                                    // then runs asynchronously, and the notification is
                                                    // cancelled right after the request is issued.
                                                    dialog.dismiss();
                                                    GroupRequests groupRequests = new GroupRequests();
                                                    try {
                                                        groupRequests.removeGroup(new RequestCallback() {
                                                            @Override
                                                            public void onComplete(Request request) {

                                                            }

                                                            @Override
                                                            public void onError(Request request, Throwable e) {
                                                                AppUtils.showToastRes(2131690082);
                                                            }
                                                        }, conversationCell.item.groupId);
                                                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1367);
                                                    } catch (Exception e) {
                                                        ErrorLogger.logException(e);
                                                        LogDispatcher.log("gap1", "error : " + e.toString());
                                                        AppUtils.showToastRes(2131690081);
                                                    }
                                                }
                                            })
                                            .show();
                                } else if (items.get(viewId).equals(muteLabel)) {
                                    // The muted flag is flipped from the value the chat had when
                                    // tapped, and the cell is redrawn from the chat.
                                    // MuteSettings.save then receives the chat's isMuted as read
                                    // after the cache update.
                                    ChatroomCache.setMuted(conversationCell.item.groupId, !conversationCell.item.isMuted);
                                    conversationCell.setMute(conversationCell.item);
                                    try {
                                        MuteSettings.getInstance();
                                        MuteSettings.save(conversationCell.item, conversationCell.item.isMuted);
                                    } catch (JSONException e) {
                                        // A JSONException from saving is only logged. The cache
                                        // and cell changes made above remain in place.
                                        ErrorLogger.logException(e);
                                    }
                                } else if (items.get(viewId).equals(unpinContactLb)) {
                                    // The contact is looked up again because the map may have
                                    // changed since the menu was built. The pin is toggled by the
                                    // contact's phone number, not by the group id.
                                    if (SmsApp.contactsById.containsKey(conversationCell.item.chatId))
                                        AppUtils.togglePin(SmsApp.contactsById.get(conversationCell.item.chatId).phoneNumber);
                                } else if (items.get(viewId).equals(leaveGroupLb)) {
                                    AppUtils.createDialogBuilder(context)
                                            .title(2131689925)
                                            .content(2131689943)
                                            .positiveText(2131691096)
                                            .negativeText(2131690537)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // Same request flow as the leave branch, except that
                                                    // the dialog is dismissed before the request is
                                                    // issued.
                                                    dialog.dismiss();
                                                    GroupRequests groupRequests = new GroupRequests();
                                                    try {
                                                        groupRequests.leaveGroup(new RequestCallback() {
                                                            @Override
                                                            public void onComplete(Request request) {

                                                            }

                                                            @Override
                                                            public void onError(Request request, Throwable e) {
                                                                AppUtils.showToastRes(2131690082);
                                                            }
                                                        }, conversationCell.item.groupId);
                                                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1367);
                                                    } catch (Exception e) {
                                                        ErrorLogger.logException(e);
                                                        LogDispatcher.log("gap1", "error : " + e.toString());
                                                        AppUtils.showToastRes(2131690081);
                                                    }
                                                }
                                            })
                                            .show();
                                } else if (items.get(viewId).equals(removeGroupLb)) {
                                    AppUtils.createDialogBuilder(context)
                                            .title(2131689925)
                                            .content(2131690745)
                                            .positiveText(2131691096)
                                            .negativeText(2131690537)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // Same flow as the remove branch, except that this
                                                    // path does not cancel the notification with id
                                                    // 1367.
                                                    dialog.dismiss();
                                                    GroupRequests groupRequests = new GroupRequests();
                                                    try {
                                                        groupRequests.removeGroup(new RequestCallback() {
                                                            @Override
                                                            public void onComplete(Request request) {

                                                            }

                                                            @Override
                                                            public void onError(Request request, Throwable e) {
                                                                AppUtils.showToastRes(2131690082);
                                                            }
                                                        }, conversationCell.item.groupId);
                                                    } catch (Exception e) {
                                                        ErrorLogger.logException(e);
                                                        LogDispatcher.log("gap1", "error : " + e.toString());
                                                        AppUtils.showToastRes(2131690081);
                                                    }
                                                }
                                            })
                                            .show();
                                } else if (items.get(viewId).equals(infoLabel))
                                    AppUtils.showChatInfo(conversationCell.item);
                            }
                        };
                        // Each label and icon pair becomes one dialog row in list order, styled
                        // with the primary colour. Because of that order, a row's index equals its
                        // index in items. Selections reach listener through the DialogItemAdapter,
                        // which is why the builder gets a null callback.
                        DialogItemAdapter itemDlg = new DialogItemAdapter(context, listener);
                        for (int i = 0; i < items.size(); i++) {
                            TipBuilder tip = new TipBuilder()
                                    .setText(items.get(i))
                                    .setIcon(icons.get(i));
                            tip.style = SmsApp.getPrimaryColor();
                            itemDlg.addItem(tip.build());
                        }
                        itemDlg.iconOnRight = true;
                        AppUtils.createDialogBuilder(context).adapter(itemDlg, null).show();
                    }
                }
            } catch (Exception e) {
                // Menu construction failures are logged and swallowed, so a long press can end
                // with no menu and no message.
                ErrorLogger.logException(e);
            }
        }

        // The chat id is passed as its decimal string, so chatId 42 becomes "42". The cast assumes
        // the host activity is MainActivity, and no exception guard surrounds it here.
        @Override
        public void onConversationAvatarClick(ConversationCell conversationCell) {
            // The avatar opens the avatar gallery only for non-private chats with a positive chat
            // id; a null item is ignored.
            if (conversationCell.item != null && !conversationCell.item.isPrivate && conversationCell.item.chatId > 0)
                ((MainActivity) fragment.getActivity()).openPaymentFragment(String.valueOf(conversationCell.item.chatId));
        }
    };

    /**
     * Creates the shared map on the first call and returns that same instance afterwards. Because
     * the field is public, code that assigns it directly replaces the instance this method hands
     * out.
     */
    public static SparseArray<Handler> getHandlers() {
        if (handlers == null)
            handlers = new SparseArray<>();
        return handlers;
    }
}
