/*
 * Click handler that ends edit mode by calling setEditMode with false and null; ComposeFragment$71
 * is the handler that saves an edit.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ComposeFragment$67 implements View.OnClickListener
{
    final ComposeFragment fragment;

    ComposeFragment$67(ComposeFragment composefragment)
    {
        fragment = composefragment;
    }

    @Override
    public final void onClick(
    View view)
    {
        fragment.setEditMode(false, null);
    }
}
