/*
 * Receiver for the MQTTISCONNECT action, used before Lollipop. Like ConnectReceiver, it only asks
 * the owner to recompute the status for its listener.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LegacyConnectReceiver extends BroadcastReceiver {
    final NetworkStatusProvider owner;

    LegacyConnectReceiver(NetworkStatusProvider owner) {
      super();
      this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      this.owner.notifyNetworkChange(context);
    }
  }
