/*
 * Callback through which a fragment hands string values back to its listener.
 */
package unnamed;

import android.support.v4.app.Fragment;

interface FragmentDataListener {
    void onFragmentData(Fragment fragment, String... args);
}
