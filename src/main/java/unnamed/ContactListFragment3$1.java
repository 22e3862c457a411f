/*
 * Delayed check posted by updateEmptyView. It shows the empty view (0 is VISIBLE) only if the
 * adapter still has no items and skipImportCheck is still false, and otherwise hides it (8 is
 * GONE).
 */
package unnamed;

final class ContactListFragment3$1 implements Runnable {
    final ContactListFragment3 fragment;

    @Override
    public final void run() {
        if (this.fragment.adapter.getItemCount() == 0 && !this.fragment.skipImportCheck) {
            this.fragment.emptyView.setVisibility(0);
        } else {
            this.fragment.emptyView.setVisibility(8);
        }
    }

    ContactListFragment3$1(ContactListFragment3 fragment) {
        this.fragment = fragment;
    }
}
