/*
 * Drives a grid of media thumbnails for picking attachments. When the first item is expanded,
 * position 0 gets view type -1 and a CameraViewHolder wrapping that item's container, and binding
 * leaves it alone. Every other row inflates photo_picker_item, loads a 128x128 thumbnail from the
 * item's file path and mirrors its selected flag. Click handling sits in MediaViewHolder's
 * listeners, which report to the public listener field.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.activity.MainActivity;

import java.util.List;

public final class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MainActivity activity;
    List<AttachmentItem> items;
    /**
     * May be null; the click listeners check before calling it.
     */
    public OnItemClickListener listener;

    public MediaAdapter(MainActivity activity,
                        List<AttachmentItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final int getItemViewType(int position) {
        // an expanded first item is shown through its own container view
        if (items != null && items.get(0) != null && items.get(0).expanded && position == 0) {
            return -1;
        }
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // The container view is used as it is, not inflated.
        if (viewType == -1)
            return new CameraViewHolder(this, items.get(0).container);

        final View view = LayoutInflater.from(activity)
                .inflate(R.layout.photo_picker_item, parent, false);
        return new MediaViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                                       int position) {
        try {
            // The expanded first row is a CameraViewHolder, so the cast below must not run for it.
            if (position == 0 && items.get(0).expanded)
                return;
            final MediaViewHolder viewHolder = (MediaViewHolder) holder;
            ImageRequestBuilder requestBuilder = new ImageRequestBuilder();
            requestBuilder.setUri("file://" + items.get(position).fileName)
                    .setResizeOptions(128, 128)
                    .setHierarchyBuilder(new ImageBuilder().setScaleType(ImageScale.THUMBNAIL)
                            .setPlaceholderRes(R.drawable.camerapick))
                    .into(viewHolder.image);
            viewHolder.checkBox.setCheckedImmediately(items.get(position).selected);
        } catch (Exception ex) {
            String error = ex.getMessage();
            LogDispatcher.log("t-camera", "onBindViewHolder: error=" + error);
        }
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
