package unnamed;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Horizontal strip of pinned chats; the list is rebuilt from the pinned id list on every refresh
 * and also receives bus events, so it must be registered on the event bus to react.
 */
public class ChatListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    MainActivity activity;
    List<ChatGroup> chatrooms;
    private int horizontalMargin;
    private int bottomMargin;
    boolean archived;
    Fragment fragment;
    public RecyclerView recyclerView;

    /**
     * Replaces the list rather than clearing it, so a holder still pointing at the old list keeps
     * its snapshot. Order follows the pinned id order; an empty id list leaves an empty list.
     */
    public final void loadChatrooms(boolean archived) {
        chatrooms = new ArrayList<>();
        List<Long> pinnedChats = AppUtils.getPinnedChatIds(archived);
        if (!pinnedChats.isEmpty()) {
            for (Long id : pinnedChats)
                this.chatrooms.add(ChatroomCache.getChatroom(id));
        }
    }

    /**
     * The adapter always starts on the non-archived pinned set; the archived flag is never changed
     * here.
     */
    public ChatListAdapter2(MainActivity act, Fragment frg) {
        activity = act;
        archived = false;
        fragment = frg;
        loadChatrooms(archived);
    }

    /**
     * Keeps the attached view so bus events can look up visible holders by position.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_pin_item, parent, false);
        return new PinnedChatViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        PinnedChatViewHolder chatHolder = (PinnedChatViewHolder) holder;

        int margin;

        // With titles shown, cells are sized for 55dp slots and get wider side margins; without
        // titles, 50dp slots are used and the bottom margin depends on the category setting.
        if (PinnedConversationStore.getInstance().getBoolean("CHAT_PIN_TITLE_ENABLE", false)) {
            margin = 55;
            horizontalMargin = AppUtils.dp(1f);
            bottomMargin = 0;
        } else {
            margin = 50;
            horizontalMargin = AppUtils.dp(0.5f);
            if (AppPrefs.getInstance().getBoolean("CategoryEnabeldByUser", AppConfig.getInstance().getBots()))
                bottomMargin = AppUtils.dp(0.5f);
            else
                bottomMargin = AppUtils.dp(4f);
        }


        final DisplayMetrics metrics = SmsApp.appContext.getResources().getDisplayMetrics();
        // Number of whole slots across the screen in dp. Example: 1080px at density 3 is 360dp;
        // 360 / 50 gives 7 slots, and 1080 / 7 gives 154px per cell. If the screen is narrower
        // than one slot, span is 0 and the division throws.
        int span = (int) ((metrics.widthPixels / metrics.density) / margin);
        float w = metrics.widthPixels / span;
        float h = activity.getResources().getDimension(R.dimen.pinned_chat_max_width);
        // The dimension acts as a lower bound despite its name: the cell is never narrower than
        // it.
        if (w < h)
            w = h;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) w, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        lp.setMargins(horizontalMargin, 0, horizontalMargin, bottomMargin);
        chatHolder.container.setLayoutParams(lp);

        // Titles and avatar colors are only derived for non-private rows; a negative chat id marks
        // the announcement chat and the current user's own id marks saved messages. A contact
        // without a display name falls back to its other name; an unknown contact keeps the
        // existing title.
        if (!chatrooms.get(position).isPrivate) {

            if (chatrooms.get(position).chatId < 0) {
                chatrooms.get(position).title = SmsApp.appContext.getString(R.string.announce);
            } else if (SmsApp.myContact.id == chatrooms.get(position).chatId) {
                chatrooms.get(position).title = SmsApp.appContext.getString(R.string.saved_messages);
            } else {
                ChatInfo contact = SmsApp.contactsById.get(chatrooms.get(position).chatId);
                if (contact != null) {
                    chatrooms.get(position).title = TextUtils.isEmpty(contact.displayName) ? contact.fallbackName : contact.displayName;
                }
            }
            chatrooms.get(position).owner = AppUtils.getAvatarColor(chatrooms.get(position).chatId);
        }
        // A zero count hides the badge so a recycled view does not keep an old number.
        if (chatrooms.get(position).badgeCount != 0) {

            BadgeDrawable d = BadgeDrawable.builder().rect()
                    .color(AppUtils.getColor(R.color.blue_grey_300))
                    .width(AppUtils.dp(1f))
                    .font(SmsApp.badgeTypeface)
                    .build().draw(
                            String.valueOf(chatrooms.get(position).badgeCount),
                            AppUtils.getColor(R.color.white));
            chatHolder.badge.setVisibility(View.VISIBLE);
            chatHolder.badge.setImageDrawable(d);
        } else {
            chatHolder.badge.setVisibility(View.GONE);
        }

        if (PinnedConversationStore.getInstance().getBoolean("CHAT_PIN_TITLE_ENABLE", false)) {
            chatHolder.title.setVisibility(View.VISIBLE);
            chatHolder.title.setText(chatrooms.get(position).title);
        } else
            chatHolder.title.setVisibility(View.GONE);

        // The avatar placeholder uses the owner color when set, otherwise a default derived from
        // the group id.
        AvatarBuilder avdrawable = AvatarBuilder.builder()
                .circle()
                .font(SmsApp.avatarTypeface)
                .create()
                .build(
                        AppUtils.getInitials(chatrooms.get(position).title),
                        Color.parseColor(!TextUtils.isEmpty(chatrooms.get(position).owner) ?
                                chatrooms.get(position).owner :
                                AppUtils.getDefaultColor(chatrooms.get(position).groupId)
                        )
                );
        ImageLoadRequest builder = new ImageLoadRequest().setUri((chatrooms.get(position).getPath()));
        ImageBuilder builder1 = new ImageBuilder().asCircle();
        builder1.placeholder = avdrawable;
        builder.setHierarchyBuilder(builder1).into(chatHolder.avatar);

        // The listeners read position at click time from the captured bind position, so they rely
        // on rebinding after any list change.
        chatHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatroomCache.setCurrentChatroomId(chatrooms.get(position).groupId);

                if (chatrooms.get(position).type > 0 && chatrooms.get(position).isPinned) {
                    activity.openComposeServiceDelayed(new MessageState(chatrooms.get(position).groupId, 0, false, 0));
                } else {
                    ((MainActivity) fragment.getActivity()).openComposeDelayed(new MessageState(chatrooms.get(position).groupId, 0, false, 0));
                }

            }
        });
        // A long press asks for confirmation before unpinning the chat at this position.
        chatHolder.avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.buildDialog(activity)
                        .title(activity.getString(R.string.unpin))
                        .content(activity.getString(R.string.txtAreYouSureUnpin, chatrooms.get(position).title))
                        .positiveText(activity.getString(R.string.yes))
                        .negativeText(activity.getString(R.string.no))
                        .onPositive(new DeleteDialogCallback(ChatListAdapter2.this, position))
                        .show();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null check keeps the count valid before any list is loaded.
        return chatrooms != null ? chatrooms.size() : 0;
    }

    /**
     * Updates only the badge of the matching visible row instead of rebinding it; an offscreen row
     * is left for the next bind. Stops at the first matching group id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Seq seq) {

        for (int i = 0; i < chatrooms.size(); i++) {
            if (chatrooms.get(i).groupId == seq.value) {
                PinnedChatViewHolder holder = (PinnedChatViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    if (chatrooms.get(i).badgeCount > 0) {


                        BadgeDrawable d = BadgeDrawable.builder().rect()
                                .color(AppUtils.getColor(R.color.blue_grey_300))
                                .width(AppUtils.dp(1f))
                                .font(SmsApp.badgeTypeface)
                                .build().draw(
                                        String.valueOf(chatrooms.get(i).badgeCount),
                                        AppUtils.getColor(R.color.white));

                        holder.badge.setVisibility(View.VISIBLE);
                        holder.badge.setImageDrawable(d);
                    } else {
                        holder.badge.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }

    /**
     * Reloads pins from storage and redraws everything.
     */
    public void refresh() {
        loadChatrooms(archived);
        notifyDataSetChanged();
    }

    /**
     * Category changes only affect margins, so no reload is needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CategoriesChangedEvent event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Anchor anchor) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordEvent record) {
        refresh();
    }
}
