/*
 * Supplies a fragment whose view is one inflated layout, with no other state or behaviour.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class NewInstanceFragment extends BaseFragment {
    /**
     * Attaches an empty argument Bundle, so getArguments() returns that Bundle even though nothing
     * is stored in it yet.
     */
    public static NewInstanceFragment newInstance() {

        Bundle args = new Bundle();

        NewInstanceFragment fragment = new NewInstanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(2131427488, container, false);
    }
}
