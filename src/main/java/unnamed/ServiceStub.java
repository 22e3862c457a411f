/*
 * Abstract Binder listing the calls a custom-tabs client can make. A service returns a concrete
 * subclass as its binder, and each method either reports whether the request was accepted or
 * returns a result bundle.
 */
package unnamed;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import java.util.List;

/**
 * The binder a custom-tabs service hands to its clients; subclasses answer each client request.
 */
public abstract class ServiceStub extends Binder {

    public abstract boolean warmup(long flags);

    public abstract boolean newSession(CustomTabsCallback callback);

    public abstract boolean mayLaunchUrl(CustomTabsCallback callback, Uri url, Bundle extras, List<Bundle> otherLikelyBundles);

    public abstract Bundle extraCommand(String commandName, Bundle args);

    public abstract boolean updateVisuals(CustomTabsCallback callback, Bundle bundle);
}
