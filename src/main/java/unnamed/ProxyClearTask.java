/*
 * Clears the core's proxy configs when a core exists, then shows a short Done! toast if asked.
 * SipManager.clearAuthInfos posts it 300 ms after clearing auth infos, so the proxy configs are
 * cleared second.
 */
package unnamed;

import android.widget.Toast;

import com.pelbenix.messenger.app.SmsApp;

final class ProxyClearTask implements Runnable {
    final boolean showToast;
    
    ProxyClearTask(boolean showToast) {
        this.showToast = showToast;
    }
    
    @Override
    public final void run() {
        if (CoreHolder.getCoreOrNull() != null) {
            CoreHolder.getCore().clearProxyConfigs();
        }
        if (showToast) {
            Toast.makeText(SmsApp.appContext, "Done!", 0).show();
        }
    }
}
