/*
 * Persistent job that asks the server to sign a gallery upload, then records the pending media
 * locally and starts the file upload. On a successful sign response it builds a Media entry from
 * the UploadRequest, takes the server timestamp when one is given, registers the upload id in
 * pendingNames, starts the upload with the signed url and key, caches the entry in stickerCache
 * and posts GalleryChangedEvent. On a failed response it posts an UploadTask with progress -1
 * instead.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelbenix.messenger.JobService.birbit.android.jobqueue.Job;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.Params;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.RetryConstraint;
import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONException;
import org.json.JSONObject;

final class GallerySignJob extends Job
{

    /**
     * Read only inside the response callbacks; UploadRequest is Serializable, matching the
     * persist() setting in the constructor.
     */
    UploadRequest request;

    GallerySignJob (UploadRequest request)
    {

        // Priority 1; the job waits for a network connection and is stored so it can outlive the
        // process.
        super(new Params(1).requireNetwork().persist());
        this.request = request;
    }

    @Override
    public void onAdded ()
    {

    }

    @Override
    public void onRun () throws Throwable
    {
        // The request's filePath value is sent as the type query parameter and later stored as
        // media.type, e.g. "image" gives /gallery/sign.json?type=image.
        ServiceHandler.create().request(ApiConfig.baseUrl
                                     + "/gallery/sign.json" + "?type=" + request.filePath, 0, new ResponseCallback()
                                     {

                                         @Override
                                         public final void onSuccess (Result result)
                                         {
                                             // request.uploadId is the media id and upload id, so
                                             // without it nothing is recorded.
                                             if (TextUtils.isEmpty(request.uploadId)) {
                                                 return;
                                             }
                                             Media media = new Media();
                                             media.id = request.uploadId;
                                             media.uploadId = request.uploadId;
                                             media.userId = SmsApp.myContact.id;
                                             // Optional fields are copied only when non-empty, so
                                             // empty strings leave the new Media's defaults in
                                             // place.
                                             if (!TextUtils.isEmpty(request.savePath)) {
                                                 media.localPath = request.savePath;
                                             }
                                             if (!TextUtils.isEmpty(request.filePath)) {
                                                 media.type = request.filePath;
                                             }
                                             if (!TextUtils.isEmpty(request.caption)) {
                                                 media.caption = request.caption;
                                             }
                                             media.avatar = request.isAvatar ? "yes" : "no";
                                             // Local time is a fallback, replaced below when the
                                             // response carries a non-null data.timestamp.
                                             media.date = System.currentTimeMillis();
                                             JSONObject obj = null;
                                             try {
                                                 obj = new JSONObject(result.message);
                                                 if (obj.has("data") && !obj.isNull("data")) {
                                                     JSONObject data = obj.getJSONObject("data");
                                                     if (data.has("timestamp") && !data.isNull("timestamp")) {
                                                         media.date = data.getLong("timestamp");
                                                     }
                                                     // A missing file object, url or key throws
                                                     // JSONException, so nothing is registered, uploaded
                                                     // or cached and the error is only reported.
                                                     JSONObject file = data.getJSONObject("file");
                                                     String url = file.getString("url");
                                                     String key = file.getString("key");
                                                     // Always true at this point, because an empty
                                                     // upload id already returned above.
                                                     if (!TextUtils.isEmpty(request.uploadId)) {
                                                         SmsApp.pendingNames.add(request.uploadId);
                                                     }
                                                     else {
                                                         SmsApp.pendingNames.add("Empty UploadId");
                                                     }

                                                     // The upload starts before the entry is cached, and
                                                     // the entry is cached before GalleryChangedEvent is
                                                     // posted.
                                                     new UploadBuilder(request.uploadId, url).upload(key, request.savePath);
                                                     SmsApp.stickerCache.put(request.uploadId, media);
                                                     SmsApp.getClientConfig().post(new GalleryChangedEvent());
                                                 }
                                             }
                                             catch (JSONException e) {
                                                 AppUtils.reportException(e);
                                             }
                                         }

                                         @Override
                                         public final void onFailure (Result result)
                                         {
                                             EventBus bus = SmsApp.getClientConfig();
                                             final UploadTask task = new UploadTask(request.uploadId);
                                             // Progress -1 marks the failed sign request, and path
                                             // carries the server's message rather than a file
                                             // path.
                                             task.progressPercent = -1;
                                             task.path = result.message;
                                             bus.post(task);
                                         }
                                     });
    }

    @Override
    protected void onCancel (int cancelReason, @Nullable Throwable throwable)
    {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable (@NonNull Throwable throwable, int runCount, int maxRunCount)
    {
        return null;
    }

}
