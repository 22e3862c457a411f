/*
 * Runs a MessageController$19 send of a stored message as a Runnable. The caller's
 * MessageSendListener is adapted into the Cancellable that the send step reports to.
 */
package unnamed;

/**
 * Sends a copy of a stored message to a chat; the work is MessageController$19's.
 */
final class RetryTask implements Runnable {
    private final Runnable step;

    RetryTask(Message2 message, long chatId, int sendAs, MessageSendListener listener) {
        this.step = new MessageController$19(message, chatId, sendAs, toCancellable(listener));
    }

    @Override
    public final void run() {
        this.step.run();
    }

    /**
     * The send steps report to a Cancellable; this one hands the reports on to the listener.
     */
    static Cancellable toCancellable(final MessageSendListener listener) {
        return new Cancellable() {
            @Override
            public void onSent(Message2 message) {
                // A null listener is allowed; sent reports are then dropped.
                if (listener != null) {
                    listener.onSent(message);
                }
            }

            // Only onSent is passed on; queued and close reports are ignored.
            @Override
            public void onQueued(Message2 message) {
            }

            @Override
            public void close() {
            }
        };
    }
}
