/*
 * A Runnable that rebinds the cell to its current messageObject to refresh its views.
 */
package com.pelbenix.messenger.demo.Cell;

final class BaseCell$24 implements Runnable {

    final BaseCell cell;

    BaseCell$24(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public void run() {
        cell.bindMessage(cell.messageObject);
    }
}
