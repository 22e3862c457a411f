/*
 * Copies the outcome of the task returned by a continueWithTask continuation into the parent's
 * completion source. It checks, in order, the parent's token, the task's cancellation, its error
 * and then its result.
 */
package unnamed;

final class RunContinuationWithTaskListener implements Continuation {
    final RunContinuationWithTask parent;

    RunContinuationWithTaskListener(RunContinuationWithTask runner) {
        parent = runner;
    }

    @Override
    public final Object then(Task2 task2) {
        if (parent.token != null && parent.token.source.isCancellationRequested()) {
            parent.completionSource.cancel();
            return null;
        }
        if (task2.isCancelled()) {
            parent.completionSource.cancel();
            return null;
        }
        // isFaulted reads the error through getError, which marks it as observed before it is
        // forwarded.
        if (task2.isFaulted()) {
            parent.completionSource.setException(task2.getError());
            return null;
        } else {
            parent.completionSource.setResult(task2.getResult());
            return null;
        }
    }
}
