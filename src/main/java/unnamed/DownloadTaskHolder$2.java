/*
 * Runnable that cancels and forgets every tracked download task except those whose id is in the
 * app's pending set, and detaches the listener from every task, pending ones included. It walks
 * the download map by index and only collects ids to drop.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

final class DownloadTaskHolder$2 implements Runnable {
    final DownloadTaskHolder holder;

    DownloadTaskHolder$2(DownloadTaskHolder downloadTaskHolder) {
        this.holder = downloadTaskHolder;
    }

    @Override
    public final void run() {
        // Ids to drop are collected here and removed after the walk, so the indexes and the size
        // read at the start stay valid during the first loop.
        List<Integer> arr = new ArrayList<Integer>();
        for (int i = 0, sz = (SmsApp.getInstance().getChatViews()).size(); i < sz; i++) {
            final int downloadId = SmsApp.getInstance().getChatViews().keyAt(i);
            final DownloadTask task = SmsApp.getInstance().getChatViews().get(downloadId);

            if (task != null) {
                boolean cancel = true;

                // pending downloads are kept running
                if (SmsApp.getInstance().pendingIds.contains(downloadId)) {
                    cancel = false;
                }

                if (cancel) {
                    LogDispatcher.log("babiDownload", "releaseTask(2)  downloadId=" + downloadId);
                    // A failed cancel is only logged; the id is still removed from the map.
                    try {
                        DownloadManager.getInstance().cancelDownload(downloadId);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    arr.add(downloadId);
                }

                // Every task, kept or cancelled, loses its listener.
                task.setListener((DownloadListener) null);
            }
        }

        for (int i = 0, sz = arr.size(); i < sz; i++) {
            SmsApp.getInstance().getChatViews().remove(arr.get(i));
        }
    }
}
