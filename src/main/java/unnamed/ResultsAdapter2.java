/*
 * Drives a RecyclerView of mixed search results held in one List<Object>, where the class of each
 * element decides the row. getItemViewType maps each class to a layout resource id, and
 * onCreateViewHolder inflates that same id and picks the matching holder. onBindViewHolder then
 * casts the element back and fills the holder. Most rows send clicks to the ObjectIntListener when
 * one is set and otherwise to the ValueListener, while message rows open or reload a chat through
 * the hosting fragment and MainActivity. The list is shared by reference and changed through
 * setItems, appendItems and removeItem, and each of these sends the matching change notice.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ComposeFragment$18;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.ComposeServiceFragment$39;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter type, so every holder arrives as a plain
 * RecyclerView.ViewHolder and onBindViewHolder must cast it before use.
 */
public class ResultsAdapter2 extends RecyclerView.Adapter {

    /**
     * Null until setItems or appendItems supplies a list, and while it is null the adapter reports
     * zero rows. It is public and held by reference, so any outside change to it needs a matching
     * notify call.
     */
    public List<Object> items = null;
    /**
     * Taken once from fragment.getActivity(), so the fragment must be attached when the adapter is
     * built, because getActivity returns null otherwise. It is used for inflating, resources and
     * building strip views.
     */
    Context context;
    /**
     * Read at click time for its view (to hide the keyboard), its parent fragment and its
     * activity.
     */
    final Fragment fragment;
    /**
     * Receives a serialized FileInfo, keyed by the group id, whenever a chat row with an invite
     * link is clicked.
     */
    SharedPreferences preferences;
    /**
     * The preferred click target: chat, header, strip, avatar and unparsed rows call onAdd with
     * the item and the position it was bound at. Avatar rows also call onRemove on a long press.
     */
    ObjectIntListener clickListener;
    /**
     * The fallback for single clicks, called with the item only when clickListener is null.
     */
    ValueListener longClickListener;
    public ResultsAdapter2(Fragment fragment, List<Object> items, SharedPreferences preferences, ObjectIntListener clickListener, ValueListener longClickListener) {
        this.items = items;
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.preferences = preferences;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    /**
     * Returns a layout resource id rather than a small index, so onCreateViewHolder can inflate
     * the type directly. Any new item class needs a branch here and a matching case there. Long
     * and ChatGroup share the chat row, and an element of any other class falls to the hidden row.
     * For example, items [SectionItem, 42L, Message2] give holder_section, holder_contact_new2 and
     * holder_typing.
     */
    @Override
    public int getItemViewType(int position) {
        // Reached with a null list only on a direct call, because getItemCount reports zero rows
        // in that case.
        if (items == null) return R.layout.holder_hidden;
        else if (items.get(position) instanceof Long)
            return R.layout.holder_contact_new2;
        else if (items.get(position) instanceof ChatGroup)
            return R.layout.holder_contact_new2;
        else if (items.get(position) instanceof ChatInfo)
            return R.layout.holder_header;
        else if (items.get(position) instanceof SectionItem)
            return R.layout.holder_section;
        else if (items.get(position) instanceof Message2)
            return R.layout.holder_typing;
        else if (items.get(position) instanceof EntryList)
            return R.layout.holder_search;
        else if (items.get(position) instanceof FileInfo)
            return R.layout.holder_avatar;
        else if (items.get(position) instanceof ServiceInfo)
            return R.layout.holder_unparsed;

        else return R.layout.holder_hidden;
    }

    @Override
    public int getItemCount() {
        if (items != null) return items.size();
        return 0;
    }

    /**
     * Dispatches on the holder's class, which onCreateViewHolder chose from the same type id, so
     * each branch can cast the element to the class getItemViewType saw at that position. Branches
     * clear text and hide badges as well as fill them, because holders are recycled between rows
     * of the same type. Any exception inside, such as a failed cast or an unreadable colour
     * string, is only logged, and the row keeps whatever was set before the failure.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BaseViewHolder2 viewHolder = (BaseViewHolder2) holder;
        try {
            if (viewHolder instanceof ChatViewHolder2) {
                final ChatViewHolder2 holder1 = (ChatViewHolder2) viewHolder;
                final ChatGroup cg;
                // A Long element is a chatroom id, resolved through ChatroomCache at bind time; a
                // ChatGroup element is used as it is.
                if (items.get(position) instanceof Long)
                    cg = ChatroomCache.getChatroom((long) items.get(position));
                else
                    cg = (ChatGroup) items.get(position);
                holder1.titleView.setText(cg.title);
                // Picks the title icons from the pin, private and type flags, checked in this
                // order, so a pinned private chat of type 0 shows the pinned icon, not the private
                // one. The archive marker, or an empty placeholder, takes the other slot. In RTL
                // the state icon goes at start and the marker at end; otherwise the marker is at
                // start and the state icon at end. For example, a pinned, archived chat of type 0
                // in LTR gets archivedIcon at start and pinnedIconEnd at end.
                if (cg.isPinned && cg.type <= 0) {
                    if (SmsApp.isRtl)
                        holder1.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.pinnedIconStart, null, cg.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyIcon, null);
                    else
                        holder1.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(cg.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyIcon, null, ThemeDrawables.pinnedIconEnd, null);
                } else if (cg.isPrivate && cg.type <= 0) {
                    if (SmsApp.isRtl)
                        holder1.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.privateIcon, null, cg.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyIcon, null);
                    else
                        holder1.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(cg.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyIcon, null, ThemeDrawables.privateIcon, null);
                } else if (cg.type > 0 && cg.isPinned) {
                    if (SmsApp.isRtl)
                        holder1.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.pinnedServiceIcon, null, cg.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyIcon, null);
                    else
                        holder1.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(cg.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyIcon, null, ThemeDrawables.pinnedServiceIcon, null);
                } else if (cg.type > 0 && !cg.isPinned) {
                    if (SmsApp.isRtl)
                        holder1.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.serviceIcon, null, cg.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyIcon, null);
                    else
                        holder1.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(cg.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyIcon, null, ThemeDrawables.serviceIcon, null);
                } else
                    holder1.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.emptyIcon, null, ThemeDrawables.emptyIcon, null);
                // The gap between the title text and its drawables, in pixels.
                holder1.titleView.setCompoundDrawablePadding(5);
                // The colour string is derived from the group id and parsed with Color.parseColor,
                // which throws on a string it cannot read. The outer catch would then leave the
                // avatar, text and click handler unbound.
                String bh = AppUtils.getColorForId(cg.groupId);
                // Builds an initials avatar in the medium typeface, set below as the placeholder
                // for the image request loading the chat's path.
                AvatarBuilder avatarBuilder = AvatarBuilder.builder().beginConfig()
                        .useFont(SmsApp.mediumTypeface)
                        .endConfig()
                        .build(AppUtils.getInitials(cg.title), Color.parseColor(bh));
                ImageRequestBuilder request = new ImageRequestBuilder()
                        .load(cg.getPath());
                ImageBuilder imageBuilder = new ImageBuilder();
                imageBuilder.placeholder = avatarBuilder;
                request.options(imageBuilder.build())
                        .into(holder1.avatarView);
                // Cleared when there is no invite link, so a recycled holder does not keep the
                // previous row's handle.
                if (!TextUtils.isEmpty(cg.inviteLink)) {
                    holder1.usernameView.setText("@" + cg.inviteLink);
                } else
                    holder1.usernameView.setText("");
                // A positive memberCount selects the plural form of info_subscriber, and the
                // formatted number fills it in. Zero or a negative count hides the badge.
                if (cg.memberCount > 0) {
                    holder1.badgeView.setVisibility(View.VISIBLE);
                    // This cast needs the badge's parent in holder_contact_new2 to be a
                    // LinearLayout. The width is reset from a dimension resource on each bind.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder1.badgeView
                            .getLayoutParams();
                    layoutParams.width = context.getResources().getDimensionPixelSize(
                            R.dimen.drone_antenna_elevation_height_upper);
                    holder1.badgeView.setLayoutParams(layoutParams);
                    String strCount = AppUtils.formatNumber(cg.memberCount);
                    holder1.badgeView.setText(context.getResources().getQuantityString(
                            R.plurals.info_subscriber, cg.memberCount, strCount));
                } else {
                    holder1.badgeView.setVisibility(View.GONE);
                }
                // The time view is hidden for every chat row.
                holder1.timeView.setVisibility(View.GONE);

                // The listener captures cg and position as final values, so a click acts on the
                // item and position from the row's last bind.
                holder1.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores a FileInfo snapshot under the group id as a string key: size
                        // holds the group id, mime the avatar path, name the title and path the
                        // invite link. FileInfo rows bound below read the same fields for colour,
                        // image and label, so both sides must keep this mapping. Clicking the same
                        // chat again overwrites that key.
                        if (!TextUtils.isEmpty(cg.inviteLink)) {
                            SerializationUtils<FileInfo> info = new SerializationUtils<>();
                            FileInfo fileInfo = new FileInfo();
                            fileInfo.size = cg.groupId;
                            fileInfo.mime = cg.getPath();
                            fileInfo.name = cg.title;
                            fileInfo.path = cg.inviteLink;

                            preferences.edit().putString(String.valueOf(cg.groupId),
                                    info.serialize(fileInfo)).apply();
                        }
                        // Chat, header, strip and unparsed rows hide the keyboard before
                        // dispatching; avatar rows do not.
                        AppUtils.hideKeyboard(fragment.getView());
                        // At most one listener runs: clickListener when it is set, else
                        // longClickListener, else neither.
                        if (clickListener != null)
                            clickListener.onAdd(cg, position);
                        else if (longClickListener != null)
                            longClickListener.accept(cg);
                    }
                });
            } else if (viewHolder instanceof HeaderViewHolder) {
                final HeaderViewHolder holder1 = (HeaderViewHolder) viewHolder;
                final ChatInfo item = (ChatInfo) items.get(position);
                // Subtitle and extra views are hidden on every bind, so only the title and avatar
                // carry content.
                holder1.subtitleView.setVisibility(View.GONE);
                holder1.titleView.setText(item.name);
                holder1.extraView.setVisibility(View.GONE);

                AvatarBuilder avatarBuilder;
                // A positive id picks a colour derived from that user id; zero or a negative id
                // falls back to the first default colour from the context.
                if (item.id > 0) {
                    String bh = AppUtils.getColorForUser(item.id);
                    avatarBuilder = AvatarBuilder.builder()
                            .build(AppUtils.getInitials(item.name), Color.parseColor(bh));
                } else {
                    avatarBuilder = AvatarBuilder.builder()
                            .build(AppUtils.getInitials(item.name),
                                    AppUtils.getDefaultColors(context)[0]);
                }
                ImageRequestBuilder request = new ImageRequestBuilder()
                        .load(item.avatarUrl);
                ImageBuilder imageBuilder = new ImageBuilder();
                imageBuilder.placeholder = avatarBuilder;
                request.options(imageBuilder.build())
                        .into(holder1.avatarView);
                holder1.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.hideKeyboard(fragment.getView());
                        if (clickListener != null)
                            clickListener.onAdd(item, position);
                        else if (longClickListener != null)
                            longClickListener.accept(item);
                    }
                });
            } else if (viewHolder instanceof TextViewHolder) {
                TextViewHolder holder1 = (TextViewHolder) viewHolder;
                SectionItem item = (SectionItem) items.get(position);
                holder1.textView.setText(item.text);
                // The colour is set on every bind rather than left to the layout.
                holder1.textView.setTextColor(AppUtils.getColor(R.color.gray_900));
            } else if (viewHolder instanceof TypingEmojiViewHolder) {
                TypingEmojiViewHolder holder1 = (TypingEmojiViewHolder) viewHolder;
                final Message2 chatMessage = (Message2) items.get(position);
                // The chat is looked up by the message's group id, and the name, icons, avatar and
                // click routing of this row all depend on it.
                final ChatGroup chatGroup =
                        ChatroomCache.getChatroom(chatMessage.groupId);
                // Group chats show the sender; private chats show the chat title.
                if (!chatGroup.isPrivate)
                    holder1.nameText.setText(chatMessage.sender);
                else
                    holder1.nameText.setText(chatGroup.title);
                // Follows the same icon rules as the chat row, but with no flag set both slots are
                // cleared to null instead of the empty placeholder.
                if (chatGroup.isPinned && chatGroup.type <= 0) {
                    if (SmsApp.isRtl)
                        holder1.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.pinnedIconStart, null, chatGroup.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyIcon, null);
                    else
                        holder1.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(chatGroup.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyIcon, null, ThemeDrawables.pinnedIconEnd, null);
                } else if (chatGroup.isPrivate && chatGroup.type <= 0) {
                    if (SmsApp.isRtl)
                        holder1.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.privateIcon, null, chatGroup.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyIcon, null);
                    else
                        holder1.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(chatGroup.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyIcon, null, ThemeDrawables.privateIcon, null);
                } else if (chatGroup.type > 0 && chatGroup.isPinned) {
                    if (SmsApp.isRtl)
                        holder1.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.pinnedServiceIcon, null, chatGroup.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyIcon, null);
                    else
                        holder1.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(chatGroup.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyIcon, null, ThemeDrawables.pinnedServiceIcon, null);
                } else if (chatGroup.type > 0 && !chatGroup.isPinned) {
                    if (SmsApp.isRtl)
                        holder1.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.serviceIcon, null, chatGroup.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyIcon, null);
                    else
                        holder1.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(chatGroup.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyIcon, null, ThemeDrawables.serviceIcon, null);
                } else
                    holder1.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                holder1.nameText.setCompoundDrawablePadding(5);

                // The colour comes from the group id in both cases. Group chats load
                // chatMessage.recipient as the image with the sender's initials, and private chats
                // load the chat path with the title's initials.
                String bh = AppUtils.getColorForId(chatGroup.groupId);
                if (!chatGroup.isPrivate) {
                    AvatarBuilder avatarBuilder = AvatarBuilder.builder().beginConfig()
                            .useFont(SmsApp.mediumTypeface)
                            .endConfig()
                            .build(AppUtils.getInitials(chatMessage.sender), Color.parseColor(bh));
                    ImageRequestBuilder request = new ImageRequestBuilder()
                            .load(chatMessage.recipient);
                    ImageBuilder imageBuilder = new ImageBuilder();
                    imageBuilder.placeholder = avatarBuilder;
                    request.options(imageBuilder.build())
                            .into(holder1.avatar);
                } else {
                    AvatarBuilder avatarBuilder = AvatarBuilder.builder().beginConfig()
                            .useFont(SmsApp.mediumTypeface)
                            .endConfig()
                            .build(AppUtils.getInitials(chatGroup.title), Color.parseColor(bh));
                    ImageRequestBuilder request = new ImageRequestBuilder()
                            .load(chatGroup.getPath());
                    ImageBuilder imageBuilder = new ImageBuilder();
                    imageBuilder.placeholder = avatarBuilder;
                    request.options(imageBuilder.build())
                            .into(holder1.avatar);
                }
                // The preview line is read from the message's path field.
                holder1.messageText.setText(chatMessage.path);
                // The time is formatted by getDisplayDate(true) and drawn in the secondary
                // typeface; the unread counter is always hidden on these rows.
                holder1.timeText.setText(chatMessage.getDisplayDate(true));
                holder1.timeText.setTypeface(SmsApp.secondaryTypeface);
                holder1.unreadText.setVisibility(View.GONE);
                // Routes by the parent of the hosting fragment. A ComposeFragment or
                // ComposeServiceFragment parent reloads in place when the message belongs to the
                // chat already open, and otherwise asks MainActivity to open the message's chat.
                // With neither parent, MainActivity opens it directly.
                holder1.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.log("gap9", "onclick : " + String.valueOf(chatMessage.groupId));
                        if (fragment.getParentFragment() != null && fragment.getParentFragment() instanceof ComposeFragment) {
                            // The message is in the open chat, so no new screen is opened; the
                            // search is closed and the open chat reloads around the message's
                            // server id.
                            if (chatMessage.groupId == ChatroomCache.getCurrentChatroomId()) {

                                // close the search and reload the open chat at this message
                                ((ComposeFragment) fragment.getParentFragment()).exitChat();
                                // The search fragment is popped from the parent's child back stack
                                // first. Then the message state is reset and the parent's list
                                // refreshed, and only after that is the load around serverId
                                // requested with the parent's callback object.
                                fragment.getParentFragment().getChildFragmentManager().popBackStack();
                                final ComposeFragment parentFragment = (ComposeFragment) (fragment.getParentFragment());
                                long serverId = chatMessage.serverId;
                                MessageController.resetMessageState();
                                parentFragment.messageAdapter.notifyDataSetChanged();
                                // Loads by the current chatroom id, which the enclosing check has
                                // just matched to the message's group id.
                                MessageController.loadMessage(ChatroomCache.getCurrentChatroomId(),
                                        LoadMode.SpecificMessage, serverId, new ComposeFragment$18(parentFragment, serverId));

                            } else {
                                // A type above zero opens the service screen, otherwise the
                                // regular compose screen. Both requests carry the group id, the
                                // string "search" and the server id, and the cast requires the
                                // activity to be a MainActivity.
                                if (chatGroup.type > 0) {
                                    MainActivity mainActivity = (MainActivity) fragment.getActivity();
                                    mainActivity.openComposeServiceDelayed(new ChatOpenRequest(
                                            chatMessage.groupId, "search", chatMessage.serverId));
                                } else {
                                    MainActivity mainActivity = (MainActivity) fragment.getActivity();
                                    mainActivity.openComposeDelayed(new ChatOpenRequest(
                                            chatMessage.groupId, "search", chatMessage.serverId));
                                }
                            }
                        } else if (fragment.getParentFragment() != null && fragment.getParentFragment() instanceof ComposeServiceFragment) {
                            // Follows the same sequence as the ComposeFragment case, but the load
                            // uses the parent's own chatRoomId and its callback object.
                            if (chatMessage.groupId == ChatroomCache.getCurrentChatroomId()) {
                                ((ComposeServiceFragment) fragment.getParentFragment()).exitChat();
                                fragment.getParentFragment().getChildFragmentManager().popBackStack();
                                final ComposeServiceFragment parentFragment = (ComposeServiceFragment) (fragment.getParentFragment());
                                long serverId = chatMessage.serverId;
                                MessageController.resetMessageState();
                                parentFragment.messageAdapter.notifyDataSetChanged();
                                MessageController.loadMessage(parentFragment.chatRoomId,
                                        LoadMode.SpecificMessage, serverId, new ComposeServiceFragment$39(parentFragment, serverId));
                            } else {
                                // The same screen choice by type as in the ComposeFragment case.
                                if (chatGroup.type > 0) {
                                    MainActivity mainActivity = (MainActivity) fragment.getActivity();
                                    mainActivity.openComposeServiceDelayed(new ChatOpenRequest(
                                            chatMessage.groupId, "search", chatMessage.serverId));
                                } else {
                                    MainActivity mainActivity = (MainActivity) fragment.getActivity();
                                    mainActivity.openComposeDelayed(new ChatOpenRequest(
                                            chatMessage.groupId, "search", chatMessage.serverId));
                                }
                            }
                        } else if (chatGroup.type > 0 && chatGroup.isPinned) {
                            // Without a compose parent, the service screen is chosen only when the
                            // type is above zero and the chat is pinned; every other chat,
                            // including an unpinned one with a type above zero, goes through
                            // openComposeDelayed.
                            MainActivity mainActivity = (MainActivity) fragment.getActivity();
                            mainActivity.openComposeServiceDelayed(new ChatOpenRequest(
                                    chatMessage.groupId, "search", chatMessage.serverId));
                        } else {
                            MainActivity mainActivity = (MainActivity) fragment.getActivity();
                            mainActivity.openComposeDelayed(new ChatOpenRequest(
                                    chatMessage.groupId, "search", chatMessage.serverId));
                        }
                    }
                });
            } else if (viewHolder instanceof ScrollViewHolder) {
                ScrollViewHolder holder1 = (ScrollViewHolder) viewHolder;
                // The strip is rebuilt on every bind: a new row of columns, one per ChatInfo
                // entry, replaces whatever the recycled scroll view held. An empty entries list
                // leaves an empty row.
                final EntryList item = (EntryList) items.get(position);
                // A LinearLayout is horizontal by default, so the columns line up side by side.
                LinearLayout otherlay = new LinearLayout(context);
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                otherlay.setLayoutParams(lp);
                for (final ChatInfo s : item.entries) {
                    LinearLayout linearLayout = new LinearLayout(context);
                    LinearLayout.LayoutParams lp0 =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayout.setGravity(Gravity.CENTER);
                    linearLayout.setLayoutParams(lp0);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    // Padding and margins here are plain pixel values, while the avatar and text
                    // sizes go through dpToPx.
                    linearLayout.setPadding(16, 0, 16, 0);

                    SimpleDraweeView acterPhoto = new SimpleDraweeView(context);

                    LinearLayout.LayoutParams plm =
                            new LinearLayout.LayoutParams(AppUtils.dpToPx(55), AppUtils.dpToPx(55));

                    plm.setMargins(0, 10, 0, 4);
                    acterPhoto.setLayoutParams(plm);
                    linearLayout.addView(acterPhoto);

                    AvatarBuilder avatarBuilder;
                    // Uses the same colour rule as the header row: a user-id colour when the id is
                    // positive, otherwise the first default colour.
                    if (s.id > 0) {
                        String bh = AppUtils.getColorForUser(s.id);
                        avatarBuilder = AvatarBuilder.builder()
                                .build(AppUtils.getInitials(s.name), Color.parseColor(bh));
                    } else {
                        avatarBuilder = AvatarBuilder.builder()
                                .build(AppUtils.getInitials(s.name),
                                        AppUtils.getDefaultColors(context)[0]);
                    }
                    ImageRequestBuilder request = new ImageRequestBuilder()
                            .load(s.avatarUrl);
                    ImageBuilder imageBuilder = new ImageBuilder();
                    imageBuilder.placeholder = avatarBuilder;
                    request.options(imageBuilder.build())
                            .into(acterPhoto);
                    TextView text = new TextView(context);

                    // The label is 64 dp wide, at most two lines, ellipsized at the end and set in
                    // 12 sp text.
                    LinearLayout.LayoutParams tlp =
                            new LinearLayout.LayoutParams(AppUtils.dpToPx(64),
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    text.setGravity(Gravity.CENTER);
                    tlp.setMargins(0, 10, 0, 0);
                    text.setLayoutParams(tlp);
                    text.setText(s.name);

                    text.setMaxLines(2);
                    text.setEllipsize(TextUtils.TruncateAt.END);
                    text.setTextSize(12);
                    text.setTypeface(SmsApp.regularTypeface);
                    linearLayout.addView(text);
                    // Each column reports its own ChatInfo but the strip row's position, so every
                    // entry in one strip passes the same position value.
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppUtils.hideKeyboard(fragment.getView());
                            if (clickListener != null)
                                clickListener.onAdd(s, position);
                            else if (longClickListener != null)
                                longClickListener.accept(s);
                        }
                    });
                    otherlay.addView(linearLayout);
                }

                // Clears the previous bind's strip before adding the new one, so recycled holders
                // do not stack old columns.
                holder1.scrollView.removeAllViews();
                holder1.scrollView.addView(otherlay);
            } else if (viewHolder instanceof AvatarViewHolder) {
                AvatarViewHolder holder1 = (AvatarViewHolder) viewHolder;
                // Reads the fields the chat-row click wrote: name as the label, size as the colour
                // id and mime as the image source.
                final FileInfo fileInfo = (FileInfo) items.get(position);
                holder1.nameText.setText(fileInfo.name);

                String bh = AppUtils.getColorForId(fileInfo.size);
                AvatarBuilder avatarBuilder = AvatarBuilder.builder().beginConfig()
                        .useFont(SmsApp.mediumTypeface)
                        .endConfig()
                        .build(AppUtils.getInitials(fileInfo.name), Color.parseColor(bh));

                ImageRequestBuilder request = new ImageRequestBuilder()
                        .load(fileInfo.mime);
                ImageBuilder imageBuilder = new ImageBuilder();
                imageBuilder.placeholder = avatarBuilder;
                request.options(imageBuilder.build())
                        .into(holder1.avatar);


                // Sends the click through onAdd or the fallback listener; unlike the other rows,
                // it does not hide the keyboard.
                holder1.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.onAdd(fileInfo, position);
                        else if (longClickListener != null)
                            longClickListener.accept(fileInfo);
                    }
                });
                // A long press calls onRemove only when clickListener is set, with no fallback. It
                // returns false, which tells the framework the long press was not consumed.
                holder1.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (clickListener != null)
                            clickListener.onRemove(fileInfo, position);
                        return false;
                    }
                });
            } else if (viewHolder instanceof HiddenViewHolder) {
                // nothing to bind
            } else if (viewHolder instanceof UnparsedEmojiViewHolder) {
                UnparsedEmojiViewHolder holder1 = (UnparsedEmojiViewHolder) viewHolder;
                // The label comes from link, the colour id from code and the image from title. The
                // second line is "@" plus the signature, or empty when there is none.
                final ServiceInfo serviceInfo = (ServiceInfo) items.get(position);
                holder1.nameText.setText(serviceInfo.link);
                // Only modes 1 and 2 set a drawable: mode 1 uses the pinned service icon and mode
                // 2 the plain one, placed at start in RTL and at end otherwise.
                if (serviceInfo.mode == 1) {
                    if (SmsApp.isRtl)
                        holder1.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.pinnedServiceIcon, null, null, null);
                    else
                        holder1.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ThemeDrawables.pinnedServiceIcon, null);
                } else if (serviceInfo.mode == 2) {
                    if (SmsApp.isRtl)
                        holder1.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.serviceIcon, null, null, null);
                    else
                        holder1.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ThemeDrawables.serviceIcon, null);
                }
                holder1.nameText.setCompoundDrawablePadding(5);
                String bh = AppUtils.getColorForId(serviceInfo.code);
                AvatarBuilder avatarBuilder = AvatarBuilder.builder().beginConfig()
                        .useFont(SmsApp.mediumTypeface)
                        .endConfig()
                        .build(AppUtils.getInitials(serviceInfo.link), Color.parseColor(bh));
                ImageRequestBuilder request = new ImageRequestBuilder()
                        .load(serviceInfo.title);
                ImageBuilder imageBuilder = new ImageBuilder();
                imageBuilder.placeholder = avatarBuilder;
                request.options(imageBuilder.build())
                        .into(holder1.avatar);

                if (!TextUtils.isEmpty(serviceInfo.signature)) {
                    holder1.messageText.setText("@" + serviceInfo.signature);
                } else
                    holder1.messageText.setText("");
                // Time and unread views are hidden on every bind of these rows.
                holder1.timeText.setVisibility(View.GONE);
                holder1.unreadText.setVisibility(View.GONE);
                holder1.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.hideKeyboard(fragment.getView());
                        if (clickListener != null)
                            clickListener.onAdd(serviceInfo, position);
                        else if (longClickListener != null)
                            longClickListener.accept(serviceInfo);
                    }
                });
            }
        } catch (Exception e) {
            // A failure in any branch is logged and swallowed, so one bad element does not stop
            // the list from binding.
            AppUtils.logError();
        }
    }

    /**
     * type is the layout id from getItemViewType, inflated straight from resources without
     * attaching to the parent, because RecyclerView attaches holder views itself. Each known id
     * maps to one holder class, and holder_hidden or any unknown id gives a HiddenViewHolder.
     * Holder constructors run outside the bind's try block, so an exception in one is not caught
     * here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v = LayoutInflater.from(context).inflate(context.getResources().getLayout(type), viewGroup, false);
        switch (type) {
            case R.layout.holder_contact_new2:
                return new ChatViewHolder2(this, v);
            case R.layout.holder_header:
                return new HeaderViewHolder(this, v);

            case R.layout.holder_avatar:
                return new AvatarViewHolder(this, v);
            case R.layout.holder_unparsed:
                return new UnparsedEmojiViewHolder(this, v);
            case R.layout.holder_search:
                return new ScrollViewHolder(this, v);
            case R.layout.holder_section:
                return new TextViewHolder(this, v);
            case R.layout.holder_typing:
                return new TypingEmojiViewHolder(this, v);
            default:
                return new HiddenViewHolder(this, v);

        }
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row. Passing null empties the
     * adapter.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** Adds the next page of results after the ones shown. */
    public void appendItems(List results) {
        // A null list is replaced with a new ArrayList, so appending works before setItems has
        // been called.
        if (items == null) {
            items = new ArrayList<>();
        }
        // Only the new range is announced. For example, with 20 rows and 5 results, start is 20
        // and rows 20 to 24 are reported as inserted.
        int start = items.size();
        // The raw List type lets elements of any class in, and getItemViewType decides how each
        // one renders; an unknown class becomes a hidden row.
        items.addAll(results);
        notifyItemRangeInserted(start, results.size());
    }

    public void removeItem(int position) {
        // A null list or a position outside 0 to size minus 1 is ignored. For example, with 3
        // rows, positions -1 and 3 do nothing.
        if (items != null && position >= 0 && position < items.size()) {
            items.remove(position);
            // Only the removed row is announced, so the rows below move up without being rebound.
            notifyItemRemoved(position);
        }
    }
}
