/*
 * Background task that sleeps two seconds and then, holding the controller's lock, releases the
 * proximity controller only if it is still active.
 */
package unnamed;

import android.os.AsyncTask;

final class DelayedProximityTask extends AsyncTask<Object, Object, Object> {
    final ProximityController target;

    private DelayedProximityTask(ProximityController proximityController) {
        this.target = proximityController;
    }

    DelayedProximityTask(ProximityController proximityController, byte b) {
        this(proximityController);
    }

    @Override
    protected final Object doInBackground(Object... objArr) {
        // An interrupt is swallowed, so the active check and release still run, just earlier than
        // two seconds.
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
        }
        // The active check and the release share one lock, so no thread synchronizing on the same
        // controller can change it between the two.
        synchronized (target) {
            if (target.active) {
                target.release();
            }
        }
        return null;
    }
}
