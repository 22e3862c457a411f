/*
 * A ListView adapter whose rows are built in code rather than inflated. A row is a vertical layout
 * whose first child shows the name and second the number. getView reuses a recycled row and only
 * rewrites its texts and click listener. The number shown and dialled comes from numberOf's
 * fallback chain.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The contacts of a contact card, one row each with the name and number; a tap on a row dials the
 * number.
 */
public class ContactActionsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Read directly on every call, so changes to the list show after the adapter is notified.
     */
    private final List<ChatInfo> contacts;

    public ContactActionsAdapter(Context context, List<ChatInfo> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public ChatInfo getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Falls back in order: phone, then the first entry of lines, then path. Example: phone empty
     * and lines ["555"] gives "555"; lines null or empty gives path.
     */
    private static String numberOf(ChatInfo contact) {
        return !TextUtils.isEmpty(contact.phone) ? contact.phone : contact.lines != null && !contact.lines.isEmpty() ? contact.lines.get(0) : contact.path;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the two TextViews, so they are only created when
        // convertView is null.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // 12dp converted by screen density; at density 2.0 this gives 24px left and right and
            // 12px top and bottom.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            TextView name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.addView(name);
            TextView number = new TextView(context);
            number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.addView(number);
        }
        ChatInfo contact = contacts.get(position);
        if (contact == null) {
            // A null contact leaves a recycled row showing its previous texts and click listener.
            return row;
        }
        String name = !TextUtils.isEmpty(contact.displayName) ? contact.displayName : contact.name;
        ((TextView) row.getChildAt(0)).setText(name);
        final String number = numberOf(contact);
        ((TextView) row.getChildAt(1)).setText(number);
        // Setting null when there is no number clears a listener left on a recycled row.
        row.setOnClickListener(TextUtils.isEmpty(number) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                // NEW_TASK lets the dial screen start even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ErrorLogger.log(e);
                }
            }
        });
        return row;
    }
}
