/*
 * Looks up the image and date views once per row. title refers to the view with id date, so code
 * that sets title fills in the date.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.adapter.MsgServiceAdapter;

/**
 * Picture row of a service chat (layout service_row_image): the picture and the day above it.
 */
public class ServiceImageHolder extends RecyclerView.ViewHolder {

    final MsgServiceAdapter adapter;
    public final SimpleDraweeView avatar;
    public final TextView title;

    public ServiceImageHolder(MsgServiceAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // The cast expects a SimpleDraweeView at id image.
        avatar = (SimpleDraweeView) view.findViewById(R.id.image);
        title = (TextView) view.findViewById(R.id.date);
    }
}
