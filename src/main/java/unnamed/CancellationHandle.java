/*
 * Holds a cancellation-requested flag and, on close, cancels any pending scheduled task and closes
 * each registered Cancellable. All of this state is read and changed while synchronized on the
 * shared lock object. Once the handle is closed, isCancellationRequested throws
 * IllegalStateException, and so does toString, which calls it.
 */
package unnamed;

import java.io.Closeable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;

public final class CancellationHandle implements Closeable {

    private boolean cancelRequested, closed;
    Object lock;
    private ScheduledFuture<?> cancelTask;
    List<Cancellable> closeables;


    public final boolean isCancellationRequested() {
        synchronized (lock) {
            checkNotClosed();
            return cancelRequested;
        }
    }

    /**
     * Closes this {@link CancellationHandle}: cancels any pending scheduled cancellation
     * and closes all registered entries.
     */
    @Override
    public final void close() {
        synchronized (lock) {
            // A repeated close returns here, so the entries are closed only by the first call.
            if (closed) return;

            if (cancelTask != null) {
                // cancel(true) may interrupt the task if it is already running; the field is then
                // cleared so no later close touches it.
                cancelTask.cancel(true);
                cancelTask = null;
            }

            final Iterator<Cancellable> it = closeables.iterator();

            while (it.hasNext()) {
                final Cancellable closeable = it.next();
                closeable.close();
            }

            closeables.clear();

            closed = true;
        }
    }

    /**
     * Returns a string that represents the current {@link CancellationHandle}
     */
    @Override
    public final String toString() {
        return String.format(Locale.US, "%s@%s[cancellationRequested=%s]",
                getClass().getName(), Integer.toHexString(hashCode()),
                Boolean.toString(isCancellationRequested()));
    }

    /**
     * Does no locking of its own; isCancellationRequested calls it while holding lock, and closed
     * only changes inside that same lock.
     */
    final void checkNotClosed() {
        if (closed) throw new IllegalStateException("Object already closed");
    }
}
