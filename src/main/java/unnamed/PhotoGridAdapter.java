/*
 * Shows KeyedOption photos in a grid of square PhotoItem cells, three per row, sized from the
 * parent width given at construction. Each cell shows its photo and checked state, and passes its
 * position to the long-click listener. The check listener is handed to each new PhotoItem.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.pelbenix.messenger.activity.ui.PhotoItem;

import java.util.ArrayList;

public final class PhotoGridAdapter extends BasePhotoAdapter<KeyedOption> {
    private int columns = 3;
    private int itemSize;
    private OnPickCheckListener listener;
    private OnPickListener longClickListener;
    private View.OnClickListener clickListener;
    private AbsListView.LayoutParams itemParams;

    private PhotoGridAdapter(Context context, ArrayList<KeyedOption> photos) {
        super(context, photos);
    }

    public PhotoGridAdapter(Context context, ArrayList<KeyedOption> photos, int parentWidth
            , OnPickCheckListener listener, OnPickListener longClickListener
            , View.OnClickListener onClickListener) {
        this(context, photos);
        // Spacing sits between columns only, so there are two gaps for three columns. Example:
        // parentWidth 1080 and item_spacing 8 px give (1080 - 2 × 8) / 3 = 354 px, rounded down by
        // integer division.
        this.itemSize = (parentWidth - this.context.getResources().
                getDimensionPixelSize(R.dimen.item_spacing) * (columns - 1)) / columns;
        // A single LayoutParams object is shared by all cells.
        this.itemParams = new AbsListView.LayoutParams(itemSize, itemSize);
        this.listener = listener;
        this.longClickListener = longClickListener;
        this.clickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoItem photoItem;
        // Any recycled view that is not a PhotoItem is replaced by a new cell.
        if (convertView == null || !(convertView instanceof PhotoItem)) {
            photoItem = new PhotoItem(context, listener);
            photoItem.setLayoutParams(itemParams);
            convertView = photoItem;
        } else
            photoItem = (PhotoItem) convertView;
        photoItem.setImageDrawable(items.get(position));
        // Selection is read from the item each time, so a recycled cell doesn't keep an old check.
        photoItem.setSelected(items.get(position).checked);
        photoItem.setOnClickListener(longClickListener, position);
        return convertView;
    }
}
