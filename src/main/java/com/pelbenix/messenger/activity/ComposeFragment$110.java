package com.pelbenix.messenger.activity;

import java.util.Comparator;

import unnamed.Message2;

/**
 * Orders messages by ascending serverId.
 */
final class ComposeFragment$110 implements Comparator {
    final ComposeFragment fragment;

    ComposeFragment$110(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Message2 first = (Message2) obj;
        Message2 second = (Message2) obj2;
        long j = first.serverId;
        long j2 = second.serverId;
        // The ids are compared directly, so the sign is correct for any pair of ids.
        return Long.compare(j, j2);
    }
}
