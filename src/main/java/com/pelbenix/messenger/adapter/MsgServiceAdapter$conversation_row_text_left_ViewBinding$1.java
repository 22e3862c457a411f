/*
 * Click handler for the like icon of a left-side text row. doClick hands the clicked view to the
 * holder's lik_OnClick, so taps on the icon follow the holder's like path.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.DebouncingClickListener;

final class MsgServiceAdapter$conversation_row_text_left_ViewBinding$1
  extends DebouncingClickListener
{
  final MsgServiceAdapter$conversation_row_text_left_ViewBinding binding;
  final MsgServiceAdapter$conversation_row_text_left target;

  MsgServiceAdapter$conversation_row_text_left_ViewBinding$1(MsgServiceAdapter$conversation_row_text_left_ViewBinding binding, MsgServiceAdapter$conversation_row_text_left target)
  {
    super();
    this.binding = binding;
    this.target = target;
  }
  
  @Override
  public final void doClick(View view)
  {
    target.lik_OnClick(view);
  }
}
