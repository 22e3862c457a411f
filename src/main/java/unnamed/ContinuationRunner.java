/*
 * addContinuation queues this on a pending Task2. When that task completes, then hands it to
 * Task2.runContinuation, which schedules the user continuation on the stored executor and settles
 * the stored completion source.
 */
package unnamed;

import java.util.concurrent.Executor;

final class ContinuationRunner implements Continuation {
    final Task2 task;
    final TaskCompletionSource completionSource;
    final Continuation continuation;
    final Executor executor;
    final CancellationToken2 token;

    ContinuationRunner(Task2 owner, TaskCompletionSource completionSource, Continuation continuation, Executor executor) {
        task = owner;
        this.completionSource = completionSource;
        this.continuation = continuation;
        this.executor = executor;
        token = null;
    }

    @Override
    public final Object then(Task2 task2) {
        Task2.runContinuation(completionSource, continuation, task2, executor, token);
        // runContinuations discards this return value, so null is enough.
        return null;
    }
}
