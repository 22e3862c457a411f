/*
 * Applies a delivery update to the cell. It refreshes the timestamp when the given Rect2 has a
 * positive bottom, then redraws the seen and delivery marks.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.Rect2;
import unnamed.LogDispatcher;

final class BaseCell$17 implements Runnable
{
    final BaseCell cell;
    final Rect2 message;

    BaseCell$17(BaseCell cell, Rect2 rect)
    {
        this.cell = cell;
        this.message = rect;
    }

    @Override
    public void run()
    {
        try
        {
            // The time is re-rendered with formatTime(false) only for a positive bottom; zero or a
            // negative value leaves the text alone.
            if(message.bottom > 0L)
            {
                cell.timeView.setText(cell.messageObject.formatTime(false));
            }
            cell.markSeenDelivery();
            return;
        }
        catch(Exception ex)
        {
            // Failures are logged under the delivery server tag.
            LogDispatcher.log("Delivery server", (new StringBuilder()).append("ex1= ").append(ex.getMessage()).toString());
            return;
        }
    }
}
