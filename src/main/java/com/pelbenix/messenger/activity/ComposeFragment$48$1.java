/*
 * A debounced task that ComposeFragment$48 schedules 1500 ms after each text change. It carries
 * the text as it was at that change.
 */
package com.pelbenix.messenger.activity;

final class ComposeFragment$48$1
        implements Runnable {
    final ComposeFragment$48 textWatcher;
    final CharSequence text;

    ComposeFragment$48$1(ComposeFragment$48 textWatcher, CharSequence text) {
        this.textWatcher = textWatcher;
        this.text = text;

    }

    @Override
    public final void run() {
        // The identity check makes a task that a newer change replaced do nothing, so only the
        // latest text is acted on.
        if (this == this.textWatcher.composeFragment.textChangedRunnable) {
            // The text is not passed on while a message is being edited, that is, while
            // editingMessageId is positive.
            if (this.textWatcher.composeFragment.editingMessageId <= 0L) {
                ComposeFragment.access$11200(this.textWatcher.composeFragment, text);
            }
            this.textWatcher.composeFragment.textChangedRunnable = null;
        }
    }
}
