/*
 * Lays out a video message. It fixes a display size on the message, adds a thumbnail of that size
 * and an info label to the cell's media container once, and starts the thumbnail load through
 * runInBackground. It then fills the label from the duration and filesize keys of the media JSON,
 * each part only when its value is positive.
 */
package unnamed;

import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomImageView;

import org.json.JSONObject;

public final class VideoMessageHolder {
    BaseCell cell;
    SimpleDraweeView thumbView;
    TextView infoView;

    public VideoMessageHolder(BaseCell cell) {
        this.cell = cell;
    }

    public final VideoMessageHolder bind() {
        if (!cell.messageObject.infoLoaded) {
            AppUtils.loadMediaInfo(cell.messageObject);
        }
        LogDispatcher.log("createMsgVideoView()", "serverId=" + cell.messageObject.serverId + "    ----------------------------------------------");
        new StringBuilder("width=").append(cell.messageObject.mediaWidth).append("   height=").append(cell.messageObject.mediaHeight);
        // As in the other media holders, bounds are 60 to 80 percent of screen width and 20 to 70
        // percent of screen height, with 100 by 100 as the fallback for a zero side.
        if (cell.messageObject.mediaWidth == 0 || cell.messageObject.mediaHeight == 0) {
            int[] data = AppUtils.computeMediaSize(cell.messageObject, (int) (AppUtils.screenSize.x * 0.6), (int) (AppUtils.screenSize.x * 0.8), (int) (AppUtils.screenSize.y * 0.2), (int) (AppUtils.screenSize.y * 0.7));
            cell.messageObject.mediaWidth = data[0];
            cell.messageObject.mediaHeight = data[1];
            if (cell.messageObject.mediaWidth == 0 || cell.messageObject.mediaHeight == 0) {
                cell.messageObject.mediaWidth = 100;
                cell.messageObject.mediaHeight = 100;
            }
        }
        new StringBuilder("width=").append(cell.messageObject.mediaWidth).append("   height=").append(cell.messageObject.mediaHeight);
        if (thumbView == null) {
            thumbView = new CustomImageView(cell.getContext(), cell.messageObject.mediaWidth, cell.messageObject.mediaHeight);
        }
        new StringBuilder("msgGifThumbView width=").append(cell.messageObject.mediaWidth).append("  height=").append(cell.messageObject.mediaHeight);
        if (cell.mediaContainer.indexOfChild(thumbView) == -1)
            cell.mediaContainer.addView(thumbView, LayoutParamsFactory.create(cell.messageObject.mediaWidth, cell.messageObject.mediaHeight, Gravity.CENTER, 3, 3, 3, 3));
        if (infoView == null) {
            infoView = new TextView(cell.getContext());
            // setBackground exists only from API 16, so older versions get the same drawable
            // through setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16)
                infoView.setBackground(AppUtils.getDrawable(2131230957));
            else {
                infoView.setBackgroundDrawable(AppUtils.getDrawable(2131230957));
            }
            infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            infoView.setTextColor(SmsApp.getShadowColor());
            infoView.setTypeface(SmsApp.secondaryTypeface);
            infoView.setPadding(AppUtils.dp(5), 0, AppUtils.dp(5), 0);
            infoView.setGravity(Gravity.CENTER);
        }
        if (cell.mediaContainer.indexOfChild(infoView) == -1)
            cell.mediaContainer.addView(infoView, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 3, 3, 3, 3));
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                cell.loadImage(thumbView);
            }
        });
        if (cell.messageObject.mediaJson != null)
            try {
                JSONObject object = new JSONObject(cell.messageObject.mediaJson);
                // A missing or null duration counts as 0. getLong drops any fraction, and the
                // value is then taken as seconds; for example, 12 becomes 12000 ms before
                // formatting.
                long duration = object.has("duration") && !object.isNull("duration") ? object.getLong("duration") : 0;
                if (duration > 0)
                    infoView.setText(AppUtils.formatDuration((long) Math.round(duration * 1000L)) + " - ");
                long filesize = object.has("filesize") && !object.isNull("filesize") ? object.getLong("filesize") : 0;
                // The size goes after the text already in the label. A size that fails parseLong
                // throws, and that exception is caught and logged below.
                if (filesize > 0)
                    infoView.setText(infoView.getText() + AppUtils.formatFileSize(Long.parseLong(object.getString("filesize"))));
            } catch (Exception e) {
                AppUtils.logError(AudioPlaybackManager.class, "video left parse data");
            }
        cell.setTag(cell.messageObject.serverId);
        return this;
    }

    public final VideoMessageHolder build() {
        return bind();
    }
}
