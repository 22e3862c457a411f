/*
 * Shows or advances the transfer progress indicator on the media overlay and switches the overlay
 * to its cancel state.
 */
package com.pelbenix.messenger.demo.Cell;

import android.view.LayoutInflater;

import com.rey.material.widget.ProgressView;

import unnamed.LayoutParamsFactory;
import unnamed.ThemeDrawables;

final class BaseCell$13 implements Runnable
{

    final BaseCell cell;
    final float progress;

    BaseCell$13(BaseCell cell, float f)
    {
        this.cell = cell;
        progress = f;
    }

    @Override
    public void run()
    {
        try
        {
            // A progress view is inflated and added only when the current one is not a child of
            // the overlay. Large media get a 54 by 54 frame and small media a 38 by 38 frame, each
            // from its own layout.
            if(cell.mediaOverlay.indexOfChild(cell.progressView) == -1)
            {
                if(cell.isLargeMedia)
                {
                    cell.progressView = (ProgressView)((LayoutInflater)cell.getContext().getSystemService("layout_inflater")).inflate(2131427629, null);
                    cell.progressView.setVisibility(0);
                    cell.mediaOverlay.addView(cell.progressView, LayoutParamsFactory.createFrame(54, 54, 17));
                } else
                {
                    cell.progressView = (ProgressView)((LayoutInflater)cell.getContext().getSystemService("layout_inflater")).inflate(2131427631, null);
                    cell.progressView.setVisibility(0);
                    cell.mediaOverlay.addView(cell.progressView, LayoutParamsFactory.createFrame(38, 38, 17));
                }
            }
            // Visibility is set to VISIBLE on every run because the download and upload handlers
            // hide the view with GONE.
            cell.progressView.setVisibility(0);
            cell.progressView.setProgress(progress);
            cell.setIcon(ThemeDrawables.cancelIcon);
            cell.mediaOverlay.setTag("cancel");
            return;
        } catch(Exception ex)
        {
            return;
        }
    }
}
