/*
 * Handles long presses on a sticker cell. The sticker is read from adapter.stickers with the index
 * fixed at construction, so it is whatever sits at that index when the press happens, and the
 * sheet's activity hosts the menu.
 */
package unnamed;

import android.view.View;

/**
 * Long press opens the sticker menu for the cell's payload and consumes the event.
 */
final class StickerItemLongClickListener implements View.OnLongClickListener {
    final StickerAdapter2 adapter;
    final StickerViewHolder holder;
    final int position;

    StickerItemLongClickListener(StickerAdapter2 adapter2, StickerViewHolder viewHolder, int index) {
        adapter = adapter2;
        holder = viewHolder;
        position = index;
    }

    @Override
    public final boolean onLongClick(View view) {
        AppUtils.showStickerMenu(adapter.sheet.activity, holder.image, adapter.stickers.get(position));
        // Returning true stops the same touch from also firing a click.
        return true;
    }
}
