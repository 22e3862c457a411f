/*
 * Re-filters the dialog's results after each edit of the search field.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelbenix.messenger.gallery_picker.Components.EditTextBoldCursor;

final class SearchWatcher implements TextWatcher {
    final MessageActionDialog owner;
    final EditTextBoldCursor searchField;

    SearchWatcher(MessageActionDialog owner, EditTextBoldCursor EditTextBoldCursor) {
        this.owner = owner;
        searchField = EditTextBoldCursor;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The flag is false while the adapter is null and otherwise takes filter's return value.
        // ScrollListener reads this flag to stop paging during a search.
        owner.searchActive = null != owner.adapter && owner.adapter.filter(searchField.getText().toString());
    }
}
