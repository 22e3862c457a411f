/*
 * Updates the transfer progress bar and tags the overlay "cancel". It asks the cell to create the
 * progress view when none exists.
 */
package com.pelbenix.messenger.demo.Cell;

final class BaseCell$14 implements Runnable
{

    final BaseCell cell;
    final float progress;

    BaseCell$14(BaseCell cell, float f)
    {
        this.cell = cell;
        progress = f;
    }

    @Override
    public void run()
    {
        try
        {
            cell.mediaOverlay.setTag("cancel");
            // createProgressView has to assign cell.progressView; if it does not, setProgress
            // throws and the exception is swallowed.
            if(cell.progressView == null)
            {
                cell.createProgressView();
            }
            (new StringBuilder()).append(progress).append("    ").append(cell.messageObject.fileSize);
            cell.progressView.setProgress(progress);
            return;
        } catch(Exception ex)
        {
            return;
        }
    }
}
