/*
 * The executor-side body of a continueWithTask step, whose continuation returns another Task2
 * instead of a plain value. The outer completion source settles only when that inner task does,
 * unless cancellation or an exception ends it here first.
 */
package unnamed;

import java.util.concurrent.CancellationException;

final class RunContinuationWithTask implements Runnable {
    final CancellationToken2 token;
    final TaskCompletionSource completionSource;
    final Continuation continuation;
    final Task2 task;

    RunContinuationWithTask(CancellationToken2 token, TaskCompletionSource completionSource, Continuation continuation, Task2 task) {
        this.token = token;
        this.completionSource = completionSource;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public final void run() {
        if (token != null && token.source.isCancellationRequested()) {
            completionSource.cancel();
            return;
        }
        Task2 task2;
        try {
            // A null inner task counts as an immediate null result.
            task2 = (Task2) continuation.then(task);
            if (task2 == null) {
                completionSource.setResult(null);
                return;
            }
            // Defers settling to RunContinuationWithTaskListener. continueWith schedules it on the
            // UI executor, so the outer source settles there rather than on this thread.
            task2.continueWith(new RunContinuationWithTaskListener(this));
        } catch (CancellationException e) {
            completionSource.cancel();
            return;
        } catch (Exception e) {
            completionSource.setException(e);
            return;
        }
    }
}
