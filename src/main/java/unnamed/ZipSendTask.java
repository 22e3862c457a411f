/*
 * Zips an AttachmentSender's paths in the background. Then, on the UI thread, it replaces them
 * with the archive path, hands the list to its PathsCallback, dismisses any showing progress
 * dialog and calls onFinished, in that order.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;

final class ZipSendTask extends AsyncTask {
    final AttachmentSender owner;
    private ZipSendTask(AttachmentSender owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is ignored; this lets code in the package reach the private constructor.
     */
    ZipSendTask(AttachmentSender owner, byte b) {
        this(owner);
    }

    @Override
    protected final void onPostExecute(Object o) {
        String zipPath = (String) o;
        super.onPostExecute(zipPath);

        this.owner.paths.clear();
        this.owner.paths.add(zipPath);
        this.owner.callback.onPathsReady(this.owner.paths);

        if (this.owner.progressDialog != null && this.owner.progressDialog.isShowing()) {
            this.owner.progressDialog.dismiss();
        }

        this.owner.onFinished();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Several paths get a generated name, and a single path gets its own file name plus
        // ".zip"; an empty list fails at get(0).
        String zipName = this.owner.paths.size() > 1 ? AppUtils.generateZipName() + ".zip" : AppUtils.getFileNameFromUri(Uri.parse(this.owner.paths.get(0))) + ".zip";
        String zipPath = StorageHelper.getAppDirectory() + "File" + File.separator + "Sent" + File.separator + zipName;
        AppUtils.zipFiles(this.owner.paths, zipPath);
        return zipPath;
    }
}
