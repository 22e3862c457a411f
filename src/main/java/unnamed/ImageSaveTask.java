/*
 * AsyncTask that takes a Message2 with a local image and, in the background, decodes a scaled
 * bitmap from it. It saves the bitmap to a newly created image path and points the message's
 * contentUri at the saved file. It fills in the media info and posts the send of the saved copy to
 * the message thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

public final class ImageSaveTask extends AsyncTask<Message2, Void, Void> {
    String imagePath;

    @Override // android.os.AsyncTask
    protected final Void doInBackground(Message2[] message2Arr) {
        Message2[] self = message2Arr;
        try {
            Bitmap bitmap = AppUtils.decodeScaledBitmap(self[0].getLocalUri(), null, 1280.0f, 1280.0f, true, false);
            this.imagePath = AppUtils.createImagePath();
            BitmapSaver.saveBitmapToPath(bitmap, this.imagePath);
            // The bitmap is recycled once it has been written, because only the saved file is used
            // after this point.
            bitmap.recycle();
            self[0].contentUri = AppUtils.resolveContentUri(Uri.parse(Uri.decode(this.imagePath)));
            AppUtils.fillMediaInfo(self[0], null);
            // The saved copy is sent with the listener the send step left on the message (sendListener).
            NotificationQueue.messageThread.post(new MessageController$18(self[0], "msgImage", self[0].groupId, self[0].timestamp, self[0].name, null, self[0].retries, self[0].path, self[0].contentUri, true, self[0].sendListener), 0L);
        } catch (Exception e) {
            // Any failure in decoding, saving or resolving is only logged, and no send is posted
            // for the message.
            ErrorLogger.log(e);
        }
        return null;
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
