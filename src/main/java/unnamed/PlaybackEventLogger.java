/*
 * Writes each player callback to the Android log under one tag. State changes, position jumps,
 * track changes, audio session and video size go out as debug lines, and failures as error lines.
 * It implements four listener interfaces so that one instance can be registered for all of them.
 * Only the track line uses the selector given at construction, and that selector may be null.
 */
package unnamed;

import android.util.Log;

/**
 * Logs what happens in a player: state, errors, tracks and output changes.
 */
public class PlaybackEventLogger implements PlayerStateListener, MetadataListener, AudioEventListener,
        VideoEventListener {
    private static final String TAG = "PlaybackEventLogger";
    final PlayerTrackSelector trackSelector;

    public PlaybackEventLogger(PlayerTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void a(int reason) {
        Log.d(TAG, "positionDiscontinuity [" + reason + "]");
    }

    @Override
    public void a(bkf error) {
        // The error is passed as the throwable argument of Log.e, so its stack trace is logged
        // after the message.
        Log.e(TAG, "playerFailed [type " + error.a + "]", error);
    }

    @Override
    public void a(bue trackGroups, bxh trackSelections) {
        // Without a selector, or while the selector's field a is still null, the track change is
        // not logged at all.
        bxd info = trackSelector != null ? trackSelector.a : null;
        if (info != null) {
            Log.d(TAG, "tracks [audio " + info.a(bxd.TYPE_AUDIO) + ", video " + info.a(bxd.TYPE_VIDEO) + "]");
        }
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        Log.d(TAG, "audioSessionId [" + audioSessionId + "]");
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + "]");
    }

    void onLoadError(Exception error) {
        Log.e(TAG, "loadError", error);
    }
}
