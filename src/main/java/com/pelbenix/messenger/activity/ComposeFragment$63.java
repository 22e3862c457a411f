/*
 * Enters reply mode for the first selected message and does nothing when the selection is empty;
 * with several selected, only the one at index 0 is replied to.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ComposeFragment$63 implements View.OnClickListener
{
    final ComposeFragment fragment;

    ComposeFragment$63(ComposeFragment composefragment)
    {
        fragment = composefragment;
    }

    @Override
    public final void onClick(
    View view)
    {
      ComposeFragment fragment = this.fragment;
      if (!fragment.selectedMessages.isEmpty())
        fragment.setReplyMode(true, fragment.selectedMessages.get(0), null);
    }
}
