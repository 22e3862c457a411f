/*
 * Finds the single text view of a link row once, so the adapter can bind it directly, and keeps a
 * reference to that adapter.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.adapter.MsgServiceAdapter;

/**
 * Link row of a service chat (layout service_row_link): one text.
 */
public class ServiceLinkHolder extends RecyclerView.ViewHolder {

    final MsgServiceAdapter adapter;
    public final TextView textView;

    public ServiceLinkHolder(MsgServiceAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        textView = (TextView) view.findViewById(R.id.text);
    }
}
