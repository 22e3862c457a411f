/*
 * Connects the action bar search field to the owner's adapter, filtering on every text change and
 * filtering with an empty string when the search collapses.
 */
package unnamed;

import android.widget.EditText;

final class SearchBarListener extends ActionBarSearchListener {
    final ContactListFragment2 owner;
    SearchBarListener(ContactListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onSearchExpand() {
    }

    @Override
    public final void onSearchCollapse() {
        // The null check covers a search event that arrives before showContacts has created an
        // adapter.
        if (this.owner.adapter != null) {
            this.owner.adapter.filterItems("");
        }
    }

    @Override
    public final void onSearchTextChanged(EditText editText) {
        if (this.owner.adapter != null) {
            this.owner.adapter.filterItems(editText.getText().toString());
        }
    }
}
