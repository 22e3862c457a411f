/*
 * Menu-click delegate for the custom action bar; only item id -1 is handled, by hiding the
 * keyboard and popping the fragment back stack.
 */
package unnamed;

final class ToolbarBackListener extends ActionBarDelegate {
    final ContactListFragment2 owner;
    ToolbarBackListener(ContactListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(int id) {
        if (id == -1) {
            // Any exception from hiding the keyboard or popping is logged under
            // ContactListFragment2 instead of propagating, and other ids are ignored.
            try {
                AppUtils.hideKeyboard(this.owner.getView());
                this.owner.mainActivity.getSupportFragmentManager().popBackStack();
            } catch (Exception e) {
                AppUtils.logError(ContactListFragment2.class, "doInit->iv_toolbar_back");
            }
        }
    }
}
