/*
 * Forwards a single tap on the cell's button to the listener's onButtonClicked; double tap and
 * long press are ignored.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.GestureCallback;

final class BaseCell$28 implements GestureCallback {

    final BaseCell cell;

    BaseCell$28(BaseCell cell) {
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
        cell.cellData.onButtonClicked(cell);
    }
}
