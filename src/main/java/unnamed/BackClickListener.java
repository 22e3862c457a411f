/*
 * Handles action bar clicks on the group members screen. When the id is -1, it hides the keyboard
 * and sends the host activity back.
 */
package unnamed;

final class BackClickListener extends ActionBarDelegate {
  final GroupMembersFragment owner;

  BackClickListener(GroupMembersFragment owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void onItemClick(int id) {
    // All other ids are ignored. A failure while hiding the keyboard or going back is logged, not
    // rethrown.
    if (id == -1) {
      try {
        AppUtils.hideKeyboard(owner.getView());
        owner.activity.onBackPressed();
      } catch (Exception e) {
        AppUtils.logError(GroupMembersFragment.class, "doInit->iv_toolbar_back");
      }
    }
  }
}
