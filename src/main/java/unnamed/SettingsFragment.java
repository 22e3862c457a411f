/*
 * Adds nothing to ProfileSettingsFragment except a TAG, and that TAG is the parent's simple name
 * rather than this class's.
 */
package unnamed;

/**
 * The settings screen as the menu opens it: the profile settings hub, under the tag by which its
 * back handling finds it.
 */
public final class SettingsFragment extends ProfileSettingsFragment {

    public static final String TAG = ProfileSettingsFragment.class.getSimpleName();

    public SettingsFragment() {
    }
}
