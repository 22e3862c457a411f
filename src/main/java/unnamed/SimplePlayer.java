/*
 * Plays a list of media items one at a time by creating a fresh MediaPlayer for each item
 * ("window") and preparing it asynchronously. openWindow installs callbacks that ignore any player
 * other than the current one. onMediaPrepared applies a pending seek and play flag,
 * onMediaCompleted advances to the next window or ends, and onMediaError turns MediaPlayer codes
 * into a failure. State moves from IDLE to BUFFERING to READY to ENDED, and every change is pushed
 * to the state listeners. Failures return to IDLE and are reported later through the main handler.
 * The setters and callbacks share fields without locking, so calls are expected from the main
 * thread, where MediaPlayer delivers its callbacks.
 */
package unnamed;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player of one or more media items in a row, over {@link MediaPlayer}; its listeners hear
 * state changes, position jumps, track changes and errors on the main thread.
 */
public class SimplePlayer {
    /**
     * Playback states run 1 to 4; IDLE is both the initial state and the state after a failure or
     * release.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;

    private final PlayerRenderersFactory renderersFactory;
    private final PlayerTrackSelector trackSelector;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lists let a listener add or remove listeners while it is being notified
     * without breaking the loop that is notifying it.
     */
    private final CopyOnWriteArrayList<PlayerStateListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<MetadataListener> metadataOutputs = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<AudioEventListener> audioListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoEventListener> videoListeners = new CopyOnWriteArrayList<>();

    /**
     * Holds only the player for the current window; openWindow swaps in a new one, and
     * releaseMediaPlayer sets it to null.
     */
    private MediaPlayer mediaPlayer;
    private MediaItemSource source;
    private SurfaceHolder surfaceHolder;
    private Surface surface;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int windowIndex;
    /**
     * Holds the position to use while no prepared player exists. It is applied in onMediaPrepared
     * and returned by getContentPosition.
     */
    private long pendingPositionMs;
    /**
     * Set by release and checked by the posted failure report, so listeners are not told about
     * errors after release.
     */
    private boolean released;

    public SimplePlayer(PlayerRenderersFactory renderersFactory, PlayerTrackSelector trackSelector) {
        this.renderersFactory = renderersFactory;
        this.trackSelector = trackSelector;
    }

    public void addListener(PlayerStateListener listener) {
        listeners.add(listener);
    }

    public void addMetadataOutput(MetadataListener output) {
        metadataOutputs.add(output);
    }

    public void addAudioDebugListener(AudioEventListener listener) {
        audioListeners.add(listener);
    }

    public void addVideoDebugListener(VideoEventListener listener) {
        videoListeners.add(listener);
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        // A holder and a surface are mutually exclusive: setting one clears the other, so
        // openWindow attaches only the latest choice.
        surface = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // An unchanged flag returns early, so listeners are not notified twice with the same
        // state.
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        // Outside READY only the flag is stored; onMediaPrepared starts playback later if it is
        // still true.
        if (mediaPlayer != null && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /** Position in the current item, in ms. */
    public long getContentPosition() {
        // While READY the live position is read. ENDED reports the full duration. Otherwise the
        // pending position is returned, e.g. 5000 after seekTo(5000) during BUFFERING.
        if (mediaPlayer != null && playbackState == STATE_READY) {
            return mediaPlayer.getCurrentPosition();
        }
        if (playbackState == STATE_ENDED && mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return pendingPositionMs;
    }

    public long getCurrentPosition() {
        return getContentPosition();
    }

    /** Duration of the current item in ms, or -1 while it is not known. */
    public long getDuration() {
        // Before preparation the duration is unknown, so BUFFERING and IDLE give -1.
        if (mediaPlayer != null && (playbackState == STATE_READY || playbackState == STATE_ENDED)) {
            return mediaPlayer.getDuration();
        }
        return -1;
    }

    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    public void seekTo(int windowIndex, long positionMs) {
        // Negative positions clamp to zero: seekTo(-300) seeks to 0.
        long position = Math.max(0, positionMs);
        // Moving to another window that exists reopens the player. With three windows, seekTo(2,
        // 1000) from window 0 stores index 2 and 1000 ms, then openWindow, and onMediaPrepared
        // seeks to 1000.
        if (source != null && windowIndex != this.windowIndex && windowIndex < source.getWindowCount()) {
            this.windowIndex = windowIndex;
            pendingPositionMs = position;
            openWindow();
        } else {
            // A same-window seek, or any seek while no source is set, stores the index and
            // position as given. It is applied at once only to a prepared player.
            this.windowIndex = windowIndex;
            pendingPositionMs = position;
            if (mediaPlayer != null && (playbackState == STATE_READY || playbackState == STATE_ENDED)) {
                mediaPlayer.seekTo((int) position);
                // A seek after the end revives playback: the state goes back to READY and playback
                // restarts if playWhenReady is set.
                if (playbackState == STATE_ENDED) {
                    playbackState = STATE_READY;
                    if (playWhenReady) {
                        mediaPlayer.start();
                    }
                    notifyState();
                }
            }
        }
        for (PlayerStateListener listener : listeners) {
            listener.a(1);
        }
    }

    /**
     * Starts loading the source; with resetPosition the first item plays from its start, else the
     * position of the last seekTo is kept.
     */
    public void prepare(MediaItemSource source, boolean resetPosition, boolean resetState) {
        this.source = source;
        // The stored window is also reset when it is out of range for the new source, e.g. index 4
        // with only 3 windows becomes 0 at 0 ms.
        if (resetPosition || windowIndex >= source.getWindowCount()) {
            windowIndex = 0;
            pendingPositionMs = 0;
        }
        // An empty source has nothing to open, so the player is released and the state jumps
        // straight to ENDED.
        if (source.getWindowCount() == 0) {
            releaseMediaPlayer();
            playbackState = STATE_ENDED;
            notifyState();
            return;
        }
        openWindow();
    }

    public void release() {
        // The flag is set first so that any failure report already posted to the main handler
        // finds it and stays silent.
        released = true;
        releaseMediaPlayer();
        listeners.clear();
        metadataOutputs.clear();
        audioListeners.clear();
        videoListeners.clear();
        // After release a new prepare call with a fresh source and fresh listeners is needed
        // before the player is usable again.
        source = null;
        playbackState = STATE_IDLE;
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            MediaPlayer old = mediaPlayer;
            // The field is cleared before the old player's callbacks are removed, so any late
            // callback from it fails the identity check in openWindow's listeners.
            mediaPlayer = null;
            old.setOnPreparedListener(null);
            old.setOnCompletionListener(null);
            old.setOnErrorListener(null);
            old.setOnVideoSizeChangedListener(null);
            old.release();
        }
    }

    /**
     * Each window gets a new MediaPlayer. BUFFERING is announced before the data source is set, so
     * a setup failure moves BUFFERING to IDLE.
     */
    private void openWindow() {
        releaseMediaPlayer();
        final MediaPlayer player = renderersFactory.createMediaPlayer();
        mediaPlayer = player;
        playbackState = STATE_BUFFERING;
        notifyState();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The identity check drops callbacks from a player that has already been replaced
                // by a later openWindow or released.
                if (mp == mediaPlayer) {
                    onMediaPrepared(mp);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    onMediaCompleted();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    onMediaError(what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not follow the
                // error with an onCompletion call.
                return true;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Size changes are forwarded without the identity check that the other callbacks
                // apply.
                for (VideoEventListener listener : videoListeners) {
                    listener.onVideoSizeChanged(width, height);
                }
            }
        });
        Uri uri = source.getUri(windowIndex);
        try {
            DataSourceProvider provider = source.dataSourceProvider;
            String scheme = uri.getScheme();
            // Uris with no scheme or a file scheme are opened by path, other uris go through the
            // provider's context and headers when a provider is set, and the uri string is used
            // only as a last resort.
            if (scheme == null || "file".equals(scheme)) {
                player.setDataSource(uri.getPath());
            } else if (provider != null) {
                player.setDataSource(provider.context, uri, provider.headers());
            } else {
                player.setDataSource(uri.toString());
            }
            // The holder wins over the surface, though the setters never leave both set.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            } else if (surface != null) {
                player.setSurface(surface);
            }
            // Preparation finishes later in onPrepared; until then the state stays BUFFERING.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Any setup exception is reported to the source and then treated as a source-type
            // failure.
            source.reportLoadError(e);
            fail(new bkf(ExoPlaybackException.TYPE_SOURCE, e));
        }
    }

    private void onMediaPrepared(MediaPlayer mp) {
        playbackState = STATE_READY;
        // A pending position of 0 skips the seek, because a freshly prepared player already starts
        // at 0.
        if (pendingPositionMs > 0) {
            mp.seekTo((int) pendingPositionMs);
        }
        if (playWhenReady) {
            mp.start();
        }
        for (AudioEventListener listener : audioListeners) {
            listener.onAudioSessionId(mp.getAudioSessionId());
        }
        notifyTracks(mp);
        notifyState();
    }

    private void onMediaCompleted() {
        // Completion advances while another window exists. With three windows, finishing index 1
        // opens index 2 at 0 ms, and finishing index 2 sets ENDED.
        if (source != null && windowIndex + 1 < source.getWindowCount()) {
            windowIndex++;
            pendingPositionMs = 0;
            openWindow();
            for (PlayerStateListener listener : listeners) {
                listener.a(0);
            }
        } else {
            playbackState = STATE_ENDED;
            notifyState();
        }
    }

    private void onMediaError(int what, int extra) {
        bkf error;
        // The extra code decides the failure type: unsupported carries the item's MIME type, while
        // I/O, malformed and timeout count as source errors. Anything else is unexpected, with a
        // message such as "media error 1/-1004".
        if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            error = new bkf(ExoPlaybackException.TYPE_RENDERER,
                    new bsa(mimeTypeOf(source.getUri(windowIndex)), null, false, null));
        } else if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_MALFORMED
                || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            error = new bkf(ExoPlaybackException.TYPE_SOURCE,
                    new IOException("media error " + what + "/" + extra));
        } else {
            error = new bkf(ExoPlaybackException.TYPE_UNEXPECTED,
                    new RuntimeException("media error " + what + "/" + extra));
        }
        fail(error);
    }

    private void fail(final bkf error) {
        // The player is released and the state set to IDLE at once, so calls made right after see
        // the failed state before listeners hear of it.
        releaseMediaPlayer();
        playbackState = STATE_IDLE;
        // Listeners may rebuild or release the player, so they are told after the current call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                for (PlayerStateListener listener : listeners) {
                    listener.a(error);
                }
                notifyState();
            }
        });
    }

    private void notifyState() {
        for (PlayerStateListener listener : listeners) {
            listener.a(playWhenReady, playbackState);
        }
    }

    private void notifyTracks(MediaPlayer mp) {
        int[] types;
        try {
            // getTrackInfo can throw if the player is not in a valid state; that case is treated
            // as a player with no tracks.
            MediaPlayer.TrackInfo[] infos = mp.getTrackInfo();
            types = new int[infos.length];
            for (int i = 0; i < infos.length; i++) {
                types[i] = infos[i].getTrackType();
            }
        } catch (RuntimeException e) {
            types = new int[0];
        }
        bxd support = new bxd();
        int[] selected = new int[types.length];
        int count = 0;
        // Only video and audio tracks are selected, by index. For track types [video, audio, timed
        // text], selected becomes [0, 1] and count is 2.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                support.put(bxd.TYPE_VIDEO, bxd.PLAYABLE_TRACKS);
                selected[count++] = i;
            } else if (types[i] == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                support.put(bxd.TYPE_AUDIO, bxd.PLAYABLE_TRACKS);
                selected[count++] = i;
            }
        }
        if (trackSelector != null) {
            // The track selector receives the support map built from the same track scan.
            trackSelector.a = support;
        }
        int[] selectedIndexes = new int[count];
        // The scratch array is trimmed to the number of tracks actually selected.
        System.arraycopy(selected, 0, selectedIndexes, 0, count);
        bue groups = new bue(types);
        bxh selections = new bxh(selectedIndexes);
        for (PlayerStateListener listener : listeners) {
            listener.a(groups, selections);
        }
    }

    private static String mimeTypeOf(Uri uri) {
        // The extension comes from the uri text. "clip.mp4" gives "video/mp4", and an unknown or
        // missing extension falls back to application/octet-stream.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String mimeType = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
        return mimeType != null ? mimeType : "application/octet-stream";
    }
}
