/*
 * Search field callbacks that filter the owner fragment's member adapter by the typed text.
 * Clearing the search applies an empty filter.
 */
package unnamed;

import android.widget.EditText;

final class SearchListener extends ActionBarSearchListener {
  final GroupMembersFragment owner;

  SearchListener(GroupMembersFragment owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void onSearchExpanded() {
  }

  @Override
  public final void onSearchCleared() {
    // The adapter exists only after the view has loaded members, so calls made earlier are
    // ignored.
    if (owner.membersAdapter != null) {
      owner.membersAdapter.applyFilter("");
    }
  }

  @Override
  public final void onSearchTextChanged(EditText editText) {
    if (owner.membersAdapter != null) {
      owner.membersAdapter.applyFilter(editText.getText().toString());
    }
  }
}
