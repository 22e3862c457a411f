/*
 * Zips the file picker's selected paths off the UI thread and returns the single archive path as
 * the picker's result. doInBackground names and writes the archive from getSelectedPaths.
 * onPostExecute then runs on the UI thread, replaces the selection with that one path, puts it in
 * the "paths" extra and finishes the activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.pelbenix.messenger.FilePicker.FilePickerMainActivity;

import java.io.File;

public final class ZipPickedFilesTask extends AsyncTask {
    final FilePickerMainActivity pickerActivity;
    public ZipPickedFilesTask(FilePickerMainActivity pickerActivity) {
        this.pickerActivity = pickerActivity;
    }

    /**
     * The byte argument is ignored; this only delegates to the one-argument constructor.
     */
    public ZipPickedFilesTask(FilePickerMainActivity pickerActivity, byte b) {
        this(pickerActivity);
    }

    @Override
    protected final void onPostExecute(Object o) {
        String zipPath = (String) o;
        super.onPostExecute(zipPath);

        FilePickerMainActivity.getSelectedPaths(this.pickerActivity).clear();
        FilePickerMainActivity.getSelectedPaths(this.pickerActivity).add(zipPath);

        Intent intent = new Intent();
        intent.putExtra("paths", FilePickerMainActivity.getSelectedPaths(this.pickerActivity));
        this.pickerActivity.setResult(-1, intent);
        this.pickerActivity.finish();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Several paths get a generated name, and exactly one uses that file's name, so at least
        // one path must be selected or get(0) throws; if getFileNameFromUri returns "a.jpg", the
        // archive is "a.jpg.zip".
        String zipName = FilePickerMainActivity.getSelectedPaths(this.pickerActivity).size() > 1 ? AppUtils.generateZipName() + ".zip" : AppUtils.getFileNameFromUri(Uri.parse(FilePickerMainActivity.getSelectedPaths(this.pickerActivity).get(0))) + ".zip";
        // No separator is inserted before "File", so getAppDirectory's string is joined exactly as
        // returned.
        String zipPath = StorageHelper.getAppDirectory() + "File" + File.separator + "Sent" + File.separator + zipName;
        AppUtils.zipFiles(FilePickerMainActivity.getSelectedPaths(this.pickerActivity), zipPath);
        return zipPath;
    }
}
