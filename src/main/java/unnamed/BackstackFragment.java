/*
 * Builds a white list of the names of the activity's fragment back stack entries, from the one
 * just below the top down to the oldest, and pops back to whichever name is tapped. The names are
 * read once when the view is created, so later back stack changes show only after the view is
 * rebuilt.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the screens open on the home screen's back stack, newest first; choosing one goes back to
 * it.
 */
public final class BackstackFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new BackstackFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final FragmentManager manager = getActivity().getSupportFragmentManager();
        final List<String> names = new ArrayList<>();
        // The last entry is this screen itself.
        for (int i = manager.getBackStackEntryCount() - 2; i >= 0; i--) {
            names.add(manager.getBackStackEntryAt(i).getName());
        }
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flags 0 pops only the entries above the named one, leaving it on screen; if
                // several entries share a name, the most recent of them is the target.
                manager.popBackStack(names.get(position), 0);
            }
        });
        return listView;
    }
}
