/*
 * Binding class that fills each view field of the music row holder by id and clears those fields
 * again on unbind. The constructor is the only place where these fields get their views. Unbind
 * may run once; after it, Runnables that are still posted find null fields, and only the ones that
 * catch exceptions survive that.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.rey.material.widget.ProgressView;

import unnamed.ViewFinder;

public class MusicPlayerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private MusicPlayerAdapter$ItemViewHolder holder;

  @UiThread
  public MusicPlayerAdapter$ItemViewHolder_ViewBinding(MusicPlayerAdapter$ItemViewHolder holder, View view) {
    this.holder = holder;
    // Each lookup passes the view id, a description naming the holder field, and the class the
    // view is expected to have.
    holder.coverImg = ViewFinder.findRequiredViewAsType(view, 2131296641, "field 'coverImg'", SimpleDraweeView.class);
    holder.mTVSongName = ViewFinder.findRequiredViewAsType(view, 2131296329, "field 'mTVSongName'", EmojiTextViewUnparsed.class);
    holder.mTvArtistName = ViewFinder.findRequiredViewAsType(view, 2131296350, "field 'mTvArtistName'", EmojiTextViewUnparsed.class);
    holder.mTVAlbumName = ViewFinder.findRequiredViewAsType(view, 2131296328, "field 'mTVAlbumName'", EmojiTextViewUnparsed.class);
    holder.mTvTime = ViewFinder.findRequiredViewAsType(view, 2131296351, "field 'mTvTime'", EmojiTextViewUnparsed.class);
    holder.controlFrame = ViewFinder.findRequiredViewAsType(view, 2131296631, "field 'controlFrame'", FrameLayout.class);
    holder.progressView = ViewFinder.findRequiredViewAsType(view, 2131297382, "field 'progressView'", ProgressView.class);
    holder.btnControl = ViewFinder.findRequiredViewAsType(view, 2131296510, "field 'btnControl'", ImageView.class);
  }

  @Override
  @CallSuper
  public final void unbind() {
    MusicPlayerAdapter$ItemViewHolder holder = this.holder;
    // A second unbind finds holder null and throws, so each binding can be cleared only once.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // The reference is dropped first, then every bound field, so the holder keeps no views from
      // this layout.
      this.holder = null;
      holder.coverImg = null;
      holder.mTVSongName = null;
      holder.mTvArtistName = null;
      holder.mTVAlbumName = null;
      holder.mTvTime = null;
      holder.controlFrame = null;
      holder.progressView = null;
      holder.btnControl = null;
    }
  }
}
