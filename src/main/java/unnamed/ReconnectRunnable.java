/*
 * Delayed task that reconnects and then calls resubscribeAll through SubscriptionManager, but only
 * while the app is in the foreground. In the background it does nothing.
 */
package unnamed;

final class ReconnectRunnable implements Runnable {

            ReconnectRunnable() {
            }

            @Override
            public final void run() {
                if (AppForegroundTracker.getInstance().isForeground()) {
                    SubscriptionManager.reconnect();
                    SubscriptionManager.getInstance().resubscribeAll();
                }
            }
        }
