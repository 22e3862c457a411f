/*
 * Click handler that only calls fragment.back(), the same exit that the copy and favorite handlers
 * use after their work.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ComposeFragment$65 implements View.OnClickListener
{
    final ComposeFragment fragment;

    ComposeFragment$65(ComposeFragment composefragment)
    {
        fragment = composefragment;
    }

    @Override
    public final void onClick(
    View view)
    {
        fragment.back();
    }
}
