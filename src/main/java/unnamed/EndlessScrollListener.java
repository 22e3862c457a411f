/*
 * Scroll listener that asks a subclass to load the next page when the user scrolls near the end of
 * a RecyclerView list. On each scroll it finds the last visible position and compares the item
 * count with the last one seen: growth means a page arrived, shrinkage means the list was
 * replaced. loadMore is called once per page and not again until the count grows. Scroll state
 * changes pass straight through to onStateChanged.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.pelbenix.messenger.view.WrapLinearLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Items from the end that trigger a load; the grid constructor multiplies it by the span
     * count, e.g. 5 × 3 spans = 15.
     */
    private int visibleThreshold = 5;
    public int currentPage = 1;
    private int previousTotalItemCount = 0;
    /**
     * True while a page is awaited; starting true makes the first rise in item count count as the
     * initial load.
     */
    private boolean loading = true;
    private int startingPage = 1;

    RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public EndlessScrollListener(WrapLinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void loadMore(int page);

    public abstract void onStateChanged(int newState);

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        onStateChanged(newState);
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItem;
        int totalItemCount = layoutManager.getItemCount();

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Each span reports its own last visible position, so the largest is used.
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // get maximum element within the list
            lastVisibleItem = 0;
            for (int i = 0, sz = lastVisibleItemPositions.length; i < sz; i++) {
                if (i == 0) {
                    lastVisibleItem = lastVisibleItemPositions[i];
                } else if (lastVisibleItemPositions[i] > lastVisibleItem)
                    lastVisibleItem = lastVisibleItemPositions[i];
            }

        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // A shrinking count means the data was replaced, so paging restarts at the first page;
        // with no items at all it keeps waiting for data.
        if (totalItemCount < previousTotalItemCount) {
            new StringBuilder("totalItemCount=").append(totalItemCount)
                    .append("  __  previousTotalItemCount=").append(previousTotalItemCount);
            currentPage = startingPage;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }
        // Growth past the last seen count ends the wait and records the new size.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;

        }

        // E.g. with 20 items, last visible 16 and threshold 5, 21 > 20 requests page 2 and sets
        // loading so no further request comes until the count grows.
        if (!loading && (lastVisibleItem + visibleThreshold) > totalItemCount) {
            new StringBuilder("currentPage=").append(currentPage);
            currentPage++;
            loadMore(currentPage);
            loading = true;
        }

        LogDispatcher.log("EndlessRecyclerViewScrollListener", "currentPage=" + currentPage);
    }

    /**
     * Also removes the layout manager's child views, so the next data set pages from the first
     * page with loading set.
     */
    public final void reset() {
        layoutManager.removeAllViews();
        currentPage = startingPage;
        previousTotalItemCount = 0;
        loading = true;
    }

}
