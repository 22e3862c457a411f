/*
 * A Runnable that redraws the cell's seen and delivery status through markSeenDelivery.
 */
package com.pelbenix.messenger.demo.Cell;

final class BaseCell$20 implements Runnable
{

    final BaseCell cell;

    BaseCell$20(BaseCell cell)
    {
        this.cell = cell;
    }

    @Override
    public void run()
    {
        cell.markSeenDelivery();
    }
}
