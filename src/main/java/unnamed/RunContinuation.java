/*
 * The executor-side body of a continueWith step. Unless the token already requests cancellation,
 * it calls the continuation with the finished antecedent task and settles the completion source:
 * the returned value becomes the result, a CancellationException becomes cancellation, and any
 * other exception becomes the error.
 */
package unnamed;

import java.util.concurrent.CancellationException;

final class RunContinuation implements Runnable {
    final CancellationToken2 token;
    final TaskCompletionSource completionSource;
    final Continuation continuation;
    final Task2 task;

    RunContinuation(CancellationToken2 token, TaskCompletionSource completionSource, Continuation continuation, Task2 task) {
        this.token = token;
        this.completionSource = completionSource;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public final void run() {
        // Checked first, so a cancelled token keeps the continuation from running at all.
        if (token != null && token.source.isCancellationRequested()) {
            completionSource.cancel();
            return;
        }
        try {
            Object obj = continuation.then(task);
            completionSource.setResult(obj);
            return;
        } catch (CancellationException e) {
            completionSource.cancel();
        } catch (Exception e) {
            completionSource.setException(e);
        }
    }
}
