/*
 * Binds a list of Media into a RecyclerView grid of picture cells and, while footerView is set,
 * one extra footer row after the last item. getItemCount, getItemViewType and removeFooter all key
 * on footerView being non-null, so the footer always sits at position items.size(). Picture cells
 * are sized from the parent's measured width divided by three. A tap on the image goes to the
 * listener's onItemClick, and a tap on the count flips the like locally before onLikeClick is
 * called. The items list is held by reference and read live, so a change to it needs a matching
 * notify call.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.gallery_profile.FooterView;

import java.util.List;

/**
 * Square pictures of a profile gallery with their like counts; a tap opens one, a tap on the count
 * likes or unlikes it. While the next page loads a footer row (view type 1) closes the grid.
 */
public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    final GalleryFragment fragment;
    public List<Media> items;
    public FooterView footerView;
    private final ItemClickListener3 listener;

    public GalleryAdapter(GalleryFragment fragment, List<Media> items, ItemClickListener3 listener) {
        this.fragment = fragment;
        this.items = items;
        this.listener = listener;
    }

    /**
     * footerView is cleared before notifying, so getItemCount already returns the smaller count;
     * e.g. with 9 items the footer row at position 9 is removed. With no footer set, nothing
     * happens.
     */
    public void removeFooter() {
        if (footerView != null) {
            footerView = null;
            notifyItemRemoved(items.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot right after the last item, and only while a footer is set, is a footer
        // row; e.g. 9 items with a footer gives type 1 at position 9 and type 0 at 0 to 8.
        return footerView != null && position == items.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size() + (footerView != null ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer holder is a bare full-width frame; the footer view itself is attached at
            // bind time, so the frame can be recycled.
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        // Cells are a third of the parent's measured width tall; before layout that width can be
        // 0, and PictureHolder then falls back to a wrap-content height.
        return new PictureHolder(new FrameLayout(parent.getContext()), parent.getMeasuredWidth() / 3);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_FOOTER) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // The frame is emptied first so a recycled frame never holds two views, and the footer
            // is detached from any earlier parent because a view can have only one parent.
            frame.removeAllViews();
            if (footerView != null) {
                if (footerView.getParent() != null) {
                    ((ViewGroup) footerView.getParent()).removeView(footerView);
                }
                frame.addView(footerView);
            }
            return;
        }
        PictureHolder pictureHolder = (PictureHolder) holder;
        Media media = items.get(position);
        String picture = media.attachment != null && !TextUtils.isEmpty(media.attachment.key) ? media.attachment.key
                : !TextUtils.isEmpty(media.url) ? media.url : media.path != null ? "file://" + media.path : null;
        if (picture != null) {
            pictureHolder.image.setImageURI(picture);
        }
        // Filled heart when liked, outline heart otherwise, then the count; e.g. liked with 12
        // likes shows the filled heart and 12.
        pictureHolder.likes.setText((media.liked ? "\u2665 " : "\u2661 ") + media.likes);
        // Bound position captured for the click handlers below; notifyItemChanged rebinds the cell
        // and captures it again.
        final int index = position;
        pictureHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(index);
            }
        });
        pictureHolder.likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like shows at once; the gallery screen sends it and turns it back on failure.
                Media item = items.get(index);
                item.liked = !item.liked;
                // The count follows the new state: liking adds one and unliking takes one away,
                // e.g. 12 liked becomes 11 unliked.
                item.likes += item.liked ? 1 : -1;
                // Rebinds this cell so the heart and count redraw before the listener is told.
                notifyItemChanged(index);
                listener.onLikeClick(index);
            }
        });
    }

    /** A square picture with its like count in a corner. */
    static class PictureHolder extends RecyclerView.ViewHolder {

        final SimpleDraweeView image;
        final TextView likes;

        /**
         * Builds the cell in code: a margin on every side, the picture filling the frame and the
         * count laid over its bottom start corner.
         */
        PictureHolder(FrameLayout cell, int size) {
            super(cell);
            // Density cast to int gives roughly one dp in pixels, truncated; e.g. density 2.75
            // gives 2 px.
            int margin = (int) cell.getResources().getDisplayMetrics().density;
            // A size of 0 or less, as when the parent is not yet measured, leaves the height to
            // wrap content.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, size > 0 ? size : RecyclerView.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            cell.setLayoutParams(params);
            image = new SimpleDraweeView(cell.getContext());
            cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            likes = new TextView(cell.getContext());
            // White text with a black shadow stays readable over both light and dark pictures.
            likes.setTextColor(0xffffffff);
            likes.setShadowLayer(2, 0, 0, 0xff000000);
            likes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Padding is six margins, about 6 dp; with density 3 that is 18 px.
            int padding = margin * 6;
            likes.setPadding(padding, padding, padding, padding);
            cell.addView(likes, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        }
    }
}
