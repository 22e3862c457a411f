/*
 * Runs the shared hashtag manager's parser over the text captured at construction, at whatever
 * time and on whatever thread the runnable is posted.
 */
package com.pelbenix.messenger.activity;

import unnamed.HashtagManager;

final class ComposeFragment$75 implements Runnable {
    final ComposeFragment fragment;
    final String text;

    ComposeFragment$75(ComposeFragment composeFragment, String str) {
        this.fragment = composeFragment;
        this.text = str;
    }

    @Override
    public final void run() {
        HashtagManager.getInstance().parseHashtags(this.text);
    }
}
