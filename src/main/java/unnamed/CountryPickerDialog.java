/*
 * A dialog fragment that builds its view in code: a search field above a fixed-height list of
 * "name  code" rows. Every text change calls filter. filter rebuilds the shown country list and
 * the adapter rows together, so a row's position finds its country. A tap hands the country's name
 * and dialling code to the first listener that is set; with none set, the dialog only closes.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that lists the countries with their dialling codes, filtered by a search field, and hands
 * the picked name and code to its listener.
 */
public class CountryPickerDialog extends DialogFragment {
    /**
     * Three interchangeable listener fields; a pick goes to listener, else selectListener, else
     * countrySelectListener.
     */
    public CountrySelectListener listener;
    public CountrySelectListener selectListener;
    public CountrySelectListener countrySelectListener;

    /**
     * Kept parallel to the adapter's rows: index i in shown is the country of list row i.
     */
    private final List<CountryCode> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public CountryPickerDialog() {
    }

    public static CountryPickerDialog newInstance() {
        return new CountryPickerDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sets the title with the text of the empty-country hint.
        dialog.setTitle(R.string.empty_country_hint);
        return dialog;
    }

    /**
     * The content is the fragment's own view, so isVisible() reports the open dialog to the
     * screens that close it after a pick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dp(16);
        layout.setPadding(padding, padding, padding, 0);

        EditText searchField = new EditText(getActivity());
        searchField.setHint(R.string.search_hint);
        searchField.setSingleLine(true);
        searchField.setTypeface(SmsApp.primaryTypeface);
        layout.addView(searchField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(getActivity());
        // The adapter starts empty; filter("") below fills it before the view is returned.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>()) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view).setTypeface(SmsApp.primaryTypeface);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryCode country = shown.get(position);
                // When a listener is set, the dialog stays open and is left for that listener or
                // its screen to close.
                CountrySelectListener target = listener != null ? listener : selectListener != null ? selectListener : countrySelectListener;
                if (target != null)
                    target.onCountrySelected(country.name.toString(), country.dialCode);
                else
                    dismiss();
            }
        });
        // The list is fixed at 400dp high, whatever the number of matches.
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp(400)));

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke over the whole cached country list.
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // filter uses adapter, so this first call must come after adapter is created above.
        filter("");
        return layout;
    }

    /**
     * Keeps the countries whose name, ISO code or dialling code contains the query.
     */
    void filter(String query) {
        // Example: " GB " becomes "gb" and matches ISO "GB"; "44" matches the code "+44" and also
        // every name or code containing those digits.
        String q = query.trim().toLowerCase();
        shown.clear();
        List<String> rows = new ArrayList<>();
        for (CountryCode country : CountryCode.getAll()) {
            // An empty query keeps every country. The dialling code is compared without
            // lowercasing, since it holds only '+' and digits.
            if (q.length() == 0 || country.name.toString().toLowerCase().contains(q)
                    || country.isoCode.toLowerCase().contains(q) || country.dialCode.contains(q)) {
                shown.add(country);
                rows.add(country.name + "  " + country.dialCode);
            }
        }
        // clear and addAll both go through the adapter, so the rows always match shown.
        adapter.clear();
        adapter.addAll(rows);
        adapter.notifyDataSetChanged();
    }
}
