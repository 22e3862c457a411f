/*
 * Stand-in for ExoPlayer UI's PlayerView: Maven Central serves no version the code can use (the served 2.19.1 takes
 * exoplayer2.Player and has no setPlaybackPreparer, while the code passes the project's own player types, the player
 * core being inlined in unnamed). A view inflated from the player layouts: a video surface given to the
 * unnamed.SimplePlayer, and a controller bar (play/pause, position, full-screen) that a tap shows or hides, which
 * asks the unnamed.PlaybackPreparer to prepare again when play is pressed on an idle or ended player.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import unnamed.FullscreenToggleListener;
import unnamed.PlaybackPreparer;
import unnamed.SimplePlayer;
import unnamed.bxm;

/** Shows a player's video with a simple playback controller. */
public class PlayerView extends FrameLayout {

    private static final long UPDATE_INTERVAL_MS = 500;
    private static final long HIDE_AFTER_MS = 5000;

    private final SurfaceView surfaceView;
    private final LinearLayout controller;
    private final ImageButton playPause;
    private final SeekBar seekBar;
    private final TextView positionText;
    private final ImageButton fullscreen;
    private SimplePlayer player;
    private PlaybackPreparer playbackPreparer;
    private bxm visibilityListener;
    private FullscreenToggleListener fullscreenListener;
    private boolean useController = true;
    private boolean seeking;

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            updateController();
            if (controller.getVisibility() == View.VISIBLE) {
                postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }
    };

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.getPlayWhenReady()) {
                setControllerShown(false);
            }
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        // Layout attributes only reach FrameLayout; ExoPlayer's PlayerView also reads its own
        // attributes, such as use_controller and show_timeout, which this stub ignores, so the
        // controller starts enabled and always hides after HIDE_AFTER_MS.
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.BLACK);

        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // The bar holds only play/pause, a seek bar, one position label and an optional
        // full-screen button; ExoPlayer's default controller also has previous, next, rewind and
        // fast-forward buttons, and shows the duration in a view of its own.
        controller = new LinearLayout(context);
        controller.setOrientation(LinearLayout.HORIZONTAL);
        controller.setGravity(Gravity.CENTER_VERTICAL);
        controller.setBackgroundColor(0x99000000);
        int size = (int) (48 * density);

        playPause = new ImageButton(context);
        playPause.setBackgroundColor(Color.TRANSPARENT);
        playPause.setImageResource(android.R.drawable.ic_media_play);
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        controller.addView(playPause, new LinearLayout.LayoutParams(size, size));

        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
                removeCallbacks(hide);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                if (player != null && player.getDuration() > 0) {
                    player.seekTo(player.getDuration() * bar.getProgress() / bar.getMax());
                }
                scheduleHide();
            }
        });
        controller.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        positionText = new TextView(context);
        positionText.setTextColor(Color.WHITE);
        positionText.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
        controller.addView(positionText,
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        fullscreen = new ImageButton(context);
        fullscreen.setBackgroundColor(Color.TRANSPARENT);
        fullscreen.setImageResource(android.R.drawable.ic_menu_crop);
        fullscreen.setVisibility(View.GONE);
        fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullscreenListener != null) {
                    fullscreenListener.toggleOrientation();
                }
            }
        });
        controller.addView(fullscreen, new LinearLayout.LayoutParams(size, size));

        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        controller.setVisibility(View.GONE);
    }

    public void setPlayer(SimplePlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.setVideoSurfaceHolder(null);
        }
        this.player = player;
        if (player != null) {
            player.setVideoSurfaceHolder(surfaceView.getHolder());
        }
        setControllerShown(useController && player != null);
    }

    public void setPlaybackPreparer(PlaybackPreparer preparer) {
        playbackPreparer = preparer;
    }

    /** Listens for the full-screen button of the controller. */
    public void setControllerVisibilityListener(FullscreenToggleListener listener) {
        fullscreenListener = listener;
        fullscreen.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    /** Listens for the controller being shown or hidden. */
    public void setControllerVisibilityListener(bxm listener) {
        visibilityListener = listener;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) {
            setControllerShown(false);
        } else if (player != null) {
            setControllerShown(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!useController || player == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        setControllerShown(controller.getVisibility() != View.VISIBLE);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(update);
        removeCallbacks(hide);
        super.onDetachedFromWindow();
    }

    private void togglePlayback() {
        if (player == null) {
            return;
        }
        int state = player.getPlaybackState();
        if (state == SimplePlayer.STATE_IDLE && playbackPreparer != null) {
            playbackPreparer.preparePlayback();
            player.setPlayWhenReady(true);
        } else if (state == SimplePlayer.STATE_ENDED) {
            player.seekTo(0);
            player.setPlayWhenReady(true);
        } else {
            player.setPlayWhenReady(!player.getPlayWhenReady());
        }
        updateController();
        scheduleHide();
    }

    private void setControllerShown(boolean shown) {
        int visibility = shown ? View.VISIBLE : View.GONE;
        removeCallbacks(update);
        removeCallbacks(hide);
        if (controller.getVisibility() != visibility) {
            controller.setVisibility(visibility);
            if (visibilityListener != null) {
                visibilityListener.a();
            }
        }
        if (shown) {
            post(update);
            scheduleHide();
        }
    }

    private void scheduleHide() {
        removeCallbacks(hide);
        postDelayed(hide, HIDE_AFTER_MS);
    }

    private void updateController() {
        if (player == null) {
            return;
        }
        boolean playing = player.getPlayWhenReady() && player.getPlaybackState() != SimplePlayer.STATE_ENDED;
        playPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        if (!seeking) {
            seekBar.setProgress(duration > 0 ? (int) (position * seekBar.getMax() / duration) : 0);
        }
        positionText.setText(format(position) + " / " + (duration > 0 ? format(duration) : "--:--"));
    }

    private static String format(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
