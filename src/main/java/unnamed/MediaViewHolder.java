/*
 * Looks up a media row's thumbnail and checkbox and wires three click listeners. The row and the
 * image forward taps to the adapter's listener, while the checkbox first records the item's
 * selection.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rey.material.widget.CheckBox;

final class MediaViewHolder extends RecyclerView.ViewHolder {

	SimpleDraweeView image;
	CheckBox checkBox;
	final MediaAdapter owner;

	MediaViewHolder(MediaAdapter owner, final View itemView) {
		super(itemView);
		this.owner = owner;
		image = (SimpleDraweeView) itemView.findViewById(R.id.media_thumb);
		checkBox = (CheckBox) itemView.findViewById(R.id.media_check_box);
		itemView.setOnClickListener(new ItemClickListener(this, owner));

		checkBox.setOnClickListener(new CheckBoxClickListener(this, owner));
		image.setOnClickListener(new ImageClickListener(this, owner));
	}
}
