/*
 * Reacts to a tap on the update button by showing a toast when DownloadService is already running.
 * Otherwise it opens the configured download URL in a VIEW intent if the network is up, or shows a
 * network error toast if it is not.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.task.DownloadService;

final class DownloadClickListener implements View.OnClickListener {
    DownloadClickListener(VersionFooter footer) {
        this.footer = footer;
    }

    private final VersionFooter footer;

    @Override
    public final void onClick(View v) {

        if (AppUtils.isServiceRunning(DownloadService.class)) {
            AppUtils.showToast(SmsApp.appContext.getString(R.string.download_in_progress));
        } else {
            if (AppUtils.isNetworkAvailable()) {
                try {
                    // The URL is percent-decoded before it is parsed; any failure while starting
                    // the activity is ignored, so the tap then does nothing visible.
                    Intent vent = new Intent("android.intent.action.VIEW", Uri.parse(Uri.decode(ApiConfig.downloadUrl)));
                    footer.activity.startActivity(vent);
                } catch (Exception e) {
                    // opening the download link is best effort
                }
            } else {
                AppUtils.showToast(footer.activity.getString(R.string.network_error));
            }

        }
    }
}
