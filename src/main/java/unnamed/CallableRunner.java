/*
 * Runs a Callable on whichever thread executes it and settles a TaskCompletionSource with the
 * outcome: the returned value becomes the result, a CancellationException becomes cancellation,
 * and any other exception becomes the error.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

final class CallableRunner implements  Runnable {
    final CancellationToken2 token;
    final TaskCompletionSource completionSource;
    final Callable  callable;

    CallableRunner(TaskCompletionSource completionSource, Callable callable) {
        token = null;
        this.completionSource = completionSource;
        this.callable = callable;
    }

    @Override
    public final void run() {
        if (token != null && token.source.isCancellationRequested()) {
            completionSource.cancel();
            return;
        }
        try {
            Object obj = callable.call();
            completionSource.setResult(obj);
            return;
        } catch (final CancellationException e) {
            completionSource.cancel();
            return;
        } catch (Exception e) {
            completionSource.setException(e);
            return;
        }
    }

}
