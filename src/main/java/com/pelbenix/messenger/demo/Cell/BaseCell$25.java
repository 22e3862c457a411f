/*
 * Reports a single tap on the avatar to the cell's listener, passing the avatar view; double tap
 * and long press do nothing.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.GestureCallback;

final class BaseCell$25 implements GestureCallback {

    final BaseCell cell;

    BaseCell$25(BaseCell cell) {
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
        cell.cellData.onAvatarClicked(cell, cell.avatarView);
    }
}
