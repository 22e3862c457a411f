/*
 * Click listener for the GIF row's TextureView. It forwards each click that
 * DebouncingClickListener lets through to textureViewOnClick on the row it was built with, so a
 * pause is not triggered twice by quick taps.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.DebouncingClickListener;

final class MsgServiceAdapter$conversation_row_gif_left_ViewBinding$3 extends DebouncingClickListener {
  final MsgServiceAdapter$conversation_row_gif_left_ViewBinding binding;
  final MsgServiceAdapter$conversation_row_gif_left row;

  MsgServiceAdapter$conversation_row_gif_left_ViewBinding$3(MsgServiceAdapter$conversation_row_gif_left_ViewBinding binding, MsgServiceAdapter$conversation_row_gif_left row) {
    this.binding = binding;
    this.row = row;
  }

  @Override
  public final void onDebouncedClick(View view) {
    this.row.textureViewOnClick(view);
  }
}
