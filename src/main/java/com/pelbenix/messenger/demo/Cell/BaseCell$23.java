/*
 * Turns a single tap on the like control into an onLikeClicked call on the cell's listener; other
 * gestures are ignored.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.GestureCallback;

final class BaseCell$23 implements GestureCallback {

    final BaseCell cell;

    BaseCell$23(BaseCell cell) {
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
        cell.cellData.onLikeClicked(cell);
    }
}
