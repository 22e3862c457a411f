/*
 * Holds the scrap heaps and active-view slots that RecycledPagerAdapter configures and fills;
 * takeScrapView hands back one parked view per request.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

public final class ViewRecycler {
    View[] activeViews = new View[0];
    int[] activeViewTypes = new int[0];
    SparseArray<View>[] scrapViews;
    int viewTypeCount;
    SparseArray<View> currentScrapViews;

    /**
     * Returns the view parked under position i if there is one, otherwise the entry with the
     * largest key, since SparseArray keeps keys in ascending order, and removes whatever it
     * returns; an empty heap gives null. Example: with keys 2 and 5, asking for 7 returns the view
     * at 5.
     */
    static View takeScrapView(SparseArray<View> sparseArray, int i) {
        int size = sparseArray.size();
        if (size > 0) {
            for (int i2 = 0; i2 < size; i2++) {
                int keyAt = sparseArray.keyAt(i2);
                View valueAt = sparseArray.get(keyAt);
                if (keyAt == i) {
                    sparseArray.remove(keyAt);
                    return valueAt;
                }
            }
            size--;
            View valueAt2 = sparseArray.valueAt(size);
            sparseArray.remove(sparseArray.keyAt(size));
            return valueAt2;
        }
        return null;
    }
}
