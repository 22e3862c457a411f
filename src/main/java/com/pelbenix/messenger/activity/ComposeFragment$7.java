/*
 * Attachment button handler that closes the input panels first, then posts ComposeFragment$7$1
 * after 300 ms, so the picker opens once they are closed.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final class ComposeFragment$7
    implements android.view.View.OnClickListener {
  final ComposeFragment fragment;

  ComposeFragment$7(ComposeFragment composefragment) {
    fragment = composefragment;
  }

  @Override
  public final void onClick(View view) {
      fragment.closeInputPanels();
      SmsApp.mainHandler.postDelayed(new ComposeFragment$7$1(this), 300L);
  }
}
