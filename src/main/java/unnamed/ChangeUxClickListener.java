/*
 * On click, replaces the host activity's main container with a new ChangeUXFragment, using slide
 * animations, and pushes it on the back stack under ChangeUXFragment.TAG.
 */
package unnamed;

import android.view.View;

import com.pelbenix.messenger.Fragment.ChangeUXFragment;
import com.pelbenix.messenger.R;

final class ChangeUxClickListener implements View.OnClickListener {
    final NotificationsFragment fragment;

    ChangeUxClickListener(NotificationsFragment notticksfr) {
        fragment = notticksfr;
    }

    @Override
    public final void onClick(View view) {
        // commitAllowingStateLoss still commits after the activity has saved its state, where
        // plain commit would throw.
        fragment.activity.getSupportFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                        R.anim.pop_in_no_alpha, R.anim.pop_out_no_alpha).replace(R.id.mainContainer, ChangeUXFragment.newInstance())
                .addToBackStack(ChangeUXFragment.TAG).commitAllowingStateLoss();
    }
}
