/*
 * Handles a single tap on the resend button; other gestures do nothing.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.GestureCallback;

final class BaseCell$27 implements GestureCallback {

    final BaseCell cell;

    BaseCell$27(BaseCell cell) {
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
        // The listener is told first, and then the button is removed from the cell.
        cell.cellData.onResendClicked(cell);
        cell.removeResendButton();
    }
}
