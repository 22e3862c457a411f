/*
 * Broadcast receiver registered for device idle mode changes. Each broadcast makes the owner
 * recompute the network status and pass it to its listener.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class IdleModeReceiver extends BroadcastReceiver {
  final NetworkStatusProvider owner;

  IdleModeReceiver(NetworkStatusProvider owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    this.owner.notifyNetworkChange(context);
  }
}
