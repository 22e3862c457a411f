/*
 * Passes a page of chat ids loaded for ScrollListener to the dialog's filterResults, which it
 * reaches through owner.owner.
 */
package unnamed;

import java.util.List;

final class SearchResultCallback implements IdListCallback {
    private final ScrollListener owner;

    SearchResultCallback(ScrollListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onIdsLoaded(List ids) {
        owner.owner.filterResults(ids);
    }
}
