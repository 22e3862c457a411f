/*
 * Lays out a GIF message in its cell. It fixes a display size for the media, adds a thumbnail view
 * of that size and a "Gif" label to the cell's media container once, starts the image load through
 * runInBackground, then fills the label with the duration and file size from the message's JSON.
 * The size stored on the message is reused by later binds.
 */
package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomImageView;

import org.json.JSONObject;

public final class GifMessageHolder {
    BaseCell cell;
    CustomImageView gifView;
    TextView durationView;

    public GifMessageHolder(BaseCell cell) {
        this.cell = cell;
    }

    public final GifMessageHolder bind() {
        if (!cell.messageObject.infoLoaded) {
            AppUtils.loadMediaInfo(cell.messageObject);
        }
        // With no stored size, computeMediaSize gets bounds of 60 to 80 percent of screen width
        // and 20 to 70 percent of screen height. If it still yields a zero side, 100 by 100 is
        // used, so the view is not sized zero.
        if (cell.messageObject.mediaWidth == 0 || cell.messageObject.mediaHeight == 0) {
            int[] data = AppUtils.computeMediaSize(cell.messageObject, (int) (AppUtils.screenSize.x * 0.6), (int) (AppUtils.screenSize.x * 0.8), (int) (AppUtils.screenSize.y * 0.2), (int) (AppUtils.screenSize.y * 0.7));
            cell.messageObject.mediaWidth = data[0];
            cell.messageObject.mediaHeight = data[1];
            if (cell.messageObject.mediaWidth == 0 || cell.messageObject.mediaHeight == 0) {
                cell.messageObject.mediaWidth = 100;
                cell.messageObject.mediaHeight = 100;
            }
        }
        new StringBuilder("msgGifThumbView width=").append(cell.messageObject.mediaWidth).append("  height=").append(cell.messageObject.mediaHeight);
        if (gifView == null) {
            // The view's size is fixed when it is first made; on later binds the size from the
            // current message reaches only the layout params, and only when the view is re-added.
            gifView = new CustomImageView(cell.getContext(), cell.messageObject.mediaWidth, cell.messageObject.mediaHeight);
        }
        if (cell.mediaContainer.indexOfChild(gifView) == -1)
            cell.mediaContainer.addView(gifView, LayoutParamsFactory.create(cell.messageObject.mediaWidth, cell.messageObject.mediaHeight, Gravity.CENTER, 3, 3, 3, 3));
        if (durationView == null) {
            durationView = new TextView(cell.getContext());
            durationView.setBackgroundColor(Color.parseColor("#70000000"));
            durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            durationView.setTextColor(Color.WHITE);
            durationView.setPadding(AppUtils.dp(5), 0, AppUtils.dp(5), 0);
            durationView.setGravity(Gravity.CENTER);
            durationView.setText("Gif");
        }
        if (cell.mediaContainer.indexOfChild(durationView) == -1)
            cell.mediaContainer.addView(durationView, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 3, 3, 3, 3));
        if (cell.messageObject.mediaHeight == 0 || cell.messageObject.mediaWidth == 0) {
            int[] data = AppUtils.computeMediaSize(cell.messageObject, (int) (AppUtils.screenSize.x * 0.6), (int) (AppUtils.screenSize.x * 0.8), (int) (AppUtils.screenSize.y * 0.2), (int) (AppUtils.screenSize.y * 0.7));
            cell.messageObject.mediaWidth = data[0];
            cell.messageObject.mediaHeight = data[1];
            AppUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    bind();
                }
            });
        }
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                cell.loadImage(gifView);
            }
        });
        if (cell.messageObject.mediaJson != null)
            try {
                // The duration is read as seconds in text form and turned into milliseconds. For
                // example, "2.4" gives round(2400.0) = 2400 before formatting. A missing key or a
                // bad number skips setText and is logged, so the label keeps its earlier text.
                JSONObject object = new JSONObject(cell.messageObject.mediaJson);
                durationView.setText("Gif  " + AppUtils.formatDuration(Math.round(Double.parseDouble(object.getString("duration")) * 1000)) + " - " + AppUtils.formatFileSize(Long.parseLong(object.getString("filesize"))));
            } catch (Exception e) {
                AppUtils.logError(AudioPlaybackManager.class, "video left parse data");
            }
        cell.setTag(cell.messageObject.serverId);
        return this;
    }

    public final GifMessageHolder build() {
        return bind();
    }
}
