/*
 * Unchecked wrapper that carries a checked exception thrown by an executor as its cause.
 */
package unnamed;

public final class ExecutorException extends RuntimeException {
    public ExecutorException(Exception e) {
        super("An exception was thrown by an Executor", e);
    }
}
