/*
 * Runnable that rebinds a BaseCell to its current message, then has the shared audio playback
 * manager recheck that message's download status.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.AudioPlaybackManager;

final class BaseCell$7 implements Runnable {
    final BaseCell cell;

    BaseCell$7(BaseCell baseCell) {
        this.cell = baseCell;
    }

    @Override
    public final void run() {
        this.cell.bindMessage(this.cell.messageObject);
        AudioPlaybackManager.getInstance().checkDownloadStatus(this.cell.messageObject);
    }
}
