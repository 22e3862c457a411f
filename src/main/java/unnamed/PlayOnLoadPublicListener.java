/*
 * Completion handler for a SoundPool load that writes the outcome into the SoundPlayer's fields.
 */
package unnamed;

import android.media.SoundPool;

/**
 * Marks the send sound as loaded once its pool has decoded it; the sound plays from the next
 * send on.
 */
public final class PlayOnLoadPublicListener implements SoundPool.OnLoadCompleteListener {

    final SoundPlayer player;

    public PlayOnLoadPublicListener(SoundPlayer player) {
        this.player = player;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        player.loading = false;
        // Status 0 is success and keeps the sample id; any other status sets soundId to 0. loading
        // is cleared in both cases.
        if (status == 0) {
            player.soundId = sampleId;
        } else {
            player.soundId = 0;
        }
    }
}
