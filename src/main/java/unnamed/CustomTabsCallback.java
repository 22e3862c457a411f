/*
 * Custom-tabs callback interface whose only member returns the binder that stands for the client.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * A client's callback as the custom tabs service sees it.
 */
public interface CustomTabsCallback extends IInterface {
    @Override
    IBinder asBinder();
}
