/*
 * Settings screen that lists the app's languages. onCreateView inflates the layout, wires the back
 * button, maps the available language codes to display names and passes them to LanguageAdapter.
 * The adapter's rows apply a choice when clicked.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class LanguageFragment extends BaseFragment {
    public static final String TAG = "aby";
    MainActivity activity;
    private ListView listView;
    List<String> languages = new ArrayList<>();

    public static LanguageFragment newInstance() {
        return new LanguageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_language_2, container, false);

        listView = (ListView) rootView.findViewById(R.id.contact_list_view);
        // The cast requires the host to be a MainActivity; the adapter and its click handlers read
        // this field.
        activity = (MainActivity) getActivity();
        TextView headerTextView = (TextView) rootView.findViewById(R.id.back_text_view);
        View backBtn = rootView.findViewById(R.id.back_button);

        headerTextView.setText(getString(R.string.language));
        backBtn.setOnClickListener(new LanguageFragment$1(this));

        // Only languages the app offers are listed, in this fixed order
        List<String> list = new ArrayList<>();
        // The field keeps the raw codes, and row clicks and the highlight index into it by
        // position.
        languages = AppUtils.getAvailableLanguages();
        // For example, codes ["fa", "en"] still list English first, then Farsi.
        if (languages.contains("en"))
            list.add(getString(R.string.english));
        if (languages.contains("fa"))
            list.add(getString(R.string.farsi));
        if (languages.contains("ar"))
            list.add(getString(R.string.arabic));
        if (languages.contains("tr"))
            list.add(getString(R.string.turkish));

        listView.setAdapter(new LanguageAdapter(this, list));
        return rootView;
    }
}
