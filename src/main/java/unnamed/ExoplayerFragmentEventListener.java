/*
 * Player event listener bound to one ExoplayerFragment; it mirrors ExoplayerEventListener but acts
 * on the fragment's fields. State changes toggle keep-screen-on, turn on the controller once
 * playback is ready and playing, and close the fragment when playback ends. An error sets
 * retryPending and walks the cause chain to detect a behind-live-window cause, then saves or
 * resets the position. It logs a JSON summary, may pass the current URI to AppUtils.openMedia, and
 * always closes the fragment. Track changes are deduplicated against lastTrackGroups.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

final class ExoplayerFragmentEventListener
extends bla {
    final ExoplayerFragment fragment;

    private ExoplayerFragmentEventListener(ExoplayerFragment fragment) {
        this.fragment = fragment;
    }

    ExoplayerFragmentEventListener(ExoplayerFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    public final void a(boolean playWhenReady, int playbackState) {
        // A null player view means there is nothing to update, so no window flag changes either.
        if (this.fragment.playerView == null) {
            return;
        }
        // keep the screen on while playback is neither ended nor idle
        try {
            // Window errors are swallowed, so the controller and end checks below still run.
            if (playbackState == 4 || playbackState == 1) {
                this.fragment.mainActivity.getWindow().clearFlags(128);
            } else {
                this.fragment.mainActivity.getWindow().addFlags(128);
            }
        }
        catch (Exception ignore) {
            // empty catch block
        }
        // Only a ready state while set to play enables the controller.
        if (playWhenReady && playbackState == 3) {
            this.fragment.playerView.setUseController(true);
        }
        if (playbackState == 4) {
            // State 4 closes the fragment through whichever back stack holds it.
            this.fragment.closeFragment();
        }
    }

    @Override
    public final void a(int reason) {
        // retryPending is set by the error handler below and cleared by preparePlayer, so only
        // positions after an unrecovered error are saved.
        if (this.fragment.retryPending) {
            this.fragment.savePosition();
        }
    }

    @Override
    public final void a(bkf e) {
        String errorString = null;
        // Only type 1 errors with a bsa cause produce a message; c, then a bse cause, then flag b
        // choose among four strings.
        if (e.a == 1) {
            Exception cause = e.b();
            if (cause instanceof bsa) {
                bsa decoderInitException = (bsa)cause;
                if (decoderInitException.c == null) {
                    if (decoderInitException.getCause() instanceof bse) {
                        errorString = this.fragment.getString(2131690099);
                    } else if (decoderInitException.b) {
                        errorString = this.fragment.getString(2131690093, decoderInitException.a);
                    } else {
                        errorString = this.fragment.getString(2131690092, decoderInitException.a);
                    }
                } else {
                    errorString = this.fragment.getString(2131690085, decoderInitException.c);
                }
            }
        }
        if (errorString != null) {
            AppUtils.showError(errorString);
        }
        // Set before the position handling, so position changes keep saving until the player is
        // prepared again.
        this.fragment.retryPending = true;
        boolean isBehindLiveWindow = false;
        // Only type 0 errors are searched; the loop follows getCause() until a bsx is found or the
        // chain ends.
        if (e.a == 0) {
            Throwable cause = e.a();
            while (cause != null) {
                if (cause instanceof bsx) {
                    isBehindLiveWindow = true;
                    break;
                }
                cause = cause.getCause();
            }
        }
        // Behind the live window, the saved position is dropped and the player is re-prepared at
        // the default start. Otherwise the current window and position are saved for a later
        // retry.
        if (isBehindLiveWindow) {
            this.fragment.resetPosition();
            this.fragment.preparePlayer();
        } else {
            this.fragment.savePosition();
        }
        JSONObject errorLog = new JSONObject();
        // Separate try blocks keep one failed put from losing the rest; a null errorString simply
        // leaves that key out.
        try {
            errorLog.put("type", e.a);
        }
        catch (JSONException ignore) {
            // empty catch block
        }
        try {
            errorLog.put("Message", (Object)e.getMessage());
        }
        catch (JSONException ignore) {
            // empty catch block
        }
        try {
            errorLog.put("errorString", (Object)errorString);
        }
        catch (JSONException ignore) {
        }
        AppUtils.logException(new Exception("ExoplayerFragment -> onPlayerError -> " + errorLog.toString()));
        Uri[] uris = new Uri[]{};
        if (this.fragment.getArguments() != null) {
            Bundle bundle = this.fragment.getArguments();
            // A single PATH forces windowIndex to 0, so, for example, PATH "x" makes the fallback
            // open "x".
            if (bundle.containsKey("PATH")) {
                String uriStrings = bundle.getString("PATH");
                uris = new Uri[]{Uri.parse((String)uriStrings)};
                this.fragment.windowIndex = 0;
            } else if (bundle.containsKey("PATHS")) {
                String[] uriStrings = bundle.getStringArray("PATHS");
                if (uriStrings != null) {
                    uris = new Uri[uriStrings.length];
                    for (int i = 0; i < uriStrings.length; ++i) {
                        uris[i] = Uri.parse((String)uriStrings[i]);
                    }
                }
                // With PATHS and no POSITION the saved index is kept, so -1 skips the fallback below.
                if (bundle.containsKey("POSITION")) {
                    this.fragment.windowIndex = bundle.getInt("POSITION");
                }
            }
        }
        // Empty args or an out-of-range index skip the media fallback; the fragment still closes.
        if (this.fragment.windowIndex >= 0 && this.fragment.windowIndex < uris.length) {
            AppUtils.openMedia(this.fragment.mainActivity, uris[this.fragment.windowIndex].toString());
        }
        // Runs after every error, including the live-window case where the player was just
        // re-prepared.
        this.fragment.closeFragment();
    }

    @Override
    public final void a(bue trackGroups, bxh trackSelections) {
        // Identity check, so the same track groups reported again show no toasts.
        if (trackGroups != this.fragment.lastTrackGroups) {
            bxd info;
            bxd mappedTrackInfo = info = this.fragment.trackSelector.a;
            if (info != null) {
                // Each a(...) check equal to 1 shows its own toast, and both can appear together.
                // A null a on the track selector shows none, while the groups are still stored.
                if (mappedTrackInfo.a(2) == 1) {
                    AppUtils.showToast(2131690109);
                }
                if (mappedTrackInfo.a(1) == 1) {
                    AppUtils.showToast(2131690108);
                }
            }
            this.fragment.lastTrackGroups = trackGroups;
        }
    }
}
