/*
 * Keeps unread counters as static state: totalCount, each chat's badgeCount and each category's
 * badge. Deltas are applied step by step and clamped at zero, and a chat's delta reaches every
 * category whose ChatroomCache list contains its id. resetBadge rebuilds totals and categories
 * from the cached chats, while refreshBadgeFromDb replaces only the total with the database count.
 * Listeners learn of changes through a BadgeEvent posted on the client config.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;
import java.util.Map;

/**
 * Keeps the unread badges of chats, categories and the app total in step.
 */
public final class BadgeManager {
    /**
     * Running total over unmuted chats; the delta paths clamp it at zero.
     */
    public static int totalCount;

    private BadgeManager() {
    }

    /**
     * Adds a chat's badge change to its categories on the database thread.
     */
    public static final class UpdateBadgeRunnable implements Runnable {
        final long groupId;
        final int badgeCount;

        public UpdateBadgeRunnable(long groupId, int badgeCount) {
            this.groupId = groupId;
            this.badgeCount = badgeCount;
        }

        @Override
        public final void run() {
            addToCategories(this.groupId, this.badgeCount);
            // Clamped at zero: a total of 2 with a delta of -5 becomes 0.
            totalCount = Math.max(0, totalCount + this.badgeCount);
            // Posted after both counters change, so listeners read the new values.
            SmsApp.getClientConfig().post(new BadgeEvent(-1L));
        }
    }

    /**
     * A delta for a chat (its categories follow) or, with no chat, for one category.
     */
    public static void updateBadgeForChat(ChatGroup chat, Category category, int delta) {
        if (chat != null) {
            // The chat's own count changes even when muted; a muted chat's delta never reaches
            // categories or the total.
            chat.badgeCount = Math.max(0, chat.badgeCount + delta);
            if (!chat.isMuted) {
                addToCategories(chat.groupId, delta);
                totalCount = Math.max(0, totalCount + delta);
            }
        } else if (category != null) {
            // The category-only branch leaves totalCount unchanged.
            category.setBadgeCount(Math.max(0, category.badge + delta));
        }
    }

    /**
     * Changes only the category found by id, clamped at zero; the callback still receives that
     * id's list from ChatroomCache even when no category is found.
     */
    public static void updateBadgeForChatWithCallback(long categoryId, ChatGroup chat, int count, IdListCallback callback) {
        Category category = CategoryController.findCategory(categoryId);
        if (category != null) {
            category.setBadgeCount(Math.max(0, category.badge + count));
        }
        if (callback != null) {
            callback.onIdsLoaded(ChatroomCache.getCategoryList(categoryId));
        }
    }

    /**
     * Sums the badges of the unmuted cached chats again, for the total and each category.
     */
    public static void resetBadge() {
        int total = 0;
        for (Category category : CategoryController.getCategories()) {
            int sum = 0;
            // A category with no entry in the map counts as 0.
            List<Long> ids = ChatroomCache.getCategoryChatrooms().get(category.id);
            if (ids != null) {
                for (Long id : ids) {
                    ChatGroup chat = ChatroomCache.getChatroomMap().get(id);
                    if (chat != null && !chat.isMuted) {
                        sum += chat.badgeCount;
                    }
                }
            }
            category.setBadgeCount(sum);
        }
        // Summed over all cached chats rather than over categories, so a chat in several
        // categories or in none counts once.
        for (Map.Entry<Long, ChatGroup> entry : ChatroomCache.getChatroomMap().entrySet()) {
            if (!entry.getValue().isMuted) {
                total += entry.getValue().badgeCount;
            }
        }
        totalCount = total;
    }

    public static void refreshBadgeFromDb(boolean notify) {
        // Replaces the total only; category badges keep their values.
        totalCount = ChatDatabase.countUnread();
        if (notify) {
            SmsApp.getClientConfig().post(new BadgeEvent(-1L));
        }
    }

    private static void addToCategories(long groupId, int delta) {
        for (Category category : CategoryController.getCategories()) {
            List<Long> ids = ChatroomCache.getCategoryChatrooms().get(category.id);
            // A chat listed in two categories adds its delta to both.
            if (ids != null && ids.contains(groupId)) {
                category.setBadgeCount(Math.max(0, category.badge + delta));
            }
        }
    }
}
