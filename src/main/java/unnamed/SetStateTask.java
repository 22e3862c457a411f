/*
 * Runnable that, when run, builds a MessageController$21 from the message and status and runs it
 * immediately on the same thread.
 */
package unnamed;

/**
 * Applies a delivered or seen status to a message; the work is MessageController$21's.
 */
final class SetStateTask implements Runnable {
    final Message2 message;
    final int status;

    SetStateTask(Message2 message, int status) {
        this.message = message;
        this.status = status;
    }

    @Override
    public final void run() {
        new MessageController$21(message, status).run();
    }
}
