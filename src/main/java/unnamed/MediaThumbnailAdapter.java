/*
 * Shows a list of message media thumbnails, each loaded from the item's reason field into a
 * SimpleDraweeView. The media_placeholder drawable is used as the placeholder. If that load fails
 * and the item's contentUri names an existing local file, a video thumbnail is generated from that
 * file instead. Recycled rows reuse their ThumbnailViewHolder, and any error while binding is
 * reported.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

public final class MediaThumbnailAdapter extends BaseAdapter {
    /**
     * The failure callback reads this list when it runs, not when the row was bound.
     */
    List<Message2> items = null;
    private Context context;

    public MediaThumbnailAdapter(Context context, List<Message2> items) {
        this.context = context;
        this.items = items;
    }

    public final int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ThumbnailViewHolder thumbnailViewHolder;

        try {
            if (convertView != null) {
                // Only one layout is inflated here, so every recycled view carries a
                // ThumbnailViewHolder tag.
                thumbnailViewHolder = (ThumbnailViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_thumbnail, null);
                thumbnailViewHolder = new ThumbnailViewHolder();
                thumbnailViewHolder.thumbnailView = (SimpleDraweeView) convertView.findViewById(R.id.thumbnail_image_view);
                convertView.setTag(thumbnailViewHolder);
            }
            // The request is given the URI, the placeholder and the failure callback before it
            // targets the holder's view.
            new ImageRequestBuilder().setUri(items.get(position).reason).setHierarchyBuilder(new ImageBuilder().setPlaceholderRes(R.drawable.media_placeholder)).setControllerListener(new AnimationCallbacks() {
                @Override
                public void onFailure() {
                    // Fall back to a thumbnail generated from the local video file
                    if (!TextUtils.isEmpty(items.get(position).contentUri) && new File(items.get(position).contentUri.replace("file://", "")).exists()) {
                        // MINI_KIND selects the platform's smaller standard video thumbnail size.
                        thumbnailViewHolder.thumbnailView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(items.get(position).contentUri.replace("file://", ""), MediaStore.Video.Thumbnails.MINI_KIND));
                    }
                }
            }).into(thumbnailViewHolder.thumbnailView);
        } catch (Exception e) {
            AppUtils.reportError();
        }

        return convertView;
    }
}
