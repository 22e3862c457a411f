/*
 * Does no view lookups of its own: the cell view is the whole row and binds itself, and the holder
 * only keeps the owning adapter.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbenix.messenger.adapter.MsgServiceAdapter;

/**
 * Row of a service chat that is a whole cell view (a bot cell or an ad cell) binding itself.
 */
public class ServiceTextHolder extends RecyclerView.ViewHolder {

    final MsgServiceAdapter adapter;

    public ServiceTextHolder(MsgServiceAdapter adapter, View cell) {
        super(cell);
        this.adapter = adapter;
    }
}
