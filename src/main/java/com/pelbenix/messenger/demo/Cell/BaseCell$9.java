/*
 * Runnable that applies a download progress update to a BaseCell, setting the cancel tag and the
 * bar to progress divided by total.
 */
package com.pelbenix.messenger.demo.Cell;

final class BaseCell$9 implements Runnable {
    final BaseCell cell;
    final float progress;
    final float total;

    BaseCell$9(BaseCell baseCell, float f, float f2) {
        this.cell = baseCell;
        this.progress = f;
        this.total = f2;
    }

    @Override
    public final void run() {
        try {
            this.cell.mediaOverlay.setTag("cancel");
            if (this.cell.progressView == null) {
                this.cell.refreshDownloadState();
            }
            // Float division, so 512 of 1024 gives 0.5, while a total of zero gives infinity or
            // NaN rather than an exception.
            this.cell.progressView.setProgress(this.progress / this.total);
        } catch (Exception e) {
        }
    }
}
