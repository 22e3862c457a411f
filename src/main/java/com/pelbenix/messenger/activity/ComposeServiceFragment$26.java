/*
 * Orders Message2 items by ascending localId.
 */
package com.pelbenix.messenger.activity;

import java.util.Comparator;

import unnamed.Message2;

final class ComposeServiceFragment$26
implements Comparator {
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$26(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        // Long.compare avoids the overflow that subtracting two longs could cause; a non-Message2
        // argument throws ClassCastException.
        return Long.compare(((Message2)lhs).localId, ((Message2)rhs).localId);
    }
}
