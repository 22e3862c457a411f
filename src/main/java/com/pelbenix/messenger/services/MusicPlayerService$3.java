/*
 * Album-art callback for the expanded notification: it puts the loaded bitmap into the album_art
 * view of the service's current big RemoteViews.
 */
package com.pelbenix.messenger.services;

import android.graphics.Bitmap;

import com.pelbenix.messenger.R;

import unnamed.BitmapCallback;

final class MusicPlayerService$3 extends BitmapCallback {
  final MusicPlayerService service;

  MusicPlayerService$3(MusicPlayerService MusicPlayerService) {
    this.service = MusicPlayerService;
  }

  @Override
  public final void onBitmapLoaded(Bitmap bitmap) {
    this.service.bigRemoteViews.setImageViewBitmap(R.id.album_art, bitmap);
  }
}
