/*
 * Local binder that the app passes to a browser as its custom-tabs callback.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The app's side of a custom tabs session, handed to the browser as a binder.
 */
public class CustomTabsCallbackApi extends Binder implements IInterface {
    public static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";

    public CustomTabsCallbackApi() {
        // Registers this object under the descriptor, so a lookup made in the same process gets
        // this object back instead of a proxy.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
