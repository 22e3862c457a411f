/*
 * Wraps a connected custom-tabs service together with the component of the browser that provides
 * it. Remote calls are made through the service interface, and a failed call is turned into a
 * plain false result.
 */
package unnamed;

import android.content.ComponentName;
import android.os.RemoteException;

/**
 * A connected custom tabs service: its calls and the browser component that answers them.
 */
public class CustomTabsClientHandle {
    private final CustomTabsServiceApi service;
    private final ComponentName component;

    public CustomTabsClientHandle(CustomTabsServiceApi service, ComponentName component) {
        this.service = service;
        this.component = component;
    }

    public ComponentName getComponent() {
        return component;
    }

    /**
     * Lets the browser start up before a link is opened.
     */
    public boolean warmup(long flags) {
        try {
            return service.setLongFlag(flags);
        } catch (RemoteException e) {
            // A failed binder call, for example when the browser process has died, counts as a
            // refused warmup.
            return false;
        }
    }
}
