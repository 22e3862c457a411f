/*
 * A Binder interface with a single remote query whose call can fail with RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The app store's service that tells whether the user is signed in there.
 */
public interface LoginCheckService extends IInterface {
    boolean isLoggedIn() throws RemoteException;
}
