/*
 * Holds one grid cell. It builds a square image of the sheet's itemSize, centred with a 10 px top
 * margin, adds it to the cell's LinearLayout, and forwards taps to the adapter's click listener
 * with the current position and the image's drawable.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

public final class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final StickerAdapter2 adapter;
    public SimpleDraweeView image;

    public StickerViewHolder(StickerAdapter2 adapter2, View itemView) {
        super(itemView);
        adapter = adapter2;
        // itemSize must already be set by the sheet's initView, or the image gets a zero size.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(adapter.sheet.itemSize, adapter.sheet.itemSize);
        imageParams.gravity = Gravity.CENTER;
        imageParams.setMargins(0, 10, 0, 0);
        image = new SimpleDraweeView(adapter.sheet.activity);
        image.setBackgroundColor(Color.TRANSPARENT);
        image.setLayoutParams(imageParams);
        image.setOnClickListener(this);
        ((LinearLayout) itemView).addView(image);
    }

    @Override
    public final void onClick(View view) {
        if (adapter.clickListener != null) {
            // The position is read at tap time, so it reflects the cell's current place in the
            // adapter. The drawable becomes the preview placeholder for static stickers.
            adapter.clickListener.onItemClick(getAdapterPosition(), image.getDrawable());
        }
    }
}
