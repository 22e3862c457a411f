/*
 * Click handler whose only action is to call back() on the ComposeServiceFragment it was created
 * with.
 */
package com.pelbenix.messenger.activity;

import android.view.View;

final class ComposeServiceFragment$5 implements View.OnClickListener
{
    final ComposeServiceFragment fragment;
    
    ComposeServiceFragment$5(final ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        fragment.back();
    }
}
