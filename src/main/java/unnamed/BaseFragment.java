/*
 * Common lifecycle base for the app's fragments. On creation and attach it writes its own simple
 * class name into static fields of SmsApp. On resume it decides which fragment in the hierarchy
 * shows the options menu. On pause it dismisses the progress dialog shared through AppUtils, and
 * on destroy it gives the menu back to the parent once the parent's child back stack is empty. The
 * other overrides only call through to Fragment.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;

public abstract class BaseFragment extends Fragment {

    String tag = "BaseFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are static on SmsApp, so they hold the name of the most recently created
        // fragment anywhere in the app.
        SmsApp.accountDisplay = getClass().getSimpleName();
        SmsApp.userGroups.add(getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The checks run in this order. A ComposeFragment with an empty child back stack takes the
        // menu, and one with child entries leaves every menu as it is. A child whose parent has
        // child entries hides the parent's menu and takes its own. Otherwise the top of the
        // activity back stack decides.
        try {
            if (this instanceof ComposeFragment
                    && this.getChildFragmentManager().getBackStackEntryCount() == 0)
                setHasOptionsMenu(true);
            else if (this instanceof ComposeFragment
                    && this.getChildFragmentManager().getBackStackEntryCount() > 0)
                return;
            else if (this.getParentFragment() != null
                    && this.getParentFragment().getChildFragmentManager()
                    .getBackStackEntryCount() > 0) {
                this.getParentFragment().setMenuVisibility(false);
                this.setHasOptionsMenu(true);
                return;
            } else {
                // The position used is the activity back stack count minus one; with 3 entries,
                // the fragment at index 2 of getFragments() is taken.
                Fragment fragment = this.getActivity().getSupportFragmentManager().getFragments()
                        .get(this.getActivity().getSupportFragmentManager()
                                .getBackStackEntryCount() - 1);

                // A top fragment that is not a ComposeFragment gives up its menu to this one; a
                // ComposeFragment keeps its menu, and the parent's menu is made visible again.
                if (fragment != null && !(fragment instanceof ComposeFragment)) {
                    fragment.setHasOptionsMenu(false);
                    this.setHasOptionsMenu(true);
                    return;
                }

                if (fragment != null)
                    fragment.setHasOptionsMenu(true);

                this.getParentFragment().setMenuVisibility(true);
                return;
            }
        } catch (Exception e) {
            LogDispatcher.log("BaseFragment", "onresume() -> error -> " + e.getMessage());
        }

    }

    @Override
    public void onPause() {
        try {
            // The dialog is a single static on AppUtils. Setting it to null after dismissing lets
            // a later screen create a new one, and the try keeps a failed dismiss from skipping
            // super.onPause.
            if (AppUtils.progressDialog != null) {
                AppUtils.progressDialog.dismiss();
                AppUtils.progressDialog = null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (this instanceof ComposeFragment) {
            setMenuVisibility(false);
            setHasOptionsMenu(false);
        }
        // If the parent's child back stack is empty at this point, the parent's menu is shown and
        // enabled again, undoing what onResume did for a child.
        if (this.getParentFragment() != null &&
                this.getParentFragment().getChildFragmentManager().getBackStackEntryCount() == 0) {
            this.getParentFragment().setMenuVisibility(true);
            this.getParentFragment().setHasOptionsMenu(true);
        }
        super.onDestroy();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SmsApp.accountDisplay = getClass().getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
