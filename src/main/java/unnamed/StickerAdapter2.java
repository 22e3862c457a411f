/*
 * Shows a pack's stickers in a grid. Each cell is a vertical LinearLayout holding one square
 * image, loaded from the payload's thumbnail URI with a centre-crop placeholder. Taps go through
 * the view holder to the shared click listener, long presses go to a per-position listener, and
 * animated thumbnails start playing once their image has loaded.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

final class StickerAdapter2 extends RecyclerView.Adapter {
    final StickerBottomSheet sheet;
    List<JsonPayload2> stickers;
    StickerItemClickListener clickListener;

    StickerAdapter2(StickerBottomSheet stickerBottomSheet, List list, StickerItemClickListener listener) {
        sheet= stickerBottomSheet;
        stickers = list;
        clickListener = listener;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        StickerViewHolder holder = (StickerViewHolder) viewHolder;
        new ImageRequestBuilder()
                .setUri(stickers.get(position).name)
                .setHierarchyBuilder(new ImageBuilder().useDefaultPlaceholder().setScaleType(ImageScale.CENTER_CROP))
                .setControllerListener(new StickerImageListener(this, position))
                .into(holder.image);
        holder.image.setTag(position);
        holder.image.setOnLongClickListener(new StickerItemLongClickListener(this, holder, position));
    }

    @Override
    public final int getItemCount() {
        // A null list gives an empty grid instead of a NullPointerException.
        return stickers != null ? stickers.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LinearLayout linearLayout = new LinearLayout(sheet.activity);
        // -2 is WRAP_CONTENT for both width and height, and orientation 1 is VERTICAL.
        linearLayout.setLayoutParams(new RecyclerView.LayoutParams(-2, -2));
        linearLayout.setOrientation(1);
        // The view holder builds and adds the image itself, sized from the sheet's itemSize.
        return new StickerViewHolder(this, linearLayout);
    }
}
