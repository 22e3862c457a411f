/*
 * Download callback that keeps its holder and a weak reference, so the callback alone does not
 * keep the referenced object alive while a download runs.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class DownloadTaskHolder$1 extends DownloadCallback {
    final DownloadTaskHolder holder;
    /**
     * May be null; both hooks check for that before reading it.
     */
    final WeakReference reference;

    public DownloadTaskHolder$1(DownloadTaskHolder downloadTaskHolder, WeakReference weakReference) {
        super();
        this.holder = downloadTaskHolder;
        this.reference = weakReference;
    }

    @Override
    public final void onCompleted() {
        if (this.reference != null && this.reference.get() != null) {
            return;
        }
    }

    @Override
    public final void onFailed() {
        if (this.reference != null && this.reference.get() != null) {
            return;
        }
    }
}
