/*
 * Updates one pack's local state on the sticker thread. It posts a Notice with position -1 and
 * true only when that change returns true.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class StickerSelector implements Runnable {
    final String name;

    StickerSelector(String name) {
        this.name = name;
    }

    @Override
    public final void run() {
        if (SmsApp.dataManager.setStickerState(name)) {
            SmsApp.getClientConfig().post(new Notice(-1, true, ""));
        }
    }
}
