/*
 * Copies a file into a folder named by the platform_name string under a public external directory
 * chosen by media type, picking a name that is not yet taken. The copy runs through FileChannel in
 * chunks of up to 4096 bytes. It posts progress to the optional dialog on the UI thread at most
 * once per 500 ms. Afterwards it notifies the media scanner of the destination and dismisses the
 * dialog. Failures are logged, never thrown, and the dialog is dismissed either way.
 */
package unnamed;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

final class FileCopyTask implements Runnable {
  FileCopyTask(String type,File sourceFile, ProgressDialog progressDialog) {
    mediaType = type;
    this.sourceFile = sourceFile;
    this.progressDialog = progressDialog;
  }

  final File sourceFile;
  final String mediaType;
  final ProgressDialog progressDialog;

  public final void run() {
    try {
      String type;
      // "msgImage" maps to Pictures, "msgVideo" to Movies, and anything else, null included, to
      // Downloads, since equals is called on the literal.
      if("msgImage".equals(mediaType))
        type=Environment.DIRECTORY_PICTURES;
      else if("msgVideo".equals(mediaType))
        type=Environment.DIRECTORY_MOVIES;
      else
        type=Environment.DIRECTORY_DOWNLOADS;
      final File toDirectory =new File(Environment.getExternalStoragePublicDirectory(type),
          SmsApp.appContext.getString(R.string.platform_name));
      if (!toDirectory.exists()) toDirectory.mkdirs();
      File destFile;
      // With no '/' in the path, lastIndexOf gives -1 and the whole path becomes the name.
      String targetFileName = sourceFile.getPath().substring(sourceFile.getPath().lastIndexOf("/") + 1);
      // Names of four characters or fewer get a generated name instead; for example, "/x/a.gz"
      // becomes a generated name plus ".gz".
      if (!TextUtils.isEmpty(targetFileName) && targetFileName.length() > 4) {
        destFile = new File(toDirectory, targetFileName);
        int i=1;
        // append "(n)" before the extension until the name is free
        while(destFile.exists()){
          // Example: if "photo.jpg" exists, it tries "photo(1).jpg", then "photo(2).jpg". A name
          // whose only dot is at index 0, such as ".nomedia", gets the suffix at the end:
          // ".nomedia(1)".
          int dotIndex=targetFileName.lastIndexOf(".");
          if(dotIndex>0){
            String fileName=targetFileName.substring(0,dotIndex);
            String ext=targetFileName.substring(dotIndex);
            destFile = new File(toDirectory,fileName+"("+i+")"+ext);
          }else{
            destFile = new File(toDirectory,targetFileName+"("+i+")");
          }
          i++;
        }
      } else {
        destFile = new File(toDirectory, AppUtils.generateFileName() + (sourceFile.getPath().lastIndexOf(".") > 0 ? sourceFile.getPath().substring(sourceFile.getPath().lastIndexOf(".")) : ""));
      }
      // Starting 500 ms in the past lets the first chunk update the dialog at once.
      long lastTime = System.currentTimeMillis() - 500;
      FileChannel inChannel = null;
      FileChannel outChannel = null;
      try {
        inChannel = new FileInputStream(sourceFile).getChannel();
        outChannel = new FileOutputStream(destFile).getChannel();
        long size = inChannel.size();
        long position = 0L;
        while (position < size) {
          // Copies at most 4096 bytes per step; the position advances by the count actually
          // copied.
          long transferred = outChannel.transferFrom(inChannel, position, Math.min(4096, size - position));
          // Stops when nothing is copied, so a stalled transfer or a source shorter than its
          // reported size cannot loop forever.
          if (transferred <= 0) break;
          if (progressDialog != null && lastTime <= System.currentTimeMillis() - 500) {
            lastTime = System.currentTimeMillis();
            // The percentage uses the position before this chunk is added; for example, 2048 of
            // 8192 gives 25. It is kept in a final local for the UI runnable.
            final int current = (int) ((position / (float) size) * 100);
            AppUtils.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                try {
                  progressDialog.setProgress(current);
                } catch (Exception ex) {
                  AppUtils.logError(ComposeFragment.class, "saveFile0");
                }
              }
            });
          }
          // Advances by the count transferFrom returns.
          position += transferred;
        }
      } catch (Exception ex) {
        // Copy errors are only logged; the finally block still closes both channels and scans the
        // possibly partial destination file.
        AppUtils.logError(ComposeFragment.class, "saveFile1");
      } finally {
        if (inChannel != null) {
          inChannel.close();
        }
        if (outChannel != null) {
          outChannel.close();
        }
        AppUtils.notifyMediaScanner(Uri.fromFile(destFile));
      }
    } catch (Exception e) {
      AppUtils.logError(ComposeFragment.class, "saveFile2");
    }

    // Posted to the UI thread like the progress updates, after both the success and the failure
    // paths.
    if (progressDialog != null)
      AppUtils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          try {
            progressDialog.dismiss();
          } catch (Exception exception) {
            AppUtils.logError(ComposeFragment.class, "saveFile3");
          }
        }
      });
  }
}
