/*
 * Album-art callback for the collapsed notification: it puts the loaded bitmap into the album_art
 * view of whichever small RemoteViews the service built last.
 */
package com.pelbenix.messenger.services;

import android.graphics.Bitmap;

import com.pelbenix.messenger.R;

import unnamed.BitmapCallback;

final class MusicPlayerService$2 extends BitmapCallback {
  final MusicPlayerService service;

  MusicPlayerService$2(MusicPlayerService MusicPlayerService) {
    this.service = MusicPlayerService;
  }

  @Override
  public final void onBitmapLoaded(Bitmap bitmap) {
    this.service.smallRemoteViews.setImageViewBitmap(R.id.album_art, bitmap);
  }
}
