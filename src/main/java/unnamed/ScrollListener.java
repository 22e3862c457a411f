/*
 * Loads further chatroom pages as the result grid scrolls and routes each page through
 * SearchResultCallback into the dialog's filterResults.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;

final class ScrollListener extends EndlessScrollListener {
    final MessageActionDialog owner;

    ScrollListener(MessageActionDialog owner, GridLayoutManager layoutManager) {
        super(layoutManager);
        this.owner = owner;
    }

    @Override
    public final void loadMore(int page) {
        // No pages are loaded while a search filter is active, so paging cannot replace the
        // filtered results.
        if (!owner.searchActive)
            ChatroomCache.loadSortedChatrooms(page, ChatroomCache.defaultMode, 2L, new SearchResultCallback(this));
    }

    @Override
    public final void onStateChanged(int newState) {
    }
}
