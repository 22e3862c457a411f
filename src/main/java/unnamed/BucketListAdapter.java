/*
 * Shows each album of the picker's album list as a row with a cover thumbnail, the album name and
 * its photo count. getView reuses a recycled Row when the list hands one back, otherwise builds a
 * new one, then fills it from the BadgeInfo at that position. The Row builds its whole view tree
 * in code. Hiding acts on the inner content only, so a hidden album keeps its list slot but
 * collapses to zero height.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * The photo albums of the picker's album list: cover, name and number of photos. The album shown
 * at the moment is marked hidden and takes no room.
 */
public class BucketListAdapter extends BasePhotoAdapter<BadgeInfo> {

    public BucketListAdapter(Context context, ArrayList<BadgeInfo> buckets) {
        super(context, buckets);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a Row can be refilled; any other recycled view is dropped and a fresh Row is built,
        // so the field reads below always find their views.
        Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
        BadgeInfo bucket = items.get(position);
        // GONE rather than INVISIBLE lets the wrap-content outer row shrink to nothing.
        row.content.setVisibility(bucket.hidden ? View.GONE : View.VISIBLE);
        row.title.setText(bucket.title);
        row.count.setText(String.valueOf(bucket.count));
        if (bucket.subtitle != null) {
            // subtitle holds a file path here, and the file scheme prefix turns it into a URI the
            // Fresco view can load.
            row.cover.setImageURI("file://" + bucket.subtitle);
        }
        return row;
    }

    /** One album: cover on the start side, then its name and count. */
    private static class Row extends LinearLayout {

        /**
         * Inner row holding every visible child; only it is hidden for hidden albums, so the outer
         * Row keeps its list layout params.
         */
        final LinearLayout content;
        final SimpleDraweeView cover;
        final TextView title;
        final TextView count;

        Row(Context context) {
            super(context);
            // A ListView child needs AbsListView layout params: full width, height taken from its
            // content.
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            float density = getResources().getDisplayMetrics().density;
            // Sizes are given in dp and scaled by density: at density 2.0 the padding is 16 px and
            // the 48 dp cover is 96 px.
            int padding = (int) (8 * density);
            content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER_VERTICAL);
            content.setPadding(padding, padding, padding, padding);
            cover = new SimpleDraweeView(context);
            int size = (int) (48 * density);
            content.addView(cover, new LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setPadding(padding * 2, 0, padding * 2, 0);
            title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            texts.addView(title);
            count = new TextView(context);
            count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            texts.addView(count);
            // Zero width with weight 1 lets the text column take all the width left after the
            // cover.
            content.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
