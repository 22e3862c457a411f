/*
 * Plays one media URI or a list of URIs, chosen by the intent action, in a player view that can
 * switch screen orientation. The player is built in initializePlayer when the activity resumes and
 * torn down in releasePlayer when it pauses, goes back, or gets a new intent. The window index and
 * position are saved on release and restored on the next initialize, so playback resumes where it
 * left off. Public static accessors let other classes read and change this private state. The
 * cookie manager and bandwidth estimator are static, so every instance of the activity shares
 * them.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.pelbenix.messenger.R;
import com.google.android.exoplayer2.ui.PlayerView;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import unnamed.AdaptiveSelectionFactory;
import unnamed.AppUtils;
import unnamed.AudioEventListener;
import unnamed.BandwidthEstimator;
import unnamed.BehindLiveWindowException;
import unnamed.CombinedMediaSource;
import unnamed.DataSourceProvider;
import unnamed.DefaultDataSourceProvider;
import unnamed.ExoPlaybackException;
import unnamed.ExoplayerEventListener;
import unnamed.FullscreenToggleListener;
import unnamed.HttpDataSourceProvider;
import unnamed.MediaItemSource;
import unnamed.MetadataListener;
import unnamed.PlaybackEventLogger;
import unnamed.PlaybackPreparer;
import unnamed.PlayerFactory;
import unnamed.PlayerPermissions;
import unnamed.PlayerRenderersFactory;
import unnamed.PlayerStateListener;
import unnamed.PlayerTrackSelector;
import unnamed.SimplePlayer;
import unnamed.TrackGroupInfo;
import unnamed.UriMediaSourceFactory;
import unnamed.VideoEventListener;

public class ExoplayerActivity extends Activity implements PlaybackPreparer {

    private static final CookieManager cookieManager;
    private static final BandwidthEstimator bandwidthMeter;

    static {
        // One estimator is shared by the track selection factory and both data source providers,
        // so bandwidth measured by one informs the others.
        bandwidthMeter = new BandwidthEstimator();
        cookieManager = new CookieManager();
        // The policy is set once per class load, before any instance installs this manager as the
        // default handler.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Always equals this after onCreate; releasePlayer uses it to reach the window.
     */
    private ExoplayerActivity host;
    private PlayerView playerView;

    /**
     * Only read when resumeWindow is not -1; clearResumePosition resets both fields together.
     */
    private long resumePosition;
    private int resumeWindow;
    private boolean startAutoPlay;

    private PlayerTrackSelector trackSelector;
    private SimplePlayer player;
    private boolean needsSourceReset;
    private PlaybackEventLogger eventListener;
    private TrackGroupInfo trackInfo;
    private DataSourceProvider dataSourceFactory;

    // Static accessors for the player state.
    public static int setResumeWindow(ExoplayerActivity activity, int resumeWindow) {
        activity.resumeWindow = resumeWindow;
        return resumeWindow;
    }

    public static TrackGroupInfo setTrackInfo(ExoplayerActivity activity, TrackGroupInfo trackInfo) {
        activity.trackInfo = trackInfo;
        return trackInfo;
    }

    public static ExoplayerActivity getHost(ExoplayerActivity activity) {
        return activity.host;
    }

    public static PlayerView getPlayerView(ExoplayerActivity activity) {
        return activity.playerView;
    }

    public static boolean getNeedsSourceReset(ExoplayerActivity activity) {
        return activity.needsSourceReset;
    }

    /**
     * Calls player methods without a null check, so it needs a live player.
     */
    public static void updateResumePosition(ExoplayerActivity activity) {
        activity.updateResumePositionFields();
    }

    public static boolean markNeedsSourceReset(ExoplayerActivity activity) {
        activity.needsSourceReset = true;
        return true;
    }

    public static void resetResumePosition(ExoplayerActivity activity) {
        activity.clearResumePosition();
    }

    public static void reinitializePlayer(ExoplayerActivity activity) {
        activity.initializePlayer();
    }

    public static int getResumeWindow(ExoplayerActivity activity) {
        return activity.resumeWindow;
    }

    public static TrackGroupInfo getTrackInfo(ExoplayerActivity activity) {
        return activity.trackInfo;
    }

    public static PlayerTrackSelector getTrackSelector(ExoplayerActivity activity) {
        return activity.trackSelector;
    }

    public static boolean isNeedsSourceReset(ExoplayerActivity activity) {
        return activity.needsSourceReset;
    }

    public static void clearStartPosition(ExoplayerActivity activity) {
        activity.clearResumePosition();
    }

    public static void initializePlayer(ExoplayerActivity activity) {
        activity.initializePlayer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because releasePlayer dereferences host and can run from onBackPressed.
        host = this;

        startAutoPlay = true;
        // Starts with no resume point, so the first initializePlayer prepares from the start.
        clearResumePosition();
        dataSourceFactory = new DefaultDataSourceProvider(host, bandwidthMeter, new HttpDataSourceProvider(
                "userAgent", bandwidthMeter));

        // The manager becomes the process-wide default only if a different handler is installed.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        setContentView(R.layout.player_activity);

        playerView = findViewById(R.id.player_view);
        playerView.setControllerVisibilityListener(new FullscreenToggleListener() {
            @Override
            public void toggleOrientation() {
                // Portrait becomes landscape and landscape becomes portrait; any other orientation
                // value leaves the request unchanged.
                switch (getHost(ExoplayerActivity.this).getResources().getConfiguration().orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        ExoplayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        ExoplayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                }
            }
        });
        playerView.requestFocus();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The old player is released and the resume point is cleared, so the new intent's media
        // starts fresh. The lifecycle then calls onResume, which rebuilds the player.
        releasePlayer();
        startAutoPlay = true;
        clearResumePosition();
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause: each resume builds or reuses the player, and each pause releases
        // it.
        initializePlayer();
    }

    @Override
    public void onPause() {
        releasePlayer();
        super.onPause();
    }

    @Override
    public void onBackPressed() {

        releasePlayer();
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first grant result is checked. An empty array counts as denied and closes the
        // player.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer();
        } else {
            AppUtils.showToastResource(R.string.storage_permission_denied);
            onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The player view handles keys first, such as media controls; unhandled keys go to the
        // activity.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public final void preparePlayback() {
        initializePlayer();
    }

    private void initializePlayer() {
        Intent intent = getIntent();

        // An existing player is reused, and only its media source is prepared again. trackInfo is
        // cleared only when a new player is built.
        boolean needNewPlayer = player == null;
        if (needNewPlayer) {
            AdaptiveSelectionFactory trackSelectionFactory = new AdaptiveSelectionFactory(bandwidthMeter);
            trackSelector = new PlayerTrackSelector(trackSelectionFactory);
            trackInfo = null;
            eventListener = new PlaybackEventLogger(trackSelector);

            PlayerRenderersFactory renderersFactory =
                    new PlayerRenderersFactory(this);
            player = PlayerFactory.createPlayer(renderersFactory, trackSelector);
            player.addListener(new ExoplayerEventListener(this, (byte) 0));
            player.addListener((PlayerStateListener) eventListener);
            player.addMetadataOutput((MetadataListener) eventListener);
            player.addAudioDebugListener((AudioEventListener) eventListener);
            player.addVideoDebugListener((VideoEventListener) eventListener);
            player.setPlayWhenReady(startAutoPlay);
            playerView.setPlayer(player);
            playerView.setPlaybackPreparer(this);
        }


        Uri[] uris;
        // An unrecognised action leaves this empty, so no source is created from the intent.
        uris = new Uri[0];
        String action = intent.getAction();
        if ("com.google.android.exoplayer.demo.action.VIEW".equals(action)) {
            uris = new Uri[]{intent.getData()};

        } else if ("com.google.android.exoplayer.demo.action.VIEW_LIST".equals(action)) {
            String[] uriStrings = intent.getStringArrayExtra("uri_list");

            uris = new Uri[uriStrings.length];
            for (int i = 0; i < uriStrings.length; i++) {
                uris[i] = Uri.parse(uriStrings[i]);
            }
            // For example, a list of three URIs with position 2 and no saved window sets
            // resumeWindow to 2, and the seek below goes to the third item.
            if (intent.hasExtra("position") && resumeWindow == -1) {
                // An explicit "position" extra sets the window when none is saved; -1 means no
                // resume point.
                resumeWindow = intent.getIntExtra("position", -1);
            }

        }
        // This returns when a permission request was started; onRequestPermissionsResult calls
        // initializePlayer again after the user answers.
        if (PlayerPermissions.requestReadPermissionIfNeeded(this, uris)) {
            // The player will be reinitialized if the permission is granted.
            return;
        }

        MediaItemSource[] mediaSources = new MediaItemSource[uris.length];
        for (int i = 0; i < uris.length; i++) {
            Uri uri = uris[i];
            Handler mainHandler = new Handler();

            mediaSources[i] = new UriMediaSourceFactory(dataSourceFactory).createMediaSource(uri, mainHandler, eventListener);
        }

        // A single URI is played directly. Any other count is wrapped in one combined source, so
        // the window indices match the array order.
        MediaItemSource mediaSource = mediaSources.length == 1 ? mediaSources[0]
                : new CombinedMediaSource(mediaSources);

        // The seek happens before prepare, so playback starts at the saved window and position
        // rather than at the start.
        boolean haveResumePosition = resumeWindow != -1;
        if (haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }
        player.prepare(mediaSource, !haveResumePosition, false);
        // Cleared after every prepare; markNeedsSourceReset sets it again from outside.
        needsSourceReset = false;
    }

    private void releasePlayer() {
        if (player != null) {
            // Saved before release so the next initializePlayer restores the same play/pause state
            // and position.
            startAutoPlay = player.getPlayWhenReady();
            updateResumePositionFields();
            player.release();
            player = null;
            trackSelector = null;
            eventListener = null;
        }

        try {
            // Keep-screen-on is cleared on every release. Any exception from the window is
            // ignored.
            host.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
    }

    private void updateResumePositionFields() {
        resumeWindow = player.getCurrentWindowIndex();
        // A negative content position is stored as 0.
        resumePosition = Math.max(0, player.getContentPosition());
    }

    private void clearResumePosition() {
        resumeWindow = -1;
        resumePosition = -9223372036854775807L;
    }

    /**
     * Walks the cause chain from e.a() and returns true at the first BehindLiveWindowException;
     * the walk stops at a null cause.
     */
    public static boolean isBehindLiveWindow(ExoPlaybackException e) {
        // Only errors of type 0 are inspected for a behind-live-window cause.
        if (e.a != 0) {
            return false;
        }
        Throwable cause = e.a();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

}
