/*
 * Only wraps the inflated row and keeps a reference to its adapter; no child views are looked up.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbenix.messenger.adapter.MsgServiceAdapter;

/**
 * Media row of a service chat (layout service_row_media).
 */
public class ServiceVideoHolder extends RecyclerView.ViewHolder {

    final MsgServiceAdapter adapter;

    public ServiceVideoHolder(MsgServiceAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
