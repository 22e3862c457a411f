/*
 * Applies a message update to the like view: a positive seen count redraws the status marks, and
 * the like count text is refreshed.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.MessageUpdateEvent;
import unnamed.AppUtils;

final class BaseCell$21 implements Runnable
{

    final BaseCell cell;
    final MessageUpdateEvent update;

    BaseCell$21(BaseCell cell, MessageUpdateEvent messageupdateevent)
    {
        this.cell = cell;
        update = messageupdateevent;
    }

    @Override
    public void run()
    {
        // Nothing happens if the like view was never created, not even a status redraw.
        if(cell.likeView == null)
        {
            return;
        }
        if(update.seenCount > 0)
        {
            cell.markSeenDelivery();
        }

        int j = update.likeCount;
        // A like count of -1 leaves the text untouched, 0 clears it, and a higher count is
        // formatted.
        if(j == -1)
        {
            return;
        }
        if(j > 0)
        {
            cell.likeView.setText(AppUtils.formatCount(j));
        } else
        {
            cell.likeView.setText("");
        }
    }
}
