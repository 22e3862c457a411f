/*
 * Opens ThemePickerFragment in the host's main container with the same slide animations as the UX
 * screen, and adds it to the back stack under its TAG so Back returns here.
 */
package unnamed;

import android.view.View;

import com.pelbenix.messenger.R;

final class ThemeClickListener implements View.OnClickListener {
    final NotificationsFragment fragment;

    ThemeClickListener(NotificationsFragment notticksfr) {
        fragment = notticksfr;
    }

    @Override
    public final void onClick(View view) {
        // Uses commit, so a click after the activity has saved its state throws
        // IllegalStateException, unlike ChangeUxClickListener.
        fragment.activity.getSupportFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                        R.anim.pop_in_no_alpha, R.anim.pop_out_no_alpha).replace(R.id.mainContainer, ThemePickerFragment.newInstance())
                .addToBackStack(ThemePickerFragment.TAG).commit();
    }
}
