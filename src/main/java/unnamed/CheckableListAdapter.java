/*
 * Shows TimedEntry items as rows with a name, a formatted timestamp and a checkbox tied to each
 * entry's active flag. Toggling a checkbox writes straight into that entry in the shared list and
 * then calls the listener's onDone. The listener therefore sees the new state by reading the list
 * itself.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.CheckBox;

import java.util.List;

public final class CheckableListAdapter extends BaseAdapter {
    /**
     * The listener may be null; toggles then only update the entries.
     */
    StorageDoneListener selectionListener;
    private List<TimedEntry> items = null;
    private LayoutInflater inflater;

    public CheckableListAdapter(Context applicationContext, List<TimedEntry> items, StorageDoneListener selectionListener) {
        this.items = items;
        inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectionListener = selectionListener;
    }

    public final int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(final int position, View view, ViewGroup parent) {
        final TimedEntry entity = items.get(position);

        CheckableViewHolder viewHolder;

        try {
            if (view != null) {
                // This adapter inflates a single layout, so any recycled view is taken to carry a
                // CheckableViewHolder tag.
                viewHolder = (CheckableViewHolder) view.getTag();
            } else {

                view = inflater.inflate(R.layout.pop_checkable_item, null);

                viewHolder = new CheckableViewHolder();

                viewHolder.titleView = (TextView) view.findViewById(R.id.title_field);
                viewHolder.subtitleView = (TextView) view.findViewById(R.id.subtitle_field);
                viewHolder.subtitleView.setTypeface(SmsApp.secondaryTypeface);
                viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox_field);

                view.setTag(viewHolder);
            }

            viewHolder.titleView.setText(entity.name);
            viewHolder.titleView.setTypeface(SmsApp.primaryTypeface);
            viewHolder.subtitleView.setText(AppUtils.formatTimestamp(entity.timestamp));

            // The old listener must be detached first. It still holds the entry this row showed
            // before, and setCheckedImmediately would otherwise fire it, overwriting that entry's
            // active flag and calling onDone.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setCheckedImmediately(entity.active);
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                    // entity is captured at bind time, so the listener always updates the entry
                    // the row currently shows.
                    entity.active = isChecked;
                    if (selectionListener != null)
                        selectionListener.onDone();
                }
            });
        } catch (Exception e) {
            AppUtils.reportError();
        }

        return view;
    }
}
