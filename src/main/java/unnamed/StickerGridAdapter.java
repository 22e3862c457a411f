/*
 * Feeds one sticker pack's payloads into a RecyclerView grid. Each cell loads the payload's name
 * as an image URI, center-cropped over a default placeholder. All cells share the owning
 * fragment's click listener and carry their position as the view tag. Each cell gets its own
 * long-click listener built with that position.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

final class StickerGridAdapter extends RecyclerView.Adapter {
		ArrayList<JsonPayload2> items;
		final StickerListFragment2 owner;

		StickerGridAdapter(StickerListFragment2 owner, ArrayList<JsonPayload2> items) {
			super();
			this.owner = owner;
			this.items = items;
		}

		public final void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) int position) {
			StickerViewHolder2 stickerHolder = (StickerViewHolder2)holder;
			new ImageRequestBuilder().setUri(items.get(position).name)
				.setHierarchyBuilder(new ImageBuilder().useDefaultPlaceholder()
				.setScaleType(ImageScale.CENTER_CROP))
				.setControllerListener(new StickerGridImageListener(this, position))
				.into(stickerHolder.image);
			// Stores the bound position on the view, because the shared click listener receives
			// only the view and needs this to tell cells apart.
			stickerHolder.image.setTag(Integer.valueOf(position));
			stickerHolder.image.setOnClickListener(owner.clickListener);
			stickerHolder.image.setOnLongClickListener(new StickerGridLongClickListener(this, stickerHolder, position));
		}

		public final int getItemCount() {
			// A null list counts as empty, giving zero cells.
			return this.items != null ? this.items.size() : 0;
		}

		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LinearLayout layout = new LinearLayout(owner.activity);
			// -2 is WRAP_CONTENT in both directions, so the cell takes the size of the image view
			// the holder adds.
			layout.setLayoutParams(new RecyclerView.LayoutParams(-2, -2));
			layout.setOrientation(LinearLayout.VERTICAL);
			return new StickerViewHolder2(owner, layout);
		}
	}
