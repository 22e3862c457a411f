/*
 * Shows a grid of sticker thumbnails from a list and hands the long-pressed sticker to a listener,
 * which must be assigned before any long press because the constructor does not set it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import java.util.List;

/**
 * Adapter over a list of StickerItem2 entries, one thumbnail view per entry.
 */
public class PhotoAdapter extends RecyclerView.Adapter {
    private List<StickerItem2> items;
    MainActivity activity;
    ListActionListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rh, final int i) {
        PhotoViewHolder holder = (PhotoViewHolder) rh;


        try {

            // The sticker is captured as a final local so the long-press handler reports the item
            // bound here, not a later position.
            final StickerItem2 sticker = items.get(i);


            // Loads the small image and shows the default picture until it arrives.
            new ImageRequestBuilder()
                    .setUri(sticker.smallImage)
                    .setHierarchyBuilder(new ImageBuilder().setPlaceholderRes(R.drawable.ic_default_pic).useFadeAnimation())
                    .into(holder.imageView);


            // Only a long press is handled. Returning true consumes it, so no click follows.
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onStickerClick(view, sticker);
                    return true;
                }
            });

        } catch (Exception e) {
            Utils.logError(PhotoAdapter.class, "onBindViewHolder");
            Utils.logException(e);
        }


    }

    public PhotoAdapter(MainActivity act, List<StickerItem2> items) {
        this.activity = act;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items == null)
            return 0;
        else
            return items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


        // Each holder gets a new LinearLayout, which the holder centres and fills with one image
        // view.
        return new PhotoViewHolder(this, new LinearLayout(activity));
    }

}
