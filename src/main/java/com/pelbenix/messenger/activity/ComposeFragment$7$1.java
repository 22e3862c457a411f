/*
 * Opens the attachment picker after the input panels have had time to close, and does nothing if
 * the fragment is detached. When storage read permission is held, it adds AttachmentSender to the
 * child fragment manager with a back-stack entry; otherwise it asks for that permission with
 * request code 115.
 */
package com.pelbenix.messenger.activity;

import unnamed.PermissionHelper;
import unnamed.AttachmentSender;

final class ComposeFragment$7$1
    implements Runnable {
  final ComposeFragment$7 listener;

  ComposeFragment$7$1(ComposeFragment$7 composefragment$7) {
    listener = composefragment$7;
  }

  @Override
  public final void run() {
    if(listener.fragment.getActivity() == null) {
      return;
    } else {
      String as[] = { "android.permission.READ_EXTERNAL_STORAGE" };
      if(PermissionHelper.hasPermissions(listener.fragment.getActivity(), as)) {
        // commitAllowingStateLoss lets the transaction through even if this delayed post runs
        // after the state has been saved.
        listener.fragment.getChildFragmentManager().beginTransaction()
            .add(0x7f090544, AttachmentSender.newInstance())
            .addToBackStack(AttachmentSender.TAG)
            .commitAllowingStateLoss();
        return;
      } else {
        PermissionHelper.requestPermissions(listener.fragment.getActivity(), listener.fragment.getString(0x7f0f0495), 115, as);
        return;
      }
    }
  }
}
