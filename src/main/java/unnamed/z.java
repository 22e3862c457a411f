/*
 * Holds one outcome guarded by lock: the first call to b(result), b(error) or f() wins, and later
 * calls return false without changing anything.
 */
package unnamed;

/**
 * Task state behind ab: completes once, with a result, an error or cancellation.
 */
public final class z<TResult> {

    private final Object lock = new Object();
    /**
     * All three completions set complete, so it alone decides whether another may proceed;
     * canceled tells a cancel apart from a null result.
     */
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    public z() {
    }

    /** Sets the result; false when the task was already complete. */
    public boolean b(TResult value) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            // Wakes every thread waiting on lock, after the state is set and while the lock is
            // still held.
            lock.notifyAll();
            return true;
        }
    }

    /** Sets the error; false when the task was already complete. */
    public boolean b(Exception error) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            // A null error is stored as given, and complete still blocks any later outcome.
            exception = error;
            lock.notifyAll();
            return true;
        }
    }

    /** Cancels; false when the task was already complete. */
    public boolean f() {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            canceled = true;
            lock.notifyAll();
            return true;
        }
    }
}
