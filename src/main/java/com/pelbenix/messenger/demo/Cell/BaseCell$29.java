/*
 * Maps all three gestures on the cell to its listener: a single tap is a click, a double tap is a
 * like, and a long press is a long click.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.GestureCallback;

final class BaseCell$29 implements GestureCallback
{

    final BaseCell cell;

    BaseCell$29(BaseCell cell)
    {
        this.cell = cell;
    }

    @Override
    public void onSingleTap()
    {
        cell.cellData.onCellClicked(cell);
    }

    @Override
    public void onDoubleTap()
    {
        cell.cellData.onLikeClicked(cell);
    }

    @Override
    public void onLongPress()
    {
        cell.cellData.onCellLongClicked(cell);
    }
}
