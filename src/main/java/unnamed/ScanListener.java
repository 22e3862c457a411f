/*
 * An empty scan-completion callback that is passed to MediaScannerConnection.scanFile after a
 * photo is saved; finishing a scan does nothing.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final PhotoViewerFragment owner;

    ScanListener(PhotoViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
