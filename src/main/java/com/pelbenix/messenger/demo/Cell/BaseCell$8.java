/*
 * Runnable that puts a BaseCell's media overlay into the downloading state: it shows the overlay,
 * adds a progress view if missing, starts it near zero and sets the cancel icon and tag.
 */
package com.pelbenix.messenger.demo.Cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pelbenix.messenger.R;
import com.rey.material.widget.ProgressView;

import unnamed.LayoutParamsFactory;
import unnamed.ThemeDrawables;

final class BaseCell$8 implements Runnable {
    final BaseCell cell;

    BaseCell$8(BaseCell baseCell) {
        this.cell = baseCell;
    }

    @Override
    public final void run() {
        // Any exception is caught and ignored, so a failing step keeps the earlier steps applied
        // and skips the rest.
        try {
            this.cell.mediaOverlay.setVisibility(View.VISIBLE);
            // indexOfChild returns -1 only when the progress view is not a child, so the view is
            // inflated and added once and then reused.
            if (this.cell.mediaOverlay.indexOfChild(this.cell.progressView) == -1) {
                LayoutInflater layoutInflater;
                // Large media get the dark 54 by 54 bar, other media the small 38 by 38 one.
                if (this.cell.isLargeMedia) {
                    layoutInflater = (LayoutInflater) this.cell.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    this.cell.progressView = (ProgressView) layoutInflater.inflate(R.layout.media_progress_bar_dark, null);
                    this.cell.mediaOverlay.addView(this.cell.progressView, LayoutParamsFactory.create(54, 54, 17));
                } else {
                    layoutInflater = (LayoutInflater) this.cell.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    this.cell.progressView = (ProgressView) layoutInflater.inflate(R.layout.media_progress_bar_small, null);
                    this.cell.mediaOverlay.addView(this.cell.progressView, LayoutParamsFactory.create(38, 38, 17));
                }
            }
            this.cell.progressView.setVisibility(View.VISIBLE);
            this.cell.progressView.setProgress(0.01f);
            this.cell.setIcon(ThemeDrawables.cancelIcon);
            // The tag marks the overlay as showing the cancel action; BaseCell$9 sets the same tag
            // on each progress update.
            this.cell.mediaOverlay.setTag("cancel");
        } catch (Exception e) {
        }
    }
}
