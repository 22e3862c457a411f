/*
 * continueWithTask queues this on a pending Task2. Once that task completes, then passes it to
 * Task2.runContinuationWithTask, which schedules the task-returning continuation on the stored
 * executor and settles the stored completion source.
 */
package unnamed;

import java.util.concurrent.Executor;

final class ContinuationWithTaskRunner implements Continuation {
    final Task2 task;
    final TaskCompletionSource completionSource;
    final Continuation continuation;
    final Executor executor;
    final CancellationToken2 token;

    ContinuationWithTaskRunner(Task2 owner, TaskCompletionSource completionSource, Continuation continuation, Executor executor) {
        task = owner;
        this.completionSource = completionSource;
        this.continuation = continuation;
        this.executor = executor;
        token = null;
    }

    @Override
    public final Object then(Task2 task2) {
        Task2.runContinuationWithTask(completionSource, continuation, task2, executor, token);
        // The draining loop in runContinuations ignores this value.
        return null;
    }
}
