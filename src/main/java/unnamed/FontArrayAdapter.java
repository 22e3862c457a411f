package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

/**
 * Spinner adapter of plain strings shown in the app's typeface.
 */
public class FontArrayAdapter extends ArrayAdapter<String> {

    public FontArrayAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return applyTypeface(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return applyTypeface(super.getDropDownView(position, convertView, parent));
    }

    private static View applyTypeface(View view) {
        // Rows that are not TextViews keep their current typeface, and so does every row while
        // appTypeface is null.
        if (view instanceof TextView && SmsApp.appTypeface != null) {
            ((TextView) view).setTypeface(SmsApp.appTypeface);
        }
        return view;
    }
}
