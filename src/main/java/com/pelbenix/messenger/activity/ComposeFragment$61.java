/*
 * Click handler that forwards the selected messages by calling forwardSelected with false; its
 * twin, ComposeFragment$62, passes true.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ComposeFragment$61 implements View.OnClickListener
{
    final ComposeFragment fragment;

    ComposeFragment$61(ComposeFragment composefragment)
    {
        fragment = composefragment;
    }

    @Override
    public final void onClick(
    View view)
    {
        fragment.forwardSelected(false);
    }
}
