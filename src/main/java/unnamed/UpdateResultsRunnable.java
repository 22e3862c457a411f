/*
 * Runs on the UI thread, where filterResults posts it, to replace the dialog's results with a new
 * filtered list and refresh the whole adapter.
 */
package unnamed;

import java.util.List;

final class UpdateResultsRunnable implements Runnable {
    private final MessageActionDialog owner;
    private final List items;

    UpdateResultsRunnable(MessageActionDialog owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        MessageActionDialog owner = this.owner;
        List itemList = this.items;

        // Both the shown list and the source list are replaced, so later search filtering starts
        // from this list alone.
        owner.adapter.items.clear();
        owner.adapter.sourceItems.clear();
        owner.adapter.items.addAll(itemList);
        owner.adapter.sourceItems.addAll(itemList);
        owner.adapter.notifyDataSetChanged();
    }
}
