/*
 * Click handler that forwards the selected messages through forwardSelected with true, the
 * counterpart of ComposeFragment$61, which passes false.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ComposeFragment$62 implements View.OnClickListener
{
    final ComposeFragment fragment;

    ComposeFragment$62(ComposeFragment composefragment)
    {
        fragment = composefragment;
    }

    @Override
    public final void onClick(
    View view)
    {
        fragment.forwardSelected(true);
    }
}
