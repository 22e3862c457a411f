/*
 * Runnable posted when scrolling goes idle; it calls ComposeServiceFragment.access$3500 with true
 * on the listener's fragment and ignores any exception.
 */
package com.pelbenix.messenger.activity;

final class ComposeServiceFragment$6$1 implements Runnable
{
    final ComposeServiceFragment$6 scrollListener;
    
    ComposeServiceFragment$6$1(final ComposeServiceFragment$6 scrollListener) {
        this.scrollListener = scrollListener;
    }
    
    @Override
    public final void run() {
        try {
            ComposeServiceFragment.access$3500(scrollListener.fragment, true);
        }
        catch (Exception ex) {}
    }
}
