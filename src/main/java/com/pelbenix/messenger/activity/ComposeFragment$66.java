/*
 * Click handler that leaves reply mode by calling setReplyMode with false and two nulls, the
 * reverse of ComposeFragment$63.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ComposeFragment$66 implements View.OnClickListener
{
    final ComposeFragment fragment;

    ComposeFragment$66(ComposeFragment composefragment)
    {
        fragment = composefragment;
    }

    @Override
    public final void onClick(
    View view)
    {
        fragment.setReplyMode(false, null, null);
    }
}
