/*
 * Click listener for the GIF row's heart icon. It forwards each click that DebouncingClickListener
 * lets through to lik_OnClick on the row it was built with, so rapid repeat taps don't send
 * repeated likes.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.DebouncingClickListener;

final class MsgServiceAdapter$conversation_row_gif_left_ViewBinding$2 extends DebouncingClickListener {
  final MsgServiceAdapter$conversation_row_gif_left_ViewBinding binding;
  final MsgServiceAdapter$conversation_row_gif_left row;

  MsgServiceAdapter$conversation_row_gif_left_ViewBinding$2(MsgServiceAdapter$conversation_row_gif_left_ViewBinding binding, MsgServiceAdapter$conversation_row_gif_left row) {
    this.binding = binding;
    this.row = row;
  }

  @Override
  public final void onDebouncedClick(View view) {
    this.row.lik_OnClick(view);
  }
}
