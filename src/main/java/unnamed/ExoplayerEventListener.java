/*
 * Player event listener bound to an ExoplayerActivity, built through the public constructor that
 * takes an unused byte. State changes toggle the keep-screen-on flag, enable the controller once
 * playback is ready and playing, and leave the activity when playback ends. A player error shows a
 * message, then either records the position or restarts the player. It logs a JSON summary, may
 * hand the current item to AppUtils.openMedia, and always leaves the activity. Track changes are
 * compared with the activity's stored track groups, so warning toasts appear once per new set.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.pelbenix.messenger.activity.ExoplayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExoplayerEventListener
extends bla {
    final ExoplayerActivity activity;

    private ExoplayerEventListener(ExoplayerActivity activity) {
        this.activity = activity;
    }

    public ExoplayerEventListener(ExoplayerActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void a(boolean playWhenReady, int playbackState) {
        // Without a player view nothing is changed, not even the window flag.
        if (ExoplayerActivity.getPlayerView(this.activity) == null) {
            return;
        }
        // keep the screen on while playback is neither ended nor idle
        try {
            // Any exception from the window calls is swallowed, so a failure leaves the flag
            // unchanged and the checks below still run.
            if (playbackState == 4 || playbackState == 1) {
                ExoplayerActivity.getHost(this.activity).getWindow().clearFlags(128);
            } else {
                ExoplayerActivity.getHost(this.activity).getWindow().addFlags(128);
            }
        }
        catch (Exception ignore) {
            // empty catch block
        }
        // The controller is turned on only when state 3 arrives with playWhenReady true; a paused
        // state 3 leaves it as it was.
        if (playWhenReady && playbackState == 3) {
            ExoplayerActivity.getPlayerView(this.activity).setUseController(true);
        }
        // State 4 leaves through onBackPressed, after the screen flag was already cleared above.
        if (playbackState == 4) {
            this.activity.onBackPressed();
        }
    }

    @Override
    public final void a(int reason) {
        // Only after an error has marked the activity for a source reset does a position change
        // refresh the stored resume position; otherwise the change is ignored.
        if (ExoplayerActivity.isNeedsSourceReset(this.activity)) {
            ExoplayerActivity.updateResumePosition(this.activity);
        }
    }

    @Override
    public final void a(bkf e) {
        String errorString = null;
        // Only errors whose type field is 1 and whose cause is a bsa get a user message. For
        // example, type 0 leaves errorString null, so nothing is shown and the log has no
        // errorString key.
        if (e.a == 1) {
            Exception cause = e.b();
            if (cause instanceof bsa) {
                bsa decoderInitException = (bsa)cause;
                // A non-null c wins and is formatted into its own string; otherwise a bse cause,
                // then flag b, choose among the other three strings, two of them formatted with
                // field a.
                if (decoderInitException.c == null) {
                    if (decoderInitException.getCause() instanceof bse) {
                        errorString = this.activity.getString(2131690099);
                    } else if (decoderInitException.b) {
                        errorString = this.activity.getString(2131690093, decoderInitException.a);
                    } else {
                        errorString = this.activity.getString(2131690092, decoderInitException.a);
                    }
                } else {
                    errorString = this.activity.getString(2131690085, decoderInitException.c);
                }
            }
        }
        if (errorString != null) {
            AppUtils.showError(errorString);
        }
        // The reset flag is set before either branch, so later position changes keep updating the
        // resume point.
        ExoplayerActivity.markNeedsSourceReset(this.activity);
        // Behind the live window the saved start is dropped and the player rebuilt; for any other
        // error the current position is saved.
        if (ExoplayerActivity.isBehindLiveWindow(e)) {
            ExoplayerActivity.clearStartPosition(this.activity);
            ExoplayerActivity.initializePlayer(this.activity);
        } else {
            ExoplayerActivity.updateResumePosition(this.activity);
        }
        JSONObject errorLog = new JSONObject();
        // Each put has its own try, so one failing key does not drop the others; a null value
        // removes the key under org.json's put.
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
        // With an action other than the two below, uris stays empty and the openMedia fallback is
        // skipped.
        Uri[] uris = new Uri[]{};
        Intent intent = this.activity.getIntent();
        String action = intent.getAction();
        // VIEW supplies a single URI from the intent data and leaves the resume window unchanged,
        // so the window must already be 0 for the fallback to fire.
        if ("com.google.android.exoplayer.demo.action.VIEW".equals(action)) {
            uris = new Uri[]{intent.getData()};
        } else if ("com.google.android.exoplayer.demo.action.VIEW_LIST".equals(action)) {
            String[] uriStrings = intent.getStringArrayExtra("uri_list");
            uris = new Uri[uriStrings.length];
            for (int i = 0; i < uriStrings.length; ++i) {
                uris[i] = Uri.parse((String)uriStrings[i]);
            }
            // For VIEW_LIST, a "position" extra overwrites the resume window; for example, three
            // URIs with position 1 make the fallback open uris[1].
            if (intent.hasExtra("position")) {
                ExoplayerActivity.setResumeWindow(this.activity, intent.getIntExtra("position", -1));
            }
        }
        // A resume window outside uris, such as a stored -1, skips the media fallback; the player
        // still closes.
        int window = ExoplayerActivity.getResumeWindow(this.activity);
        if (window >= 0 && window < uris.length) {
            AppUtils.openMedia(ExoplayerActivity.getHost(this.activity), uris[window].toString());
        }
        // Runs on every error, whether or not media was handed off.
        this.activity.onBackPressed();
    }

    @Override
    public final void a(bue trackGroups, bxh trackSelections) {
        // Identity comparison, so the same bue instance reported again shows no toasts.
        if (trackGroups != ExoplayerActivity.getTrackInfo(this.activity)) {
            bxd info;
            bxd mappedTrackInfo = info = ExoplayerActivity.getTrackSelector(this.activity).a;
            if (info != null) {
                // Each check returning 1 shows its own toast, so both can appear for one change.
                // With a null a on the track selector no toast is shown, but the groups are still
                // stored.
                if (mappedTrackInfo.a(2) == 1) {
                    AppUtils.showToast(2131690109);
                }
                if (mappedTrackInfo.a(1) == 1) {
                    AppUtils.showToast(2131690108);
                }
            }
            ExoplayerActivity.setTrackInfo(this.activity, trackGroups);
        }
    }
}
