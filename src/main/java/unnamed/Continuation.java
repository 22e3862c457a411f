/*
 * Callback run when a Task2 finishes; it may throw, and its return value becomes the next task's
 * result.
 */
package unnamed;

/**
 * Work that runs after a Task2 completes and gives the result of the following task.
 */
public interface Continuation<TTaskResult, TContinuationResult> {

    TContinuationResult then(Task2<TTaskResult> task) throws Exception;
}
