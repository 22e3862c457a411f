/*
 * Delayed task that calls MessageController.queueStatusUpdate with its send job's sequence and
 * group ids, plus 0 and -1. This matches the immediate call in SendMessageJob.onCancel.
 */
package unnamed;

final class RetryRunnable implements Runnable {
            final SendMessageJob owner;

            RetryRunnable(SendMessageJob owner) {
                this.owner = owner;
            }

            @Override
            public final void run() {
                MessageController.queueStatusUpdate(this.owner.sequenceId, this.owner.groupId, 0, -1);
            }
        }
