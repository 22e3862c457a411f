/*
 * Opens the profile screen of the adapter's user when its row is clicked. Inside a compose screen
 * it uses a child fragment transaction, and elsewhere it uses MainActivity.addFragment. Both paths
 * call ChatroomCache.setActive(false) before adding the screen, and both run only for a user id
 * above 10, the same limit the bind step uses to show this row.
 */
package unnamed;

import android.view.View;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;

final class CallHistoryClickListener implements View.OnClickListener {
    final ChatInfoAdapter adapter;

    CallHistoryClickListener(ChatInfoAdapter chatInfoAdapter) {
        this.adapter = chatInfoAdapter;
    }


    @Override
    public final void onClick(View view) {
        // Ids of zero or below, or an adapter with no fragment, leave the click without effect.
        if (adapter.userId > 0) {
            if (adapter.fragment != null && adapter.fragment instanceof ComposeFragment) {
                ComposeFragment composeFragment = (ComposeFragment) adapter.fragment;
                String userId = String.valueOf(adapter.userId);
                // The id makes a round trip through String and Integer; for userId 11 the check
                // passes, for 10 it does not.
                if (Integer.valueOf(userId) > 10) {
                    try {
                        ChatroomCache.setActive(false);
                        // Inside a compose screen the history replaces the contact card with slide
                        // animations and joins the back stack.
                        composeFragment.getChildFragmentManager().
                                beginTransaction().setCustomAnimations(R.anim.push_right_in,
                                R.anim.push_right_out, R.anim.push_left_in,
                                R.anim.push_left_out).
                                replace(R.id.child_fragment_container,
                                        UserProfileFragment.newInstance(userId)).
                                addToBackStack("CALL_HISTORY_TAG").
                                commitAllowingStateLoss();
                    } catch (Exception e) {
                        // A failed transaction is only logged, and the screen stays as it was.
                        AppUtils.logError(ComposeFragment.class, "OpenGalleryProfileFragment");
                    }
                }
            } else if (adapter.fragment != null) {
                // The fragment's activity is cast to MainActivity, so this path needs the fragment
                // to be hosted there.
                MainActivity mainActivity = (MainActivity)
                        adapter.fragment.getActivity();
                String userId = String.valueOf(adapter.userId);
                if (Integer.valueOf(userId) > 10) {
                    ChatroomCache.setActive(false);
                    mainActivity.addFragment(UserProfileFragment.newInstance(userId),
                            "CALL_HISTORY_TAG", "CALL_HISTORY_TAG");
                }
            }
        }
    }
}
