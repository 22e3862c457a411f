/*
 * Shows a sticker in a 150 by 150 view in the cell's bubble layout. The sticker's URL comes from
 * the message's media JSON: an animated WebP at size 256 when the animate key exists, otherwise
 * the static PNG at size 256, loaded with sticker disk caching and high priority. Gestures go to
 * the cell's action listener, and a single tap also passes the sticker view.
 */
package unnamed;

import android.text.TextUtils;
import android.view.Gravity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.demo.Cell.BaseCell$5;

import org.json.JSONObject;

public final class StickerMessageHolder {
    BaseCell cell;
    SimpleDraweeView stickerView;

    public StickerMessageHolder(BaseCell cell) {
        this.cell = cell;
    }

    public final StickerMessageHolder bind() {
        if (stickerView == null) {
            stickerView = new SimpleDraweeView(cell.getContext());
            stickerView.setId(R.id.stickerView);
        }
        // The alignment is taken from isOutgoing only when the view is added, so it stays fixed
        // while the view remains a child.
        if (cell.bubbleLayout.indexOfChild(stickerView) == -1)
            cell.bubbleLayout.addView(stickerView, LayoutParamsFactory.create(150, 150, cell.isOutgoing() ? Gravity.RIGHT : Gravity.LEFT));
        stickerView.setOnTouchListener(new GestureListener(cell.getContext(), cell.adapter.host.touchOptions, new GestureCallback() {
            @Override
            public void onSingleTap() {
                cell.actionListener.onStickerClick(cell, stickerView);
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
        try {
            JSONObject mediaDataObj = new JSONObject(cell.messageObject.mediaJson);
            // When animate is present, the animated path is chosen even if static also exists, and
            // the load reports to BaseCell$5.
            if (mediaDataObj.has("animate")) {
                String webpUrl = mediaDataObj.getJSONObject("animate").getJSONObject("256").getString("webp");
                new ImageRequest().load(webpUrl).listener(new BaseCell$5(cell)).into(stickerView);
            } else {
                String pngUrl = mediaDataObj.getJSONObject("static").getJSONObject("256").getString("png");
                // An empty PNG URL skips the load and leaves the stored media size untouched.
                if (!TextUtils.isEmpty(pngUrl)) {
                    if (cell.messageObject.mediaWidth == 0 || cell.messageObject.mediaHeight == 0) {
                        int[] data = AppUtils.computeMediaSize(cell.messageObject, (int) (AppUtils.screenSize.x * 0.6), (int) (AppUtils.screenSize.x * 0.8), (int) (AppUtils.screenSize.y * 0.2), (int) (AppUtils.screenSize.y * 0.7));
                        cell.messageObject.mediaWidth = data[0];
                        cell.messageObject.mediaHeight = data[1];
                    }
                    ImageRequest request = new ImageRequest().load(pngUrl).apply(new ImageOptions().diskCache(CacheMode.FOR_STICKERS));
                    request.priority = LoadPriority.HIGH;
                    request.into(stickerView);
                }
            }
        } catch (Exception e) {
            // Bad JSON or any missing key on either path ends here, with no new image load
            // started.
            AppUtils.logError(AudioPlaybackManager.class, "conversation_row_sticker_left");
        }
        return this;
    }

    public final StickerMessageHolder build() {
        return bind();
    }
}
