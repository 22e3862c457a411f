/*
 * Fragment that plays one or more media URIs from its arguments in an ExoPlayer PlayerView.
 * preparePlayer builds the player and its listeners on demand, turns the PATH or PATHS arguments
 * into media sources, and seeks to a saved window and position. onPause saves that position and
 * releases the player, and onResume prepares it again. ExoplayerFragmentEventListener reads and
 * writes the package-visible fields to retry, show toasts and close. closeFragment pops whichever
 * back stack holds the fragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.google.android.exoplayer2.ui.PlayerView;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public final class ExoplayerFragment
extends BaseFragment
implements bky {
    /**
     * Shared by every instance: the data source factory and the track selection factory both get
     * this same meter.
     */
    private static final bym BANDWIDTH_METER = new bym();
    /**
     * Installed as the process-wide default CookieHandler by onCreateView; its policy is set in
     * the static block at the end of the class.
     */
    private static final CookieManager cookieManager = new CookieManager();
    MainActivity mainActivity;
    PlayerView playerView;
    bwx trackSelector;
    private byi dataSourceFactory;
    private blm player;
    /**
     * One object registered on the player under four listener types and also passed to each media
     * source.
     */
    private PlayerEventHandler eventListener;
    /**
     * Set by the event listener after an error; while it is true, position changes save the
     * position, and preparePlayer clears it.
     */
    boolean retryPending;
    private boolean playWhenReady;
    /**
     * -1 means no saved start position; otherwise the player seeks to this window before
     * preparing.
     */
    int windowIndex;
    /**
     * Only meaningful when windowIndex is not -1; resetPosition stores Long.MIN_VALUE + 1 here.
     */
    private long positionMs;
    /**
     * The last track groups seen by the event listener. It is cleared whenever a new player is
     * built, so the first change is always checked.
     */
    bue lastTrackGroups;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The cast assumes the host is a MainActivity and throws otherwise; a non-Activity
            // context leaves mainActivity null.
            this.mainActivity = (MainActivity)context;
        }
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each new view starts playing automatically with no saved position, discarding any
        // earlier window and offset.
        this.playWhenReady = true;
        this.resetPosition();
        this.dataSourceFactory = new byo(this.mainActivity, BANDWIDTH_METER, new byq("userAgent", BANDWIDTH_METER));
        // The handler is replaced only when something else is installed, so repeated views do not
        // reinstall it.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        try {
            // Window flag 1024 is added here and cleared in onDestroy; failures are logged, not
            // thrown.
            this.mainActivity.getWindow().addFlags(1024);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        View rootView = inflater.inflate(2131427478, container, false);
        this.playerView = (PlayerView)rootView.findViewById(2131297373);
        this.playerView.setControllerVisibilityListener(new ControllerVisibilityListener(this));
        this.playerView.requestFocus();
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // preparePlayer builds a new player only when onPause released the last one, then prepares
        // the source again.
        this.preparePlayer();
    }

    @Override
    public final void onPause() {
        if (this.player != null) {
            // Play state and position are read before h() is called on the player. The fields are
            // then nulled, so the next preparePlayer builds a fresh player and resumes from the
            // saved values.
            this.playWhenReady = this.player.d();
            this.savePosition();
            this.player.h();
            this.player = null;
            this.trackSelector = null;
            this.eventListener = null;
        }
        try {
            // Clears the keep-screen-on flag that the event listener may have set while playing.
            this.mainActivity.getWindow().clearFlags(128);
        }
        catch (Exception ignore) {
            // empty catch block
        }
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        try {
            this.mainActivity.getWindow().clearFlags(1024);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 0 is PackageManager.PERMISSION_GRANTED. An empty result array counts as a denial: a
        // toast is shown and the fragment closes.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            this.preparePlayer();
        } else {
            AppUtils.showToast(2131690938);
            this.closeFragment();
        }
    }

    @Override
    public final void a() {
        // Called by the player view, which was given this fragment as its playback preparer; it
        // prepares the current arguments again.
        this.preparePlayer();
    }

    public final void closeFragment() {
        try {
            // Inside a parent fragment, the parent is first told to go back or exit the chat,
            // depending on its type, and then its child back stack is popped. With no parent, the
            // activity's stack is popped. Any exception is swallowed.
            if (this.getParentFragment() != null) {
                if (this.getParentFragment() instanceof ComposeFragment) {
                    ((ComposeFragment)this.getParentFragment()).onBackRequested();
                } else if (this.getParentFragment() instanceof ComposeServiceFragment) {
                    ((ComposeServiceFragment)this.getParentFragment()).exitChat();
                }
                this.getParentFragment().getChildFragmentManager().popBackStack();
            } else {
                this.mainActivity.getSupportFragmentManager().popBackStack();
            }
        }
        catch (Exception e) {}
    }

    final void preparePlayer() {
        // The player, track selector and event handler are built together, and only when no player
        // exists. lastTrackGroups is reset so track toasts can fire for the new player.
        if (this.player == null) {
            bwu videoTrackSelectionFactory = new bwu(BANDWIDTH_METER);
            this.trackSelector = new bwx(videoTrackSelectionFactory);
            this.lastTrackGroups = null;
            this.eventListener = new PlayerEventHandler(this.trackSelector);
            blm simpleExoPlayer = bkh.a(new bke(this.mainActivity), this.trackSelector);
            ExoplayerFragmentEventListener playerEventListener = new ExoplayerFragmentEventListener(this, (byte)0);
            this.player = simpleExoPlayer;
            this.player.a(playerEventListener);
            this.player.a((blb)this.eventListener);
            this.player.a((bsm)this.eventListener);
            this.player.a((bly)this.eventListener);
            this.player.a((cav)this.eventListener);
            // Applies the play state kept across onPause.
            this.player.a(this.playWhenReady);
            this.playerView.setPlayer(this.player);
            this.playerView.setPlaybackPreparer(this);
        }
        Uri[] uris = new Uri[]{};
        if (this.getArguments() != null) {
            Bundle arguments = this.getArguments();
            // PATH takes precedence over PATHS; a null PATHS array or missing arguments leave uris
            // empty.
            if (arguments.containsKey("PATH")) {
                uris = new Uri[]{Uri.parse(arguments.getString("PATH"))};
            } else if (arguments.containsKey("PATHS")) {
                String[] uriStrings = arguments.getStringArray("PATHS");
                if (uriStrings != null) {
                    uris = new Uri[uriStrings.length];
                    for (int i = 0; i < uriStrings.length; ++i) {
                        uris[i] = Uri.parse((String)uriStrings[i]);
                    }
                }
            }
            // POSITION sets the window index only when no position has been saved.
            if (arguments.containsKey("POSITION") && this.windowIndex == -1) {
                this.windowIndex = arguments.getInt("POSITION");
            }
        }
        // When caj.a returns true for these URIs, nothing is prepared and retryPending keeps its
        // value.
        if (caj.a(this.mainActivity, uris)) {
            return;
        }
        btn[] mediaSources = new btn[uris.length];
        for (int i = 0; i < uris.length; ++i) {
            Uri uri = uris[i];
            PlayerEventHandler playerEventListener = this.eventListener;
            // Each URI gets its own source, with a new Handler and the shared event handler.
            mediaSources[i] = new btk(this.dataSourceFactory).a(uri, new Handler(), playerEventListener);
        }
        // One URI is used directly; any other count, including zero, is wrapped in a btb. For
        // example, PATHS with three strings yields a btb over three sources.
        btn mediaSource = mediaSources.length == 1 ? mediaSources[0] : new btb(mediaSources);
        // For example, after onPause saved window 2 at 15000 ms, the player seeks there and the
        // second argument below is false; with windowIndex -1 no seek happens and the argument is
        // true.
        boolean haveStartPosition = this.windowIndex != -1;
        if (haveStartPosition) {
            this.player.a(this.windowIndex, this.positionMs);
        }
        this.player.a(mediaSource, !haveStartPosition, false);
        this.retryPending = false;
    }

    final void savePosition() {
        this.windowIndex = this.player.i();
        // Negative positions are clamped to 0, so a resume never seeks before the start.
        this.positionMs = Math.max(0L, this.player.p());
    }

    final void resetPosition() {
        this.windowIndex = -1;
        // Together with windowIndex -1, this marks the state with no saved position, so
        // preparePlayer skips the seek.
        this.positionMs = -9223372036854775807L;
    }

    static {
        // Cookies are accepted only from the server that served the request.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }
}
