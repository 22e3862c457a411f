/*
 * Puts a media cell into its upload-ready state: it hides any progress view, shows the upload icon
 * and tags the overlay "upload".
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.ThemeDrawables;

final class BaseCell$15 implements Runnable
{

    final BaseCell cell;

    BaseCell$15(BaseCell cell)
    {
        this.cell = cell;
    }

    @Override
    public void run()
    {
        // Exceptions are swallowed, which leaves the cell partly updated.
        try
        {
            if(cell.progressView != null)
            {
                cell.progressView.setVisibility(8);
            }
            cell.setIcon(ThemeDrawables.uploadIcon);
            cell.mediaOverlay.setTag("upload");
            return;

        } catch(Exception ex)
        {
            return;
        }
    }
}
