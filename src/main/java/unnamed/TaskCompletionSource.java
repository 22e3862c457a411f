/*
 * Wraps a new Task2 and completes it once. Each setter calls the matching try method on the task,
 * which reports false when the task has already finished. That false becomes an
 * IllegalStateException, so a second result, error or cancel fails loudly instead of being
 * dropped.
 */
package unnamed;

/**
 * Producer side of a Task2: completes the task it owns with a result, an error or cancellation.
 */
public final class TaskCompletionSource {

    final Task2 task;

    public TaskCompletionSource() {
        task = new Task2();
    }

    public void setResult(Object result) {
        if (!task.trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    public void setException(Exception error) {
        if (!task.trySetError(error)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }

    public void cancel() {
        if (!task.trySetCancelled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }
}
