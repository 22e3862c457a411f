/*
 * Shows a full-screen audio player for the track held by the AudioPlaybackManager singleton, and
 * sends button, seek-bar and menu actions back to that manager and to MusicPlayerService's static
 * playlist. Once the views are bound in onViewCreated, updateViews copies all playback state into
 * the widgets and starts a 50 ms refresh loop on the shared handler while audio plays. Events from
 * the client config bus, which is subscribed in onCreateView and unsubscribed in onDestroyView,
 * call updateViews again, or back() for Offset events. back() removes this fragment from whichever
 * fragment manager holds it, first calling restoreToolbar or exitChat on a ComposeFragment or
 * ComposeServiceFragment parent.
 */
package com.pelbenix.messenger.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.pelbenix.messenger.services.MusicPlayerService;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;
import unnamed.BaseFragment;
import unnamed.Depth;
import unnamed.ErrorLogger;
import unnamed.Length;
import unnamed.Offset;
import unnamed.PlaybackOrderComparator;
import unnamed.Priority;
import unnamed.Rank;
import unnamed.Version2;

public class PlayerFragment extends BaseFragment {
    @BindView(R.id.player_control)
    LinearLayout playerConsole;
    @BindView(R.id.coverImage)
    SimpleDraweeView coverImg;
    @BindView(R.id.time_duration)
    EmojiTextViewUnparsed mDuration;
    @BindView(R.id.time_current)
    EmojiTextViewUnparsed mCurretnTime;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.play_btn)
    ImageView playBtn;
    @BindView(R.id.next_btn)
    ImageView nextBtn;
    @BindView(R.id.prev_btn)
    ImageView prevBtn;
    @BindView(R.id.shuffle_btn)
    ImageView shuffleBtn;
    @BindView(R.id.repeat_btn)
    ImageView repeatBtn;
    /**
     * These drawables are created in updateViews and kept, so the shuffle and repeat click
     * handlers can recolour them in place; updateViews must therefore run before either click
     * handler.
     */
    Drawable shuffleIcon, repeatIcon;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * In this class, only the progress refresh runnable is posted to this handler, so
     * removeCallbacksAndMessages(null) is how the refresh loop is stopped.
     */
    Handler handler = new Handler();
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subscribes only if not already subscribed, so a recreated view does not register the
        // same instance a second time.
        if (!SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().register(this);
        }
        View view = inflater.inflate(R.layout.player_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before updateViews, because updateViews uses the bound widgets
        // straight away.
        unbinder = ButterKnife.bind(this, view);
        updateViews();
    }

    /**
     * Each resume installs the toolbar as the activity's action bar with an up arrow and sets its
     * title to the manager's currentUri.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(AudioPlaybackManager.getInstance().currentUri);
    }

    /**
     * Called on view creation, after a seek and on each refresh event; every call reapplies all
     * widget state from the manager, replaces the seek listener and posts a new refresh runnable.
     */
    final void updateViews() {
        // Runs first because the cover size set below is read from displaySize.x.
        AppUtils.updateDisplaySize();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(AudioPlaybackManager.getInstance().currentUri);

        shuffleIcon = AppUtils.getDrawable(R.drawable.ic_shuffle_white_24px);
        // The shuffle button's tint follows loopEnabled: white when true, action_bar_sub_title
        // otherwise. SRC_IN keeps the icon's shape and replaces its colour.
        shuffleIcon.setColorFilter(AppUtils.getColor(AudioPlaybackManager.getInstance().loopEnabled ? R.color.white : R.color.action_bar_sub_title), PorterDuff.Mode.SRC_IN);
        shuffleBtn.setImageDrawable(shuffleIcon);

        repeatIcon = AppUtils.getDrawable(R.drawable.ic_repeat_white_24px);
        // The repeat button's tint follows shuffleEnabled, using the same two colours.
        repeatIcon.setColorFilter(AppUtils.getColor(AudioPlaybackManager.getInstance().shuffleEnabled ? R.color.white : R.color.action_bar_sub_title), PorterDuff.Mode.SRC_IN);
        repeatBtn.setImageDrawable(repeatIcon);

        mCurretnTime.setText(AppUtils.formatDuration((long) AudioPlaybackManager.getInstance().getCurrentPosition2()));
        mDuration.setText(AppUtils.formatDuration((long) AudioPlaybackManager.getInstance().getDuration2()));
        // The bar's max comes from getDuration2, and the refresh loop sets progress from
        // getCurrentPosition2, so the thumb position and the playback position use one scale.
        seekBar.setMax(AudioPlaybackManager.getInstance().getDuration2());

        if (AudioPlaybackManager.getInstance().isPlayingNow()) {
            playBtn.setImageResource(R.drawable.ic_pause_circle_outline_white_24px);
        } else {
            playBtn.setImageResource(R.drawable.ic_play_circle_outline_white_24px);
        }

        // With no current message, the cover is left as it was.
        if (AudioPlaybackManager.getInstance().getCurrentMessage() != null) {
            if (AudioPlaybackManager.getInstance().getCurrentMessage().getMedia().hasCover()) {
                // The cover is requested as a square the width of the display; for example, a
                // display 1080 px wide gives a 1080 x 1080 cover.
                AudioPlaybackManager.getInstance().getCurrentMessage().coverHeight = AppUtils.displaySize.x;
                AudioPlaybackManager.getInstance().getCurrentMessage().coverWidth = AppUtils.displaySize.x;
                AppUtils.loadImage(AudioPlaybackManager.getInstance().getCurrentMessage(), coverImg, 0);
            } else {
                coverImg.setImageResource(R.drawable.music_art);
            }
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // If seeking is allowed, the manager seeks to the thumb position, and updateViews
                // restarts the refresh loop that onStartTrackingTouch stopped. Otherwise the thumb
                // goes back to the audioProgress saved by the refresh loop.
                if (AudioPlaybackManager.getInstance().getCurrentMessage().seekEnabled) {
                    AudioPlaybackManager.getInstance().seekTo2(seekBar.getProgress());
                    updateViews();
                } else {
                    seekBar.setProgress((int) AudioPlaybackManager.getInstance().getCurrentMessage().audioProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the refresh loop while the user drags, so the loop does not move the thumb
                // away from the finger.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the time label follows the thumb here; the actual seek waits until the
                // touch ends.
                if (AudioPlaybackManager.getInstance().getCurrentMessage().seekEnabled) {
                    mCurretnTime.setText(AppUtils.formatDuration(progress));
                }
            }
        });

        // While audio plays, this runnable reposts itself every 50 ms and writes the position into
        // the message's audioProgress, the seek bar and the time label. Once playback stops, or
        // any exception is caught, it does not repost, so the loop stays stopped until updateViews
        // runs again.
        handler.post(new Runnable() {
            @Override
            public synchronized void run() {
                try {
                    if (AudioPlaybackManager.getInstance().isPlayingNow()) {

                        // The stored audioProgress is the value onStopTrackingTouch restores when
                        // seeking is disabled.
                        AudioPlaybackManager.getInstance().getCurrentMessage().setAudioProgress(AudioPlaybackManager.getInstance().getCurrentPosition2());
                        seekBar.setProgress(AudioPlaybackManager.getInstance().getCurrentPosition2());

                        mCurretnTime.setText(AppUtils.formatDuration(AudioPlaybackManager.getInstance().getCurrentPosition2()));
                        handler.postDelayed(this, 50);

                    }
                } catch (Exception e) {

                }
            }
        });

    }

    @OnClick(R.id.play_btn)
    public void playClick(View v) {
        // Only toggles playback; the button icon is redrawn the next time updateViews runs.
        if (AudioPlaybackManager.getInstance().isPlayingNow()) {
            AudioPlaybackManager.getInstance().pause2();
        } else {
            AudioPlaybackManager.getInstance().resume();
        }
    }

    @OnClick(R.id.next_btn)
    public void nextClick(View v) {
        // playNeighbor takes a direction string: ">" here for the next track, and "<" in PrevClick
        // for the previous one.
        AudioPlaybackManager.getInstance().playNeighbor(">");
    }

    @OnClick(R.id.prev_btn)
    public void PrevClick(View v) {
        AudioPlaybackManager.getInstance().playNeighbor("<");
    }

    @OnClick(R.id.shuffle_btn)
    public void shuffleClick(View v) {
        // This button toggles loopEnabled. When it becomes true, the shared playlist is shuffled
        // in place; when it becomes false, the playlist is sorted back with a
        // PlaybackOrderComparator built on the manager. Played flags are cleared after either
        // change.
        AudioPlaybackManager.getInstance().loopEnabled = !AudioPlaybackManager.getInstance().loopEnabled;
        shuffleIcon.setColorFilter(AppUtils.getColor(AudioPlaybackManager.getInstance().loopEnabled ? R.color.white : R.color.action_bar_sub_title), PorterDuff.Mode.SRC_IN);
        shuffleBtn.setImageDrawable(shuffleIcon);

        if (AudioPlaybackManager.getInstance().loopEnabled) {
            Collections.shuffle(MusicPlayerService.playList);
        } else {
            PlaybackOrderComparator playbackOrderComparator = new PlaybackOrderComparator(AudioPlaybackManager.getInstance());
            Collections.sort(MusicPlayerService.playList, playbackOrderComparator);
        }
        AudioPlaybackManager.getInstance().clearPlayedFlags();
        // Debug text, built but not logged
        new StringBuilder("shuffleClick isShuffle= ").append(AudioPlaybackManager.getInstance().loopEnabled);
        for (int i = 0; i < MusicPlayerService.playList.size() - 1; i++) {
            if (MusicPlayerService.playList.get(i).played) {
                break;
            }
            new StringBuilder("shuffleClick getServerId()= ").append(MusicPlayerService.playList.get(i).serverId);
        }
    }

    @OnClick(R.id.repeat_btn)
    public void repeatClick(View v) {
        // This button toggles shuffleEnabled and recolours its icon; it does not change the order
        // of the playlist.
        AudioPlaybackManager.getInstance().shuffleEnabled = !AudioPlaybackManager.getInstance().shuffleEnabled;
        repeatIcon.setColorFilter(AppUtils.getColor(AudioPlaybackManager.getInstance().shuffleEnabled ? R.color.white : R.color.action_bar_sub_title), PorterDuff.Mode.SRC_IN);
        repeatBtn.setImageDrawable(repeatIcon);

    }

    /**
     * Plays entry i of the shared playlist; an index outside the list makes List.get throw
     * IndexOutOfBoundsException.
     */
    public static void playAt(int i) {
        AudioPlaybackManager.getInstance().playAudio(MusicPlayerService.playList.get(i));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Rank event) {
        updateViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Priority event) {
        updateViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Depth event) {
        updateViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Length event) {
        updateViews();
    }

    /**
     * An Offset event closes the player instead of refreshing it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Offset event) {
        back();
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the music service is not running when the fragment starts, the refresh loop is
        // cancelled and the fragment closes itself.
        if (!AppUtils.isServiceRunning(MusicPlayerService.class)) {
            handler.removeCallbacksAndMessages(null);
            back();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_audio_player, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_share:
                String filepath = MusicPlayerService.currentSong != null && !TextUtils.isEmpty(MusicPlayerService.currentSong.filePath) ? MusicPlayerService.currentSong.filePath : "";
                filepath = filepath.replace("file://", "");
                File f = new File(filepath);
                try {
                    f = f.getCanonicalFile();
                } catch (IOException e) {
                    // If canonicalising fails, the error is logged and the file as given is used.
                    ErrorLogger.log(e);
                }
                if (f.exists()) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    if (Build.VERSION.SDK_INT >= 24) {
                        try {
                            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SmsApp.appContext, "com.ringmsg.im.provider", f));
                            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } catch (Exception e) {
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                        }
                    } else {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                    }
                    // NEW_TASK is added to the share intent, which is then wrapped in a chooser
                    // titled with the share string.
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(share, getString(R.string.share)));
                } else {
                    AppUtils.showToast(getString(R.string.File_not_found));
                }
                return true;
            // The up arrow closes the player the same way the Offset event does.
            case android.R.id.home:
                back();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes and cancels the refresh loop before the view goes away, so neither an event
        // nor the runnable reaches widgets that are being released.
        if (SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().unregister(this);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Version2 event) {

    }

    /**
     * Inside a parent fragment, the pop goes through the parent's child manager and is not
     * immediate; otherwise the activity's manager pops at once. Any exception is caught and only
     * turned into an unused string.
     */
    public void back() {
        try {
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof ComposeFragment) {
                    ((ComposeFragment) getParentFragment()).restoreToolbar();
                } else if (getParentFragment() instanceof ComposeServiceFragment) {
                    ((ComposeServiceFragment) getParentFragment()).exitChat();
                }
                getParentFragment().getChildFragmentManager().popBackStack();
            } else {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        } catch (Exception e) {
            // Debug text, built but not logged
            new StringBuilder("back()").append(e.getMessage());
        }
    }

    private Handler delayHandler = new Handler();

}
