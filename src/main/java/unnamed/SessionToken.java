/*
 * Wraps a custom-tabs callback so that sessions compare by the callback's binder. Two tokens are
 * equal, and hash alike, exactly when their callbacks return equal binders, so a token can act as
 * a map or set key.
 */
package unnamed;

import android.os.IBinder;

/**
 * Identifies one custom-tabs client session by the binder of its callback.
 */
public class SessionToken {
    private final CustomTabsCallback callback;

    public SessionToken(CustomTabsCallback callback) {
        this.callback = callback;
    }

    public IBinder getBinder() {
        return callback.asBinder();
    }

    public CustomTabsCallback getCallback() {
        return callback;
    }

    @Override
    public int hashCode() {
        return getBinder().hashCode();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SessionToken && ((SessionToken) other).getBinder().equals(getBinder());
    }
}
