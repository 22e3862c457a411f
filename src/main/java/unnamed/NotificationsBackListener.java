/*
 * Click handler that pops the back stack of the NotificationsFragment's activity, returning to the
 * previous screen.
 */
package unnamed;

import android.view.View;

final class NotificationsBackListener implements View.OnClickListener {
    final NotificationsFragment fragment;

    NotificationsBackListener(NotificationsFragment notticksfr) {
        fragment = notticksfr;
    }

    @Override
    public final void onClick(View view) {
        // Relies on onAttach having set activity.
        fragment.activity.getSupportFragmentManager().popBackStack();
    }
}
