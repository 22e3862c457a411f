/*
 * Stand-in for net.gotev uploadservice's UploadStatusDelegate, which Maven Central does not serve: the project
 * implements it to follow one upload directly (avatar and gallery uploads) instead of through the status broadcast.
 * The stand-in upload calls it on the main thread.
 */
package net.gotev.uploadservice;

import android.content.Context;

/** Callbacks for the progress and the end of one upload. */
public interface UploadStatusDelegate {

    void onProgress(Context context, UploadInfo uploadInfo);

    void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception);

    void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse);

    void onCancelled(Context context, UploadInfo uploadInfo);
}
