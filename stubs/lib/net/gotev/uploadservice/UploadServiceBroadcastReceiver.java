/*
 * Stand-in for net.gotev uploadservice's UploadServiceBroadcastReceiver, which Maven Central does not serve: the
 * project subclasses it (UploadReceiver) to hear about uploads started without a delegate; it reads the status
 * broadcast (action NAMESPACE + ".uploadservice.broadcast.status") and calls the matching callback.
 */
package net.gotev.uploadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Turns the upload status broadcast into callbacks. */
public class UploadServiceBroadcastReceiver extends BroadcastReceiver implements UploadStatusDelegate {

    static final String EXTRA_STATUS = "status";
    static final String EXTRA_INFO = "info";
    static final String EXTRA_RESPONSE = "serverResponse";
    static final String EXTRA_EXCEPTION = "exception";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !UploadService.getActionBroadcast().equals(intent.getAction())) {
            return;
        }
        UploadInfo info = (UploadInfo) intent.getSerializableExtra(EXTRA_INFO);
        if (info == null) {
            return;
        }
        ServerResponse response = (ServerResponse) intent.getSerializableExtra(EXTRA_RESPONSE);
        Exception exception = (Exception) intent.getSerializableExtra(EXTRA_EXCEPTION);
        switch (intent.getIntExtra(EXTRA_STATUS, -1)) {
            case HttpUploadTask.STATUS_PROGRESS:
                onProgress(context, info);
                break;
            case HttpUploadTask.STATUS_ERROR:
                onError(context, info, response, exception);
                break;
            case HttpUploadTask.STATUS_COMPLETED:
                onCompleted(context, info, response);
                break;
            case HttpUploadTask.STATUS_CANCELLED:
                onCancelled(context, info);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
    }

    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
    }

    @Override
    public void onCancelled(Context context, UploadInfo uploadInfo) {
    }
}
