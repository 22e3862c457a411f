/*
 * Forwards each gesture a cell reports through its own BaseCellListener callbacks to the adapter's
 * listener, adding the cell it was built for, so one adapter listener serves every cell and can
 * tell which one was tapped.
 */
package unnamed;

import com.pelbenix.messenger.demo.Cell.BaseCell;

/**
 * A message cell's own gestures (tap, long press, double tap on the row or its balloon), handed to
 * the adapter's listener as the same gestures on that cell.
 */
public final class CellGestureListener implements BaseCellListener {
    private final BaseCell cell;
    private final BaseCellListener listener;

    public CellGestureListener(BaseCell cell, BaseCellListener listener) {
        this.cell = cell;
        this.listener = listener;
    }

    @Override
    public void onClick() {
        listener.onCellClick(cell);
    }

    @Override
    public void onLongClick() {
        listener.onCellLongClick(cell);
    }

    @Override
    public void onDoubleTap() {
        listener.onCellDoubleClick(cell);
    }
}
