/*
 * Keeps the application context where one exists, so the factory holds no reference to the screen
 * that made it. Each call returns a new media player set up for movie content on the media stream,
 * and the caller owns it.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * Makes the media players that decode and render what a {@link SimplePlayer} plays.
 */
public class PlayerRenderersFactory {
    final Context context;

    public PlayerRenderersFactory(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    MediaPlayer createMediaPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        return mediaPlayer;
    }
}
