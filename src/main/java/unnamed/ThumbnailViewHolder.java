/*
 * Caches the drawee view of one thumbnail row.
 */
package unnamed;

import com.facebook.drawee.view.SimpleDraweeView;

final class ThumbnailViewHolder {
    SimpleDraweeView thumbnailView;
}
