/*
 * Builds a centred container holding one square image view, sized so that rows of three thumbnails
 * span the screen width.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import static android.view.Gravity.CENTER;
import static android.widget.LinearLayout.VERTICAL;

final class PhotoViewHolder extends RecyclerView.ViewHolder {
    SimpleDraweeView imageView;

    final PhotoAdapter adapter;


    public PhotoViewHolder(final PhotoAdapter adapter, LinearLayout container) {
        super(container);
        this.adapter = adapter;


        container.setOrientation(VERTICAL);
        container.setGravity(CENTER);

        // three images per row with equal gaps
        int widthLayout = (int) (Utils.screenSize.x / 3.5);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthLayout, widthLayout);

        // The width left over by three squares is shared between the image gaps. Example: a 1080
        // px screen gives squares of (int)(1080 / 3.5) = 308, margin (1080 − 924) / 4 = 39 and
        // vertical margin 19.
        int margin = (Utils.screenSize.x - (3 * widthLayout)) / 4;
        int margin2 = margin / 2;
        layoutParams.setMargins(margin, margin2, margin, margin2);


        // The image view is built with the adapter's activity as its context.
        imageView = new SimpleDraweeView(adapter.activity);


        container.addView(imageView, layoutParams);


    }
}
