/*
 * Handles clicks on the market action bar: id -1 runs the fragment's back logic, and id 1 opens
 * ModulePickerFragment in the parent fragment's child manager, or in the activity's manager when
 * there is no parent. The picker is added to the back stack under its tag, so back() later pops
 * it.
 */
package unnamed;

final class MenuClickListener extends ActionBarDelegate {
    final MarketFragment2 owner;

    MenuClickListener(MarketFragment2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onItemClick(int id) {
        if (id == -1) {
            owner.back();
        } else if (id == 1) {
            // The container differs with the host: the parent fragment's child container or the
            // activity's container.
            if (null != owner.getParentFragment()) {
                owner.getParentFragment().getChildFragmentManager()
                        .beginTransaction()
                        .add(2131297604, ModulePickerFragment.newInstance(), ModulePickerFragment.TAG)
                        .addToBackStack(ModulePickerFragment.TAG)
                        .commitAllowingStateLoss();
            } else {
                owner.activity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(2131296621, ModulePickerFragment.newInstance(), ModulePickerFragment.TAG)
                        .addToBackStack(ModulePickerFragment.TAG)
                        .commitAllowingStateLoss();
            }
        }
    }
}
