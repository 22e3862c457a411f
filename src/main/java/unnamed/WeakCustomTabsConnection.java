/*
 * Service connection that forwards connect and disconnect events to a ConnectionCallbacks held
 * only by a weak reference. The connection therefore does not keep the listener alive. Once the
 * listener has been collected, events are dropped without error.
 */
package unnamed;

import android.content.ComponentName;

import java.lang.ref.WeakReference;

public final class WeakCustomTabsConnection extends CustomTabsConnectionBase {

    private WeakReference<ConnectionCallbacks> listenerRef;
    
    public WeakCustomTabsConnection(final ConnectionCallbacks listener) {
        listenerRef = new WeakReference<ConnectionCallbacks>(listener);
    }
    
    @Override
    public final void onServiceConnected(CustomTabsClientHandle client) {
        // The reference is read once into a local, so it cannot be cleared between the null check
        // and the call.
        ConnectionCallbacks listener = listenerRef.get();
        if ( listener != null ) {
            listener.onConnected(client);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        ConnectionCallbacks listener = listenerRef.get();
        if ( listener != null ) {
            listener.onDisconnected();
        }
    }
}
