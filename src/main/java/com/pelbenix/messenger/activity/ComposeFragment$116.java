/*
 * Adds each element of the held list to the fragment as a msgImage attachment, passing its key and
 * tag. A non-KeyedOption element throws ClassCastException in the loop.
 */
package com.pelbenix.messenger.activity;

import java.util.List;

import unnamed.KeyedOption;

final class ComposeFragment$116 implements Runnable {
    final ComposeFragment fragment;
    final List items;

    ComposeFragment$116(ComposeFragment composeFragment, List list) {
        this.fragment = composeFragment;
        this.items = list;
    }

    @Override
    public final void run() {
        for (KeyedOption keyedOption : (List<KeyedOption>) this.items) {
            this.fragment.addAttachment("msgImage", keyedOption.key, keyedOption.tag);
        }
    }
}
