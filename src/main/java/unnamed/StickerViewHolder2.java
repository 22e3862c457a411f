/*
 * Holds one sticker grid cell: a square image sized to the fragment's imageSize, centred with a
 * 10-pixel top margin and added to the LinearLayout item view.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

final class StickerViewHolder2 extends RecyclerView.ViewHolder {
		final StickerListFragment2 owner;
		public SimpleDraweeView image;

		StickerViewHolder2(StickerListFragment2  owner, View itemView) {
			super(itemView);
			this.owner = owner;
			// Reads imageSize from the fragment, so onCreateView must have computed it before any
			// holder is created.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(owner.imageSize, owner.imageSize);
			params.gravity = Gravity.CENTER;
			params.setMargins(0, 10, 0, 0);
			this.image = new SimpleDraweeView(owner.activity);
			this.image.setBackgroundColor(Color.TRANSPARENT);
			this.image.setLayoutParams(params);
			((LinearLayout) this.itemView).addView(image);
		}
	}
