/*
 * Callbacks that message cells raise for taps, long presses, double taps, menus and attach, detach
 * and recycle events. Every method has an empty default, so an implementer overrides only what it
 * handles. The last five defaults forward holder-level events to cell-level ones, so overriding a
 * target such as onCellMenu also catches the events routed to it.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.demo.Cell.BaseCell;

public interface BaseCellListener {
    default void onCellClick(BaseCell cell) {
    }

    default void onCellViewClick(BaseCell cell, View v) {
    }

    default void onCellLongClick(BaseCell cell) {
    }

    default void onCellViewLongClick(BaseCell cell, View v) {
    }

    default void onCellDoubleClick(BaseCell cell) {
    }

    default void onCellViewDoubleClick(BaseCell cell, View v) {
    }

    default void onCellMenu(BaseCell cell) {
    }

    default void onCellViewMenu(BaseCell cell, View v) {
    }

    /**
     * Besides the detach event, this also receives location taps through onLocationClick.
     */
    default void onCellDetached(BaseCell cell) {
    }

    default void onCellRecycled(BaseCell cell) {
    }

    default void onCellAttached(BaseCell cell) {
    }

    // Gesture and action callbacks of the views inside a cell.
    default void onClick() {
    }

    /**
     * GestureListener's cell constructors call this right after onClick(), passing the view that
     * last received a touch.
     */
    default void onClick(View view) {
    }

    /**
     * GestureListener's cell adapter raises this on a detected long press.
     */
    default void onLongClick() {
    }

    /**
     * GestureListener's cell adapter raises this on a detected double tap.
     */
    default void onDoubleTap() {
    }

    default void onCellClicked(BaseCell cell) {
    }

    default void onCellLongClicked(BaseCell cell) {
    }

    default void onAvatarClicked(BaseCell cell, SimpleDraweeView avatar) {
    }

    default void onButtonClicked(BaseCell cell) {
    }

    default void onLikeClicked(BaseCell cell) {
    }

    default void onMediaClick(BaseCell cell, FrameLayout media) {
    }

    default void onReplyClicked(BaseCell cell, LinearLayout reply) {
    }

    default void onResendClicked(BaseCell cell) {
    }

    default void onClickDownloadBtn() {
    }

    default void onClickMediaButton() {
    }

    default void onClickInvite(String link) {
    }

    default void onClickLike(long messageId) {
    }

    default void onClickReplyLayout(long messageId, long replyId) {
    }

    default void onClickRetryBtn(long messageId) {
    }

    // Taps on the views of the message holders, passed on to the cell callbacks above.
    default void onImageClick(BaseCell cell) {
        // The message adapter opens the media viewer from onCellMenu.
        onCellMenu(cell);
    }

    default void onLocationClick(BaseCell cell) {
        // The message adapter opens the location screen from onCellDetached.
        onCellDetached(cell);
    }

    default void onStickerClick(BaseCell cell, View view) {
        // Sticker taps reuse the generic per-view click, so the implementer cannot tell them apart
        // from other view clicks.
        onCellViewClick(cell, view);
    }

    default void onCellLongPress(BaseCell cell) {
        // A long press is forwarded to onCellLongClick unless the implementer overrides this.
        onCellLongClick(cell);
    }

    default void onCellDoubleTap(BaseCell cell) {
        // A double tap is forwarded to onCellDoubleClick unless the implementer overrides this.
        onCellDoubleClick(cell);
    }
}
