/*
 * Shows a list of audio files to pick from. onCreate resets the playback manager's uri list, tints
 * a status badge, sets up the recycler view, starts an AudioLoadTask in the background and
 * registers this activity with SmsApp.getClientConfig() so its @Subscribe handler receives Index
 * events. Each Index event shows its value on the badge, or hides the badge at zero or below. The
 * back and done buttons stop playback and close the screen with a cancelled or OK result. The
 * registration made in onCreate is undone in onDestroy.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.AudioFile;
import unnamed.AudioListAdapter;
import unnamed.AudioLoadTask;
import unnamed.AudioPlaybackManager;
import unnamed.Index;

public class AudioSelectActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    public final ArrayList<AudioFile> audioFiles = new ArrayList<>();
    public AudioListAdapter adapter;
    public ProgressBar progressBar;
    TextView statusText;
    // The list and the progress bar under the names the loading task uses.
    public RecyclerView audioList;
    public View loadingView;

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_select_audio;
    }

    @Override
    protected final View getToolbarView() {
        return null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each time the screen opens, the shared playback manager gets a fresh, empty uri list, so
        // entries from an earlier visit do not carry over.
        AudioPlaybackManager.getInstance().uriList = new ArrayList<>();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // loadingView and progressBar refer to the same view, as audioList and recyclerView do
        // below.
        loadingView = progressBar;
        statusText = (TextView) findViewById(R.id.statusText);
        statusText.setTypeface(SmsApp.secondaryTypeface);
        // SRC_IN keeps the shape of the badge background and replaces its color with the first
        // theme color.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(AppUtils.getThemeColors(this)[0], PorterDuff.Mode.SRC_IN);
        statusText.getBackground().setColorFilter(colorFilter);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        audioList = recyclerView;
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(this);
        // Fixed size tells RecyclerView that changes to its items do not change its own size, so
        // it can skip measuring itself again.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        AppUtils.executeAsync(new AudioLoadTask(this));
        // Registration comes after statusText is assigned, because the event handler writes to it.
        SmsApp.getClientConfig().register(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.done_button).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SmsApp.getClientConfig().unregister(this);
    }

    public void backPressed(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The back button stops the player without checking adapter.playing; onBackPressed
                // then checks it again before stopping.
                AudioPlaybackManager.getInstance().stopPlayer();
                onBackPressed();
                break;
            case R.id.done_button:
                Intent intent = new Intent();
                // -1 is Activity.RESULT_OK; the empty intent carries no extras.
                setResult(-1, intent);
                // adapter stays null until the load task sets it, so it is checked before it is
                // read.
                if (adapter != null && adapter.playing)
                    AudioPlaybackManager.getInstance().stopPlayer();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (adapter != null && adapter.playing)
            AudioPlaybackManager.getInstance().getMediaPlayer().stop();
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Index event) {
        // For example, a value of 3 shows "3". A value of 0 or less hides the badge with
        // INVISIBLE, which keeps its layout space.
        if (event.value > 0) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(String.valueOf(event.value));
        } else
            statusText.setVisibility(View.INVISIBLE);
    }
}
