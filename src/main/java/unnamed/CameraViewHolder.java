/*
 * Holds the prebuilt container view that MediaAdapter shows for an expanded first item.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class CameraViewHolder extends RecyclerView.ViewHolder {
	final MediaAdapter owner;

    public CameraViewHolder(MediaAdapter owner, View layout) {
		super(layout);
		this.owner = owner;
	}

}
