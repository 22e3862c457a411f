/*
 * Handles clicks inside an ad cell, choosing an action from the clicked view's tag string.
 * "download" shows progress and queues the cell's message for the worker in MsgServiceAdapter$1.
 * "play" opens a video message in ExoplayerActivity, and "cancel" stops the message's download.
 * Any other tag does nothing.
 */
package com.pelbenix.messenger.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.ExoplayerActivity;
import com.pelbenix.messenger.demo.Adv.AdsBaseCell;

import unnamed.AdsClickListener;
import unnamed.AudioPlaybackManager;
import unnamed.RecyclerEntry;

final class MsgServiceAdapter$12 implements AdsClickListener {
    final MsgServiceAdapter adapter;
    MsgServiceAdapter$12(MsgServiceAdapter adapter1) {

        adapter = adapter1;
    }

    @Override
    public void onAdClick(AdsBaseCell adsBaseCell, View view) {
        // The tag must be non-null, because toString is called on it directly.
        String object = view.getTag().toString();
        byte flag = -1;
        // Each hash case is confirmed with equals, so a different string that shares a hash value
        // leaves flag at -1 and no action runs.
        switch (object.hashCode()) {
            case -1367724422: {
                flag = 2;
                if (!object.equals("cancel"))
                    flag = -1;
                break;
            }
            case 3443508:
                flag = 1;
                if (!object.equals("play"))
                    flag = -1;
                break;
            case 1427818632:
                if (object.equals("download"))
                    flag = 0;
                break;
        }
        switch (flag) {
            case 0:
                adsBaseCell.showProgress();
                // The false flag makes the worker call startDownload(message, false) rather than
                // only checking the download status.
                AudioPlaybackManager.getInstance().autoDownloader.enqueue(new RecyclerEntry(adsBaseCell.message, false));
                break;
            case 1:
                // Only messages titled "msgVideo" play here; for other messages "play" does
                // nothing.
                if (adsBaseCell.message.title.equals("msgVideo")) {
                    ComposeServiceFragment fragment = adapter.fragment;
                    String contentUri = adsBaseCell.message.contentUri;
                    fragment.startActivity(new Intent(fragment.activity, ExoplayerActivity.class).setData(Uri.parse(Uri.decode(contentUri)))
                            .setAction("com.google.android.exoplayer.demo.action.VIEW"));
                    // Passing 0 and 0 turns off the enter and exit animations for the player
                    // screen.
                    fragment.activity.overridePendingTransition(0, 0);
                }
                break;
            case 2:
                AudioPlaybackManager.getInstance().stopDownload(adsBaseCell.message, false);
                break;
        }
    }
}
