/*
 * Reports a single tap on the reply preview to the cell's listener along with the reply layout;
 * other gestures are ignored.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.GestureCallback;

final class BaseCell$26 implements GestureCallback {

    final BaseCell cell;

    BaseCell$26(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public void onDoubleTap() {
    }

    @Override
    public void onLongPress() {
    }

    @Override
    public void onSingleTap() {
        cell.cellData.onReplyClicked(cell, cell.replyLayout);
    }
}
