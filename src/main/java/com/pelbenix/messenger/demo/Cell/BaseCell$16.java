/*
 * A Runnable that asks the cell's audioHolder to refresh its display.
 */
package com.pelbenix.messenger.demo.Cell;

final class BaseCell$16 implements Runnable
{

    final BaseCell cell;

    BaseCell$16(BaseCell cell)
    {
        this.cell = cell;
    }

    @Override
    public void run()
    {
        cell.audioHolder.update();
    }
}
