/*
 * Read-only view of a CancellationHandle; each call asks the handle anew, so a later cancel is
 * seen.
 */
package unnamed;

/**
 * Token a continuation checks before it runs; it reads the state of its cancellation source.
 */
public final class CancellationToken2 {

    final CancellationHandle source;

    CancellationToken2(CancellationHandle source) {
        this.source = source;
    }

    public boolean isCancellationRequested() {
        return source.isCancellationRequested();
    }
}
