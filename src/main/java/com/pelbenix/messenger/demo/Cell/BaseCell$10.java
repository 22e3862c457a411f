/*
 * Puts a media cell back into its download-ready state: it hides any progress view, shows the
 * download icon and tags the overlay "download".
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.ThemeDrawables;

final class BaseCell$10 implements Runnable
{

    final BaseCell cell;

    BaseCell$10(BaseCell cell)
    {
        this.cell = cell;
    }

    @Override
    public void run()
    {
        // Any exception is swallowed, so a cell that is half updated stays as it is.
        try
        {
            if(cell.progressView != null)
            {
                cell.progressView.setVisibility(8);
            }
            cell.setIcon(ThemeDrawables.downloadIcon);
            cell.mediaOverlay.setTag("download");
            return;

        } catch(Exception ex)
        {
            return;
        }
    }
}
