/*
 * Forwards taps on the cell to its cellData listener: a single tap reports a click, a long press
 * reports a long click, and a double tap does nothing.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.GestureCallback;

final class BaseCell$1 implements GestureCallback
{

    final BaseCell cell;

    BaseCell$1(BaseCell cell)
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
    }

    @Override
    public void onLongPress()
    {
        cell.cellData.onCellLongClicked(cell);
    }
}
