/*
 * Lists the calls made on a browser's custom-tabs service across its binder. Each one throws
 * RemoteException when the remote call fails, which callers such as CustomTabsClientHandle catch.
 * Calls tied to a session take the app's callback binder to say which client is asking.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The calls a browser's custom tabs service answers over its binder.
 */
public interface CustomTabsServiceApi extends IInterface {
    @Override
    IBinder asBinder();

    boolean setLongFlag(long flags) throws RemoteException;

    boolean registerCallback(CustomTabsCallbackApi callback) throws RemoteException;

    /**
     * Passes the likely link, its extras and a list of further candidate links, each given as a
     * bundle.
     */
    boolean mayLaunchUrls(CustomTabsCallbackApi callback, Uri uri, Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException;

    Bundle sendExtraCommand(String commandName, Bundle args) throws RemoteException;

    boolean sendBundleToCallback(CustomTabsCallbackApi callback, Bundle bundle) throws RemoteException;
}
