/*
 * Looks up the text and date views once per inflated row, so MsgServiceAdapter's binding code can
 * fill them without further lookups.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.adapter.MsgServiceAdapter;

/**
 * Text row of a service chat (layout service_row_text): the text and the day it was sent.
 */
public class ServiceFileHolder extends RecyclerView.ViewHolder {

    final MsgServiceAdapter adapter;
    public final TextView textView;
    public final TextView dateView;

    public ServiceFileHolder(MsgServiceAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // Both views are found by id in the row, and the casts expect TextViews there.
        textView = (TextView) view.findViewById(R.id.text);
        dateView = (TextView) view.findViewById(R.id.date);
    }
}
