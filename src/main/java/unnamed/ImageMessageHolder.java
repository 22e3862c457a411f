/*
 * Shows an image message in its cell. bind fixes a display size on the message, adds an image view
 * of that size to the media container once, and routes taps, long presses and double taps to the
 * cell's action listener. Loading the picture is a separate step in bindLater, so build lays the
 * cell out and refreshImage fetches the image.
 */
package unnamed;

import android.view.Gravity;

import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomImageView;

public final class ImageMessageHolder {
    public BaseCell cell;
    CustomImageView imageView;

    public ImageMessageHolder(BaseCell cell) {
        this.cell = cell;
    }

    public final ImageMessageHolder bind() {
        LogDispatcher.log("createMsgImageView()", "serverId=" + cell.messageObject.serverId + "    ----------------------------------------------");
        new StringBuilder("width=").append(cell.messageObject.mediaWidth).append("   height=").append(cell.messageObject.mediaHeight);
        // With no stored size, bounds come from the screen size; on a 1080 by 1920 screen, width
        // runs from 648 to 864 and height from 384 to 1344. A zero result falls back to 100 by
        // 100.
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
        if (imageView == null) {
            imageView = new CustomImageView(cell.getContext(), cell.messageObject.mediaWidth, cell.messageObject.mediaHeight);
        }
        if (cell.mediaContainer.indexOfChild(imageView) == -1)
            cell.mediaContainer.addView(imageView, LayoutParamsFactory.create(cell.messageObject.mediaWidth, cell.messageObject.mediaHeight, Gravity.CENTER, 0, 0, 0, 0));
        // Each bind sets a new touch listener that replaces the old one, and its callbacks read
        // the holder's cell field when they fire.
        imageView.setOnTouchListener(new GestureListener(cell.getContext(), cell.adapter.host.touchOptions, new GestureCallback() {
            @Override
            public void onSingleTap() {
                cell.actionListener.onImageClick(cell);
            }

            @Override
            public void onLongPress() {
                cell.actionListener.onCellLongPress(cell);
            }

            @Override
            public void onDoubleTap() {
                cell.actionListener.onCellDoubleTap(cell);
            }
        }));
        return this;
    }

    /**
     * Call this only after bind, since it loads into imageView, which bind creates.
     */
    public final ImageMessageHolder bindLater() {
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                cell.loadImage(imageView);
            }
        });
        return this;
    }

    public final ImageMessageHolder build() {
        return bind();
    }

    public final ImageMessageHolder refreshImage() {
        return bindLater();
    }
}
