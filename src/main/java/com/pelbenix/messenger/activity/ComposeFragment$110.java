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
        // The long difference is cast to int, so ids more than 2^31 apart can wrap and give the
        // wrong sign.
        return (int) (j - j2);
    }
}
