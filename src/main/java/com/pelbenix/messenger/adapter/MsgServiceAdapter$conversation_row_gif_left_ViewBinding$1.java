/*
 * Click listener for the GIF row's control frame. It forwards each click that
 * DebouncingClickListener lets through to control_frame_onclick on the row it was built with, so
 * rapid repeat taps do not reach the row's tag switch.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.DebouncingClickListener;

final class MsgServiceAdapter$conversation_row_gif_left_ViewBinding$1 extends DebouncingClickListener {
  final MsgServiceAdapter$conversation_row_gif_left_ViewBinding binding;
  final MsgServiceAdapter$conversation_row_gif_left row;

  MsgServiceAdapter$conversation_row_gif_left_ViewBinding$1(MsgServiceAdapter$conversation_row_gif_left_ViewBinding binding, MsgServiceAdapter$conversation_row_gif_left row) {
    this.binding = binding;
    this.row = row;
  }

  @Override
  public final void onDebouncedClick(View view) {
    this.row.control_frame_onclick(view);
  }
}
