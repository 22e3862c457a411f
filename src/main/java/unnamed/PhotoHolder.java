/*
 * Looks up the photo view once when the holder is created, so later use of the row needs no
 * further lookup.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Row of a service chat that shows one photo.
 */
public class PhotoHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView photo;

    public PhotoHolder(View view) {
        super(view);
        photo = (SimpleDraweeView) view.findViewById(R.id.photo);
    }
}
