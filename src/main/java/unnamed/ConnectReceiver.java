/*
 * Broadcast receiver that forwards every intent it gets to the owner's notifyNetworkChange,
 * whatever its action. The owning provider sets the filter.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectReceiver extends BroadcastReceiver {
  final NetworkStatusProvider owner;

  ConnectReceiver(NetworkStatusProvider owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    this.owner.notifyNetworkChange(context);
  }
}
