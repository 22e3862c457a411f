/*
 * Reports a 0 or 1 network status to one job-queue listener. The constructor registers receivers
 * for the MQTTISCONNECT broadcast, plus device idle changes on Marshmallow and later. Each
 * broadcast calls notifyNetworkChange, which recomputes the status through getNetworkStatus. The
 * status is 1 only when the app is not held by idle mode, no null active network was seen, and the
 * active client reports connected. Any exception in that last check gives 0.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;

import com.pelbenix.messenger.JobService.birbit.android.jobqueue.network.NetworkEventProvider;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.network.NetworkEventProvider.Listener;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.network.NetworkUtil;

public final class NetworkStatusProvider implements NetworkEventProvider, NetworkUtil {
  private Context context;

  public NetworkStatusProvider(Context context) {
    this.context = context;
    // The idle receiver is registered only on Marshmallow and later, since the idle broadcast and
    // isDeviceIdleMode exist only from that level.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        IntentFilter intentFilter = new IntentFilter("android.os.action.DEVICE_IDLE_MODE_CHANGED");
        context.registerReceiver(new IdleModeReceiver(this), intentFilter);
      }

      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("MQTTISCONNECT");
      // Both branches listen for the same action and differ only in the receiver class.
      context.registerReceiver(new ConnectReceiver(this), intentFilter);
    } else {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("MQTTISCONNECT");
      context.registerReceiver(new LegacyConnectReceiver(this), intentFilter);
    }

  }

  /**
   * Holds a single listener; setListener replaces any earlier one.
   */
  private Listener listener;

  final void notifyNetworkChange(Context context) {
    // Broadcasts that arrive before a listener is set are dropped, not queued.
    if (this.listener == null) {
      return;
    }
    this.listener.onNetworkChange(this.getNetworkStatus(context));
  }

  @Override
  public final void setListener(Listener listener) {
    this.listener = listener;
  }

  @Override
  public final int getNetworkStatus(Context context) {
    LogDispatcher.log("gap9", "getNetworkStatus");
    boolean deviceIdleMode = false;
    // Idle mode counts as offline only when the app is not exempt from battery optimizations. An
    // exempt app falls through to the remaining checks.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      if (powerManager.isDeviceIdleMode()) {
        if (!powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
          deviceIdleMode = true;
        }
      }
    }

    if (deviceIdleMode) {
      LogDispatcher.log("gap9", "isDisConnected");
      return 0;
    }

    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {
      try {
        // A null active network means offline. If this query throws, the exception is logged and
        // the client check below decides instead.
        if (connectivityManager.getActiveNetworkInfo() == null) {
          LogDispatcher.log("gap9", "isDisConnected");
          return 0;
        }
      } catch (Exception e) {
        ErrorLogger.logException(e);
      }
    }
    try {
    // The active client is looked up twice. A null client object, or any exception thrown here
    // through the catch below, yields 0.
    if (
        ConnectionManager.getInstance().getClient(ConnectionManager.getInstance().activeClient).client != null
            && ConnectionManager.getInstance().getClient(ConnectionManager.getInstance().activeClient).client.isConnected()) {
      LogDispatcher.log("gap9", "isConnected");
      return 1;
    }
    LogDispatcher.log("gap9", "isDisConnected");
    return 0;
  }catch (Exception ignored){
      LogDispatcher.log("gap9", "isDisConnected");
      return 0;
    }
  }
}
