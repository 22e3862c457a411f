/*
 * Holds a chat category's settings, unread and badge counters, and paging position. Badge changes
 * go two ways: setting a count stores it and posts a BadgeEvent through SmsApp.getClientConfig(),
 * while a delta is handed to BadgeManager with no chat.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

public final class Category {
    public List<Long> groupIds;
    public int color = 1;
    public int unread;
    public boolean muted;
    public int order;
    public int badge = 0;
    public long id;
    public String title;
    // Paging state of the category's chat list; pages count from 1 like EndlessScrollListener's.
    public int currentPage = 1, savedPage = 1, currentPosition;

    public final void setBadgeCount(int count) {
        new StringBuilder("categorySetBadgeCount count=").append(count)
                .append("    cateogryId=").append(this.id).append("   ");
        AppUtils.trace();
        this.badge = count;
        // The event is posted after the assignment, so a listener reading this category sees the
        // new badge value.
        SmsApp.getClientConfig().post(new BadgeEvent(this.id));
    }

    public final void updateBadgeCount(int delta) {
        new StringBuilder("categoryUpdateBadgeCount count=").append(delta)
                .append("    cateogryId=").append(this.id).append("   ");
        AppUtils.trace();
        BadgeManager.updateBadgeForChat(null, this, delta);
    }

    /**
     * A null or empty title is logged as an exception with the category id, and the previous title
     * is kept.
     */
    public final void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        } else {
            AppUtils.logException(new Exception("categoryTitle is empty --" + this.id));
        }
    }
}
