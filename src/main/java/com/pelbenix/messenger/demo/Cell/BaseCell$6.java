/*
 * Routes a BaseCell's gestures to its cell data: a single tap reports a media click with the cell
 * and its overlay, and other gestures are ignored.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.GestureCallback;

final class BaseCell$6 implements GestureCallback {
    final BaseCell cell;

    BaseCell$6(BaseCell baseCell) {
        this.cell = baseCell;
    }

    @Override
    public final void onSingleTap() {
        this.cell.cellData.onMediaClick(this.cell, this.cell.mediaOverlay);
    }

    @Override
    public final void onLongPress() {
    }

    @Override
    public final void onDoubleTap() {
    }
}
