/*
 * Row holder for the music playlist that switches its control area between download, in-progress
 * and playing looks. It reads and updates the Message2 at its adapter position in
 * MusicPlayerService.playList. The view changes are posted to the UI thread as small Runnables,
 * while the message's visible and pinned flags record the state so a later bind shows the same
 * look.
 */
package com.pelbenix.messenger.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.pelbenix.messenger.services.MusicPlayerService;
import com.rey.material.widget.ProgressView;

import unnamed.AppUtils;
import unnamed.Message2;

public class MusicPlayerAdapter$ItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(2131296641)
    SimpleDraweeView coverImg;
    @BindView(2131296329)
    EmojiTextViewUnparsed mTVSongName;
    @BindView(2131296350)
    EmojiTextViewUnparsed mTvArtistName;
    @BindView(2131296328)
    EmojiTextViewUnparsed mTVAlbumName;
    @BindView(2131296351)
    EmojiTextViewUnparsed mTvTime;
    @BindView(2131296631)
    FrameLayout controlFrame;
    @BindView(2131297382)
    ProgressView progressView;
    @BindView(2131296510)
    ImageView btnControl;
    /**
     * Set by the adapter when msg.contentUri points to an existing file.
     */
    boolean localFileExists;
    final MusicPlayerAdapter adapter;

    public MusicPlayerAdapter$ItemViewHolder(MusicPlayerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(new MusicPlayerAdapter$ItemViewHolder$1(this, adapter));
    }

    /**
     * Expects a valid adapter position, since -1 would fail the list lookup. A message marked
     * visible and not pinned goes to the playing look; otherwise the in-progress look is posted
     * only while the progress view is hidden.
     */
    public final void showProgress() {
        AppUtils.stopPlayback();
        Message2 msg = MusicPlayerService.playList.get(this.getAdapterPosition());
        if (msg.visible && !msg.pinned) {
            this.showPlaying();
        } else if (this.progressView.getVisibility() != View.VISIBLE && this.progressView.getVisibility() != View.VISIBLE) {
            AppUtils.runOnUiThread(new MusicPlayerAdapter$ItemViewHolder$2(this));
        }

    }

    /**
     * Only messages not yet marked visible get the download look, so this method does not turn a
     * playable row back into a downloadable one.
     */
    public final void showDownload() {
        if (!MusicPlayerService.playList.get(this.getAdapterPosition()).visible) {
            AppUtils.runOnUiThread(new MusicPlayerAdapter$ItemViewHolder$4(this));
        }

    }

    /**
     * The playing state is written onto the message itself, so later binds of this position call
     * showPlaying again. The tag is set right away, and the frame is hidden later on the UI
     * thread.
     */
    public final void showPlaying() {
        Message2 msg = MusicPlayerService.playList.get(this.getAdapterPosition());
        msg.pinned = false;
        msg.visible = true;
        this.controlFrame.setTag("play");
        AppUtils.runOnUiThread(new MusicPlayerAdapter$ItemViewHolder$5(this));
    }
}
