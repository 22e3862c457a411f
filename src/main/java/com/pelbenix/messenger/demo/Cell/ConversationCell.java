package com.pelbenix.messenger.demo.Cell;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ForwardFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomeEmojiTextViewFixed;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewTyping;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.AvatarBuilder;
import unnamed.ChatGroup;
import unnamed.ChatInfo;
import unnamed.ChatroomCache;
import unnamed.ConversationAdapter2;
import unnamed.ConversationCellListener;
import unnamed.ConversationListFragment;
import unnamed.Entry;
import unnamed.Anchor;
import unnamed.ImageBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.LayoutParamsFactory;
import unnamed.LogDispatcher;
import unnamed.Record;
import unnamed.Seq;
import unnamed.ThemeDrawables;
import unnamed.TypingStatusResetTask;
import unnamed.Window2;

/**
 * One row of the conversation list: avatar, title, time, send status, mute icon, last message or
 * typing text, and unread badge. Mirrored layouts are chosen by SmsApp.isConnected.
 */
public class ConversationCell extends FrameLayout {
    EmojiTextViewTyping messageView;
    CustomeEmojiTextViewFixed titleView;
    ImageView muteView;
    public ConversationAdapter2 host;
    ImageView statusView;
    public TextView timeView;
    public TextView badgeView;
    SimpleDraweeView avatarView;
    private long boundGroupId;
    public RecyclerView.ViewHolder viewHolder;
    public ConversationCellListener actionListener;
    public ChatGroup item;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Event-bus registration follows attachment, so only cells on screen receive update
        // events, and registration is checked first to avoid registering twice.
        if (!SmsApp.getClientConfig().isRegistered(this))
            SmsApp.getClientConfig().register(this);
        try {
            // Caches the bound chatroom by group id. This throws and is swallowed if bind has not
            // yet set item.
            ChatroomCache.put(item.groupId, item.info);
            new StringBuilder("onAttach groupId=").append(item.groupId).append("   serverId=").append(item.info.serverId);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters on detach so off-screen or recycled cells stop handling events.
        if (SmsApp.getClientConfig().isRegistered(this))
            SmsApp.getClientConfig().unregister(this);
    }

    /**
     * Builds every child view once. Each one is placed on the left or right depending on
     * SmsApp.isConnected, and that choice is fixed at construction time.
     */
    public ConversationCell(@NonNull Context context, ConversationAdapter2 host) {
        super(context);

        this.host = host;

        // The null checks are always true inside the constructor, because the fields start as
        // null.
        if (avatarView == null) {
            avatarView = new SimpleDraweeView(getContext());
            avatarView.setOnLongClickListener(new ConversationCell$3(this));

            avatarView.setOnClickListener(new ConversationCell$4(this));
        }

        if (SmsApp.isConnected)
            addView(avatarView, LayoutParamsFactory.create(getResources().getInteger(R.integer.conversationCellWidth), getResources().getInteger(R.integer.conversationCellWidth), Gravity.LEFT | Gravity.CENTER_VERTICAL, 10, 0, 0, 0));
        else
            addView(avatarView, LayoutParamsFactory.create(getResources().getInteger(R.integer.conversationCellWidth), getResources().getInteger(R.integer.conversationCellWidth), Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 10, 0));

        if (titleView == null) {
            // The title's width is the display width minus 175dp, which leaves room for the
            // avatar, time and status icons.
            titleView = new CustomeEmojiTextViewFixed(getContext(), AppUtils.displaySize.x - AppUtils.dpToPx(175));
            titleView.setLines(1);
            titleView.setMaxLines(1);
            titleView.setTextColor(AppUtils.getColor(R.color.text_black_color));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cell_title_text_size));
            titleView.setTypeface(SmsApp.titleTypeface);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            if (SmsApp.isConnected) {
                titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        }
        if (SmsApp.isConnected) {
            addView(titleView, LayoutParamsFactory.create(-2, 30.0F, Gravity.TOP | Gravity.LEFT, getResources().getInteger(2131361806), 8, 0, 0));
        } else {
            addView(titleView, LayoutParamsFactory.create(-2, 30.0F, Gravity.TOP | Gravity.RIGHT, 0, 8, getResources().getInteger(2131361806), 0));
        }

        if (timeView == null) {
            timeView = new TextView(getContext());
            timeView.setLines(1);
            timeView.setTextColor(AppUtils.getColor(R.color.text_gray_color));
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cell_time_text_size));
            timeView.setGravity(Gravity.CENTER);
            timeView.setTypeface(SmsApp.timeTypeface);
        }

        if (SmsApp.isConnected)
            addView(timeView, LayoutParamsFactory.create(60, 30.0F, Gravity.TOP | Gravity.RIGHT, 0, 8, 10, 0));
        else
            addView(timeView, LayoutParamsFactory.create(60, 30.0F, Gravity.TOP | Gravity.LEFT, 10, 8, 0, 0));

        if (statusView == null)
            statusView = new ImageView(getContext());

        if (SmsApp.isConnected)
            addView(statusView, LayoutParamsFactory.create(13, 32.0F, Gravity.TOP | Gravity.RIGHT, 0, 8, 71, 0));
        else
            addView(statusView, LayoutParamsFactory.create(13, 32.0F, Gravity.TOP | Gravity.LEFT, 71, 8, 0, 0));


        if (muteView == null) {
            muteView = new ImageView(getContext());
            muteView.setImageDrawable(AppUtils.getDrawable(R.drawable.mute));
        }

        if (SmsApp.isConnected)
            addView(muteView, LayoutParamsFactory.create(13, 30.0F, Gravity.TOP | Gravity.RIGHT, 0, 8, 86, 0));
        else
            addView(muteView, LayoutParamsFactory.create(13, 30.0F, Gravity.TOP | Gravity.LEFT, 86, 8, 0, 0));


        if (messageView == null) {
            messageView = new EmojiTextViewTyping(getContext());
            messageView.setLines(1);
            messageView.setMaxLines(1);
            messageView.setTextColor(AppUtils.getColor(R.color.text_black_list));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cell_message_text_size));
            messageView.setPadding(AppUtils.dpToPx(5), 0, AppUtils.dpToPx(5), 0);
            messageView.setTypeface(SmsApp.messageTypeface);
            messageView.setEllipsize(TextUtils.TruncateAt.END);

            if (SmsApp.isConnected) {
                messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                messageView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                messageView.setTextDirection(View.TEXT_DIRECTION_LTR);
            } else {
                messageView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                messageView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                messageView.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
        }

        if (SmsApp.isConnected)
            addView(messageView, LayoutParamsFactory.create(ViewGroup.LayoutParams.MATCH_PARENT, 27.0F, Gravity.BOTTOM | Gravity.LEFT, getResources().getInteger(2131361804), 0, getResources().getInteger(2131361805), 10));
        else
            addView(messageView, LayoutParamsFactory.create(ViewGroup.LayoutParams.MATCH_PARENT, 27.0F, Gravity.BOTTOM | Gravity.RIGHT, getResources().getInteger(2131361805), 0, getResources().getInteger(2131361804), 10));


        if (badgeView == null) {
            badgeView = new TextView(getContext());
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setTextColor(Color.WHITE);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cell_badge_text_size));
            badgeView.setTypeface(SmsApp.badgeTypeface);
            badgeView.setMinimumWidth(AppUtils.dpToPx(22));
            badgeView.setPadding(AppUtils.dpToPx(4), 0, AppUtils.dpToPx(4), 0);


        }

        if (SmsApp.isConnected)
            addView(badgeView, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, 22.0F, Gravity.RIGHT | Gravity.BOTTOM, 0, 0, 25, 12));
        else
            addView(badgeView, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, 22.0F, Gravity.LEFT | Gravity.BOTTOM, 25, 0, 0, 12));

    }

    /**
     * Binds data only when the cell's tag equals the group id, which guards against binding a
     * recycled cell to the wrong row. The cell is returned either way.
     */
    public final ConversationCell bind(ChatGroup chatGroup) {

        // The tag is unboxed to a long, so a missing tag throws NullPointerException here, outside
        // the try block.
        if ((Long) getTag() == chatGroup.groupId) {

            boundGroupId = chatGroup.groupId;
            try {
                item = chatGroup;
                // the title's tag carries the private flag, read back when showing typing text
                titleView.setTag(String.valueOf(chatGroup.isPrivate));
                setConversationName(chatGroup);
                setMute(chatGroup);
                setMsgStatus(chatGroup);
                timeView.setText(chatGroup.info.getTimeText(true));
                setLastMessageText(chatGroup);
                // The time is set twice, and the second call gives the final value.
                timeView.setText(chatGroup.info.getTimeText(true));
                setAvatar(chatGroup);
                
                // The list screen shows unread badges. The forward screen hides them and instead
                // tints the row when the group is selected.
                if (host.fragment instanceof ConversationListFragment) {
                    setBadgeCount(chatGroup);
                } else if (host.fragment instanceof ForwardFragment) {
                    badgeView.setVisibility(GONE);

                    if (((ForwardFragment) host.fragment).selectedMessageIds.contains(chatGroup.groupId)) {
                        int accentColor = AppUtils.getThemeColors(getContext())[0];
                        int red = Color.red(accentColor);
                        int green = Color.green(accentColor);
                        int blue = Color.blue(accentColor);
                        // A selected row uses the theme's first colour at alpha 50 of 255, about
                        // 20% opacity.
                        this.setBackgroundColor(Color.argb(50, red, green, blue));
                    } else
                        this.setBackgroundColor(AppUtils.getColor(R.color.line_color));
                }

            } catch (Exception e) {
                AppUtils.prepareReport();
                // Failures are reported together with the user's group list to give context.
                AppUtils.logException(new Exception(e.getMessage() + "->" + TextUtils.join(", ", SmsApp.userGroups)));
            }
        }
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Window2 window2) {
        if (window2.start == boundGroupId && ChatroomCache.getChatroom(boundGroupId).info.serverId == item.info.serverId) {
            setMsgStatus(ChatroomCache.getChatroom(window2.start));
            if (window2.closed) {
                // The handler map is keyed by int, so the long group id is narrowed through its
                // string form. Ids outside int range throw NumberFormatException.
                Handler handler = ConversationAdapter2.getHandlers().get(Integer.parseInt(String.valueOf(window2.start)));
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    ConversationAdapter2.getHandlers().remove(Integer.parseInt(String.valueOf(window2.start)));
                }
                setLastMessageText(item);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Anchor anchor) {
        AppUtils.getCurrentTime();
        if (anchor.id == boundGroupId) {
            setAvatar(ChatroomCache.getChatroom(anchor.id));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Record record) {
        AppUtils.getCurrentTime();
        if (record.id == boundGroupId) {
            setConversationName(ChatroomCache.getChatroom(record.id));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Seq event) {
        // This compares against item, not boundGroupId, so it throws if the cell has never been
        // bound.
        if (item.groupId == event.value) {
            setBadgeCount(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Entry event) {
        if (event.time == boundGroupId) {

            item.extra = event.label;
            item.position = event.code;

            String groupId = String.valueOf(event.time);
            int code = event.code;
            String label = event.label;

            Handler handler = ConversationAdapter2.getHandlers().get(Integer.parseInt(groupId));

            // If a timer is already running, it is cancelled and removed. The new one is then
            // never armed, because the check below requires handler to be null.
            if (handler != null) {
                new StringBuilder("run: temp= ").append(handler.toString()).append(" - groupId= ").append(groupId);
                handler.removeCallbacksAndMessages(null);
                ConversationAdapter2.getHandlers().remove(Integer.parseInt(groupId));

            }
            if (handler == null) {
                // the typing indicator is reset after 7 seconds
                handler = new Handler();
                handler.postDelayed(new TypingStatusResetTask(this, messageView, groupId, (byte) 0), 7000);
                new StringBuilder("run: Handler= ").append(handler.toString()).append(" - groupId= ").append(groupId);
                ConversationAdapter2.getHandlers().put(Integer.parseInt(groupId), handler);

                // The title tag holds "true" or "false" for the private flag, as set in bind.
                if (Boolean.valueOf(titleView.getTag().toString())) {
                    String val = AppUtils.getTypingText(code);
                    // Typing text is capped at 15 characters, so "abcdefghijklmnopqrs" becomes
                    // "abcdefghijklmno".
                    val = (val.length() > 15) ? val.substring(0, 15) : val;

                    messageView.setCharacterDelay(80);
                    messageView.startTyping(val, true, label);
                } else {
                    messageView.setCharacterDelay(80);
                    // Non-private chats pass an empty text with false, leaving what is shown to
                    // the label.
                    messageView.startTyping((String) "", false, label);
                }
            }
        }
    }

    /**
     * Non-private groups get their title and colour from the chat id. A negative id means a group,
     * the user's own id means themselves, and otherwise the contact's nickname is preferred over
     * the name. An unknown contact keeps the old title.
     */
    public void setConversationName(ChatGroup chatGroup) {

        if (!chatGroup.isPrivate) {
            if (chatGroup.chatId < 0) {
                chatGroup.title = SmsApp.appContext.getString(R.string.group_name);

            } else if (SmsApp.myContact.id == chatGroup.chatId) {
                chatGroup.title = SmsApp.appContext.getString(R.string.yourself);

            } else {
                ChatInfo contact = SmsApp.contactsById.get(chatGroup.chatId);
                if (contact != null) {
                    if (!TextUtils.isEmpty(contact.nickname)) {
                        chatGroup.title = contact.nickname;
                    } else
                        chatGroup.title = contact.name;
                }
            }
            chatGroup.owner = AppUtils.getAvatarColor(chatGroup.chatId);
        }

        new StringBuilder("item.title=").append(chatGroup.title).append("   isOfficial=").append(chatGroup.isArchived);
        titleView.setText(chatGroup.title);

        // Branch order matters. Pinned or private rows with type 0 or less are checked before
        // group types above 0. The archived icon always sits opposite the main icon, and the sides
        // swap in the mirrored layout.
        if (chatGroup.isPinned && chatGroup.type <= 0) {
            if (SmsApp.isConnected)
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.pinnedIcon, null, chatGroup.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyDrawable, null);
            else
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(chatGroup.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyDrawable, null, ThemeDrawables.pinnedIconMirrored, null);

        } else if (chatGroup.isPrivate && chatGroup.type <= 0) {
            if (SmsApp.isConnected)
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.privateIcon, null, chatGroup.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyDrawable, null);
            else
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(chatGroup.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyDrawable, null, ThemeDrawables.privateIcon, null);

        } else if (chatGroup.type > 0 && chatGroup.isPinned) {
            if (SmsApp.isConnected)
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.pinnedGroupIcon, null, chatGroup.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyDrawable, null);
            else
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(chatGroup.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyDrawable, null, ThemeDrawables.pinnedGroupIcon, null);

        } else if (chatGroup.type > 0 && !chatGroup.isPinned) {
            if (SmsApp.isConnected)
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.groupIcon, null, chatGroup.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyDrawable, null);
            else
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(chatGroup.isArchived ? ThemeDrawables.archivedIcon : ThemeDrawables.emptyDrawable, null, ThemeDrawables.groupIcon, null);
        } else {
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeDrawables.emptyDrawable, null, ThemeDrawables.emptyDrawable, null);
        }
        titleView.setCompoundDrawablePadding(getResources().getInteger(R.integer.titleDrawablePadding));
    }

    /**
     * Collapses the row to zero height instead of using View visibility. A visible row is 72dp
     * high.
     */
    public void setVisibility(boolean visible) {
        FrameLayout.LayoutParams aboutLp;
        FrameLayout.LayoutParams notVisibleLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        aboutLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(72));
        if (visible) {
            setLayoutParams(aboutLp);
        } else {
            setLayoutParams(notVisibleLp);
        }
    }

    public void setAvatar(ChatGroup chatGroup) {
        AvatarBuilder avatarBuilder = AvatarBuilder.builder().beginConfig().useFont(SmsApp.titleTypeface).endConfig().build(
                AppUtils.getAvatarText(chatGroup.title),
                Color.parseColor((chatGroup.owner != null) ? chatGroup.owner : "#dddddd"));

        ImageRequestBuilder imageRequestBuilder = new ImageRequestBuilder().load(chatGroup.getPath());

        ImageBuilder imageBuilder = new ImageBuilder();
        imageBuilder.placeholder = avatarBuilder;

        imageRequestBuilder.options(imageBuilder.build())
                .into(avatarView);

    }

    /**
     * Shows the last message unless a typing timer exists for the group, in which case typing text
     * is replayed from the stored code and label.
     */
    public void setLastMessageText(ChatGroup chatGroup) {
        try {
            // The cast narrows the long id to an int key in the same way as the event handlers, so
            // the same id must fit in an int.
            Handler handler = ConversationAdapter2.getHandlers().get((int) chatGroup.groupId);
            if (handler == null) {
                messageView.stopTyping();
                messageView.setTag(chatGroup.groupId);
                messageView.setText(chatGroup.spannedTitle);
                return;
            }
            if (Boolean.valueOf(titleView.getTag().toString())) {
                String substring = AppUtils.getTypingText(chatGroup.position);
                String val;
                if (substring.length() > 15) {
                    val = substring.substring(0, 15);
                } else {
                    val = substring;
                }
                messageView.setCharacterDelay(80);
                messageView.startTyping(val, true, chatGroup.extra);
                return;
            }
            messageView.setCharacterDelay(80);
            messageView.startTyping((String) "", false, chatGroup.extra);
        } catch (Exception e) {
            LogDispatcher.log("conversationCell", "setLastMessageText - > exception=" + e.getMessage());
        }
    }

    /**
     * A status of -4, and message types 1, 3, 4 and 8, deleted messages, and a status of -5 all
     * hide the status icon.
     */
    synchronized public void setMsgStatus(ChatGroup chatGroup) {
        try {
            if (chatGroup.info.getStatus() == -4) {
                statusView.setVisibility(View.INVISIBLE);
                statusView.setImageDrawable(ThemeDrawables.emptyDrawable);
                return;
            }
            if (chatGroup.info.messageType == 1 || chatGroup.info.messageType == 8 || "deleted".equals(chatGroup.info.title) || chatGroup.info.messageType == 4 || chatGroup.info.messageType == 3 || chatGroup.info.getStatus() == -5) {
                statusView.setVisibility(View.INVISIBLE);
                statusView.setImageDrawable(ThemeDrawables.emptyDrawable);
                return;
            }
            statusView.setVisibility(View.VISIBLE);

            // Private chats decide the icon from status and seen count: -1 means failed, other
            // negative values mean pending, a seen count above 1 means seen, and anything else
            // means sent. Other chats map status -2, 1, 2, 3 and -1 to pending, sent, delivered,
            // seen and failed.
            if (chatGroup.isPrivate) {
                if (chatGroup.info.getStatus() == -1) {
                    statusView.setImageDrawable(ThemeDrawables.failedIcon);


                } else if (chatGroup.info.getStatus() < 0) {
                    statusView.setImageDrawable(ThemeDrawables.pendingIcon);
                } else if (chatGroup.info.seenCount <= 1) {
                    statusView.setImageDrawable(ThemeDrawables.sentIcon);
                } else if (chatGroup.info.seenCount > 1) {
                    statusView.setImageDrawable(ThemeDrawables.seenIcon);
                } else {
                    statusView.setImageDrawable(ThemeDrawables.emptyDrawable);
                }
            } else {
                statusView.setImageDrawable(
                        chatGroup.info.getStatus() == -2 ? ThemeDrawables.pendingIcon :
                                chatGroup.info.getStatus() == 1 ? ThemeDrawables.sentIcon :
                                        chatGroup.info.getStatus() == 2 ? ThemeDrawables.deliveredIcon :
                                                chatGroup.info.getStatus() == 3 ? ThemeDrawables.seenIcon :
                                                        (chatGroup.info.getStatus() == -1) ? ThemeDrawables.failedIcon :
                                                                ThemeDrawables.emptyDrawable);
            }

        } catch (Exception e) {
            AppUtils.logException(new Exception(e.getMessage()));
        }

    }

    public void setMute(ChatGroup chatGroup) {

        // The badge background depends on mute, so bind must call setMute before the badge is
        // shown.
        if (chatGroup.isMuted) {
            muteView.setVisibility(VISIBLE);
            AppUtils.setViewBackground(badgeView, AppUtils.getDrawable(R.drawable.badge_background));
        } else {
            muteView.setVisibility(GONE);
            AppUtils.setViewBackground(badgeView, AppUtils.getDrawable(R.drawable.online));
        }
    }

    private void setBadgeCount(ChatGroup chatGroup) {
        // The badge shows only for unread counts above 0, and is hidden when this chatroom is the
        // current one and active.
        if (chatGroup.groupId == item.groupId && chatGroup.badgeCount > 0 && (chatGroup.groupId != ChatroomCache.getCurrentChatroomId() || (chatGroup.groupId == ChatroomCache.getCurrentChatroomId() && !ChatroomCache.isActive()))) {
            badgeView.setText(String.valueOf(chatGroup.badgeCount));
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return viewHolder;
    }

}
