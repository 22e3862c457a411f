/*
 * Holds a sticker pack row's views. It sizes the thumbnail from the screen width when the holder
 * is created, sets the title alignment, and turns the row background on and off while the row is
 * picked up during a drag.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;

public final class DraggableViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

    final DraggableListAdapter owner;
    TextView titleView;
    ImageView iconView;
    LinearLayout container;
    SimpleDraweeView avatar;

    DraggableViewHolder(DraggableListAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        titleView = itemView.findViewById(R.id.item_name);
        iconView = itemView.findViewById(R.id.item_icon);
        container = itemView.findViewById(R.id.item_container);
        avatar = itemView.findViewById(R.id.item_img);

        // Width in pixels divided by dpi gives inches, and times 2.54 gives centimetres, floored.
        // For example, 1080 px at 480 dpi gives 5.715, so 5 columns, a 216 px slot and a 196 px
        // square thumbnail.
        int columns = (int) Math.floor(AppUtils.displaySize.x / (double) AppUtils.displayMetrics.densityDpi * 2.54d);
        int thumbSize = AppUtils.displaySize.x / columns;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize - 20, thumbSize - 20);
        params.gravity = Gravity.CENTER_VERTICAL;
        int m = 5;
        // 5 px margins above and below the thumbnail.
        params.setMargins(0, m, 0, m);
        avatar.setLayoutParams(params);

        int gravity = Gravity.CENTER_VERTICAL;
        // The title is aligned left when SmsApp.isConnected is true and right otherwise.
        gravity |= SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT;
        titleView.setGravity(gravity);
    }

    /**
     * Highlights the item while it is selected.
     */
    @Override
    public final void onItemSelected() {
        itemView.setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Clears the highlight when the item is released.
     */
    @Override
    public final void onItemCleared() {
        // Colour 0 is fully transparent, which removes the highlight.
        itemView.setBackgroundColor(0);
    }
}
