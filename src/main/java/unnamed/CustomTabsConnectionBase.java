/*
 * Receives the raw binder when a browser's custom-tabs service connects, wraps it in a proxy and a
 * client handle, and passes the handle to the subclass. The class does not implement
 * onServiceDisconnected, so every concrete subclass must provide it.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to a browser's custom-tabs service that hands the connected client on as a
 * CustomTabsClientHandle.
 */
public abstract class CustomTabsConnectionBase implements ServiceConnection {

    public CustomTabsConnectionBase() {
    }

    /**
     * Final, so a subclass cannot skip the wrapping and always receives a ready client handle.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        onServiceConnected(new CustomTabsClientHandle(new CustomTabsServiceProxy(service), name));
    }

    public abstract void onServiceConnected(CustomTabsClientHandle client);
}
