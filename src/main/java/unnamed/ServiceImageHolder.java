package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbenix.messenger.adapter.MsgServiceAdapter;

/**
 * Picture row of a service chat (layout service_row_image).
 */
public class ServiceImageHolder extends RecyclerView.ViewHolder {

    final MsgServiceAdapter adapter;

    public ServiceImageHolder(MsgServiceAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
