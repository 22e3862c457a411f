/*
 * Handles the viewer's action bar clicks. An id of -1 goes back, 2 shares the photo through a
 * chooser, and 1 saves it to the public Pictures folder and asks the media scanner to index it.
 * Both photo actions write the view's current drawing cache as a JPEG at quality 80, so the saved
 * file is the view as rendered rather than the source image. Any exception while writing or
 * sharing is only logged.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.io.FileOutputStream;

final class ShareMenuListener extends ActionBarDelegate {
    final PhotoViewerFragment owner;

    ShareMenuListener(PhotoViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(int id) {
        // The back button arrives as -1.
        if (id == -1) {
            owner.back();
        } else {
            switch (id) {
                case 2:
                    PhotoViewerFragment owner = this.owner;

                    // The drawing cache must be enabled before getDrawingCache returns the
                    // rendered bitmap.
                    owner.photoView.setDrawingCacheEnabled(true);
                    Bitmap image = owner.photoView.getDrawingCache();

                    try {
                        AppUtils.prepareShareDirectory();
                        File dirs = new File(SmsApp.mediaDirectory + File.separator + "Image" + File.separator + "Sent");

                        if (!dirs.exists()) {
                            dirs.mkdirs();
                        }

                        // The file name is fixed, so each share overwrites the previous share.jpg.
                        String path = dirs.getAbsolutePath() + File.separator + "share.jpg";
                        FileOutputStream output = new FileOutputStream(new File(path));
                        image.compress(Bitmap.CompressFormat.JPEG, 80, output);
                        output.close();

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        path = path.replace("file://", "");

                        // From API 24 the file is shared as a FileProvider content URI with a read
                        // grant. If getUriForFile throws, for example because the path is outside
                        // the provider's configured paths, a plain file URI is used instead.
                        if (Build.VERSION.SDK_INT >= 24) {
                            try {
                                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SmsApp.appContext, "com.ringmsg.im.provider", new File(path)));
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } catch (Exception e) {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                            }
                        } else {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                        }
                        // NEW_TASK is added because the chooser may be started from a context
                        // outside the current task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        owner.startActivity(Intent.createChooser(intent, owner.getResources().getString(2131689710)));
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                    break;
                case 1:
                    owner = this.owner;

                    owner.photoView.setDrawingCacheEnabled(true);
                    image = owner.photoView.getDrawingCache();
                    try {
                        // The folder sits in the public Pictures directory and is named by a
                        // string resource.
                        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), owner.getString(2131689711));

                        if (!directory.exists()) {
                            directory.mkdirs();
                        }

                        // A generated file name is used, so repeated saves do not overwrite each
                        // other.
                        String imagePath = directory.getAbsolutePath() + File.separator + AppUtils.generateFileName() + ".jpg";
                        FileOutputStream output = new FileOutputStream(new File(imagePath));
                        image.compress(Bitmap.CompressFormat.JPEG, 80, output);
                        output.close();
                        // The scan makes the new file visible to gallery apps. The toast appears
                        // as soon as the scan is requested, not when it completes.
                        MediaScannerConnection.scanFile(SmsApp.appContext, new String[]{imagePath}, null, new ScanListener(owner));
                        AppUtils.showToast(owner.getResources().getString(2131690794));
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                    break;
            }
        }
    }
}
