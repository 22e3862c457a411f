/*
 * Base class for pager adapters that reuse page views. destroyItem detaches a page and parks its
 * view in a SparseArray scrap heap keyed by the position it held. instantiateItem asks
 * ViewRecycler.takeScrapView for a parked view, preferring one from the same position, and passes
 * it, or null, to the subclass's instantiateView before adding the result to the container. The
 * page view itself is the key object the pager tracks, which is why isViewFromObject compares by
 * identity. All state lives in one ViewRecycler set up with a single view type.
 */
package unnamed;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

abstract class RecycledPagerAdapter extends PagerAdapter {

    private final ViewRecycler recycler;

    /**
     * Create a new {@link RecycledPagerAdapter}.
     */
    RecycledPagerAdapter() {
        this(new ViewRecycler());
    }

    /**
     * With viewTypeCount 1, currentScrapViews and scrapViews[0] are the same SparseArray, so the
     * single-type and multi-type paths elsewhere store into one heap.
     */
    private RecycledPagerAdapter(ViewRecycler recycler) {
        this.recycler = recycler;
        SparseArray[] scrapViews = new SparseArray[1];
        for (int i = 0; i <= 0; i++)
            scrapViews[0] = new SparseArray<>();
        recycler.viewTypeCount = 1;
        recycler.currentScrapViews = scrapViews[0];
        recycler.scrapViews = scrapViews;
    }

    /**
     * Before the pager re-queries its pages, every view in activeViews moves to the scrap heap
     * under its slot index. Each heap is then trimmed from its highest keys down to at most
     * activeViews.length entries; while activeViews keeps its initial length of 0, this empties
     * the heap.
     */
    @Override
    public void notifyDataSetChanged() {
        ViewRecycler recycler = this.recycler;

        View[] activeViews = recycler.activeViews;
        int[] activeViewTypes = recycler.activeViewTypes;
        boolean multipleScrapHeaps = recycler.viewTypeCount > 1;
        SparseArray<View> scrapViews = recycler.currentScrapViews;
        int childCount = activeViews.length;
        SparseArray<View> scrap;
        for (int i = childCount - 1; i >= 0; --i) {
            View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activeViewTypes[i];
                activeViews[i] = null;
                activeViewTypes[i] = -1;

                // A negative type, such as the -1 written for cleared slots, keeps the view out of
                // scrap.
                if (whichScrap >= 0) {
                    if (multipleScrapHeaps)
                        scrap = recycler.scrapViews[whichScrap];
                    else
                        scrap = scrapViews;
                    scrap.put(i, victim);
                    // setAccessibilityDelegate exists only from API 14, hence the version check;
                    // clearing it keeps a reused view from carrying a delegate set for another
                    // page.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                        victim.setAccessibilityDelegate(null);
                }
            }
        }

        childCount = recycler.activeViews.length;
        int typeCount = recycler.viewTypeCount;
        SparseArray<View>[] scrapHeaps = recycler.scrapViews;
        for (int i = 0; i < typeCount; i++) {
            SparseArray<View> scrapHeap = scrapHeaps[i];
            int scrapCount = scrapHeap.size();
            // Example: 3 scrapped views and 1 active slot give excess 2, removing the two entries
            // with the highest keys.
            int excess = scrapCount - childCount;
            for (int j = scrapCount - 1, n = 0; n < excess; j--, n++)
                scrapHeap.remove(scrapHeap.keyAt(j));
        }
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        ViewRecycler recycler = this.recycler;

        SparseArray<View> scrap;
        View reuseView;
        // The single-type path uses currentScrapViews; the other path falls back to heap 0, or to
        // null when no heap exists, in which case instantiateView gets no view to reuse.
        if (recycler.viewTypeCount == 1)
            scrap = recycler.currentScrapViews;
        else {
            SparseArray<View>[] scrapViews = recycler.scrapViews;
            if (scrapViews.length > 0)
                scrap = scrapViews[0];
            else
                scrap = null;
        }
        if (scrap != null)
            reuseView = ViewRecycler.takeScrapView(scrap, position);
        else
            reuseView = null;
        View view = instantiateView(position, reuseView);
        // The view is returned as the page key, matching the identity check in isViewFromObject.
        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);

        ViewRecycler recycler = this.recycler;

        // The view is filed under the position it is leaving, so a later instantiateItem for the
        // same position gets this exact view back.
        if (recycler.viewTypeCount == 1)
            recycler.currentScrapViews.put(position, view);
        else
            recycler.scrapViews[0].put(position, view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            view.setAccessibilityDelegate(null);
    }

    /**
     * Instantiate the {@link View} which should be displayed at {@code position}.
     */
    public abstract View instantiateView(int position, View reuseView);
}
