/*
 * Uploads the local file attached to one message as a queued background job. It first sends the
 * file's hash, size and type to the server's sign endpoint. If the reply reports the file as
 * already "found", no bytes are sent: each matching message is repointed at the stored file,
 * saved, reported as done and handed to a SendMessageJob. Otherwise a multipart upload starts
 * against the URL and key in the reply. Progress and failures reach listeners through UploadTask
 * posts and queueStatusUpdate codes: -2 once the work is handed on, -1 on the failure paths.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.pelbenix.messenger.JobService.birbit.android.jobqueue.Job;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.Params;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.RetryConstraint;
import com.pelbenix.messenger.app.SmsApp;

import net.gotev.uploadservice.MultipartUploadRequest;

import org.json.JSONObject;

import java.io.File;

/**
 * A job-queue job that holds one message and ends after starting the server request; completion is
 * reported through the callbacks, not through onRun's return.
 */
public class FileUploadJob extends Job {

    /**
     * The message being sent; its contentUri names the file, and its downloadId keys the job tag,
     * the pending-upload map, the upload request id and every UploadTask id.
     */
    Message2 upload;

    public FileUploadJob(Message2 m) {
        // Priority 1, persisted by the queue, held back until the network is available, and tagged
        // with the downloadId as a string so the job can be found by that id.
        super(new Params(1)
                .setPersistent(true)
                .setRequiresNetwork(true)
                .addTags(m.downloadId + ""));
        this.upload = m;

    }

    @Override
    public void onAdded() {

        // Runs when the queue accepts the job and records the queue's job id under the message's
        // downloadId in the pending-upload map.
        MessageController.putPendingUpload(upload.downloadId, String.valueOf(getId()));

    }

    @Override
    public void onRun() {

        // With no message there is nothing to upload, and the job ends without posting any status.
        if (upload != null) {


            try {

                final File file = new File(upload.contentUri.replace("file://", ""));

                // Hash and byte length let the server recognise a file it already stores;
                // File.length() gives 0 for a file that does not exist.
                String hash = Utils.hashFile(file);
                String size = String.valueOf(file.length());
                String type;

                // Video messages are signed with type "detect"; every other title is sent
                // unchanged as the type.
                if ("msgVideo".equalsIgnoreCase(upload.title))
                    type = "detect";
                else
                    type = upload.title;

                // Example: hash "ab12", size 2048 and title "msgPhoto" give baseUrl +
                // "/upload/sign.json?hash=ab12&size=2048&type=msgPhoto".
                String signUrl = ApiConfig.baseUrl
                        + "/upload/sign.json?hash=" + hash
                        + "&size=" + size
                        + "&type=" + type;

                // The stored path for this downloadId is dropped before the request is made,
                // whatever the outcome.
                MessageController.pendingUploadPaths.remove(upload.downloadId);
                new ServiceHandler().post(signUrl, 0, new ResponseCallback() {
                    @Override
                    public void onSuccess(Result result) {

                        try {

                            // Any HTTP code other than 200 goes to the failure branch below, which
                            // marks the message -1.
                            if (result.code == 200) {

                                JSONObject data = new JSONObject(result.message).getJSONObject("data");

                                // "found" means the server already holds this file, so the stored
                                // copy is reused instead of uploading.
                                if (data.has("found")) {


                                    // Cancels any pending command action for this message; e.g.
                                    // group 7 and download 42 give the tag "7_42".
                                    String tag = upload.groupId + "_" + upload.downloadId;


                                    CommandSender.getInstance().cancelAction(tag);

                                    final JSONObject found = data.getJSONObject("found");

                                    // Null entries and entries with localId of 0 or less are
                                    // skipped.
                                    for (Message2 msg : MessageController.refreshUnreadSeparator(upload.downloadId)) {
                                        if (msg != null && msg.localId > 0) {

                                            // Records whether the server's type replaced the local
                                            // title, and is passed to listeners as typeChanged.
                                            boolean isChanged = false;
                                            msg.pinned=false;
                                            SmsApp.getInstance().removeViewHolder(msg.downloadId);

                                            String mType = found.getString("type");

                                            // Compares the server type with the title minus its
                                            // "msg" prefix, e.g. "msgVideo" becomes "Video"; a
                                            // server type "PHOTO" differs and turns the title into
                                            // "msgPhoto".
                                            if (!mType.equalsIgnoreCase(msg.title.replace("msg", ""))) {

                                                isChanged = true;
                                                msg.title = "msg" + mType.substring(0, 1).toUpperCase() + mType.substring(1).toLowerCase();

                                            }


                                            // The same found object is written into for every
                                            // message in the loop, so its "desc" holds the current
                                            // message's name when it is serialised below.
                                            found.put("desc", msg.name);

                                            // Voice waveform bytes travel as Base64 with NO_WRAP,
                                            // so the encoded string contains no line breaks.
                                            if (msg.payload != null && msg.payload.length > 0 && "msgVoice".equalsIgnoreCase(msg.title))

                                                found.put("wavebytes", Base64.encodeToString(msg.payload, Base64.NO_WRAP));


                                            // path keeps the whole server JSON object, while
                                            // message keeps only its "path" field.
                                            msg.path = found.toString();
                                            msg.message = found.getString("path");

                                            MessageController.updateMessageAttachment(msg.groupId, msg.localId, msg.path, upload.downloadId, msg.title);

                                            // A minimal outgoing message carrying only the
                                            // attachment JSON, title, local id and timestamp; its
                                            // thumbnail field is filled with the destination
                                            // below.
                                            final Message2 attach = new Message2();
                                            attach.path = found.toString();
                                            attach.title = msg.title;

                                            ChatGroup chatGroup = ChatroomCache.getChatroom(msg.groupId);
                                            attach.localId = msg.localId;
                                            attach.timestamp = msg.timestamp;

                                            // Reports the reused file as fully transferred:
                                            // progress 1.0 and status 2, which is used only on
                                            // this path (0 marks a started upload, 1 a failure).
                                            UploadTask task = new UploadTask();
                                            task.progress = 1.0F;
                                            task.status = 2;
                                            task.id = String.valueOf(msg.downloadId);
                                            task.message = msg.message;
                                            task.path = msg.path;
                                            task.type = msg.title;
                                            task.typeChanged = isChanged;
                                            SmsApp.getClientConfig().post(task);

                                            // The destination is chosen by chat kind: a private
                                            // group gives "g/<groupId>", a chat whose chatId is
                                            // the user's own id gives "u/<chatId>", and any other
                                            // gives "u/<chatId>/<ownId>", e.g. chat 5 and own id 9
                                            // give "u/5/9".
                                            if (chatGroup.isPrivate) {

                                                attach.thumbnail = "g/" + chatGroup.groupId;
                                                JobManagerFactory.getInstance().getManager(JobManagerFactory.priorityLow).addJobInBackground(new SendMessageJob(MessageController.messageToJson(attach), attach.thumbnail, attach.title, msg.localId, msg.groupId));

                                            } else if (chatGroup.chatId == SmsApp.myContact.userId) {

                                                attach.thumbnail = "u/" + chatGroup.chatId;
                                                JobManagerFactory.getInstance().getManager(JobManagerFactory.priorityLow).addJobInBackground(new SendMessageJob(MessageController.messageToJson(attach), attach.thumbnail, attach.title, msg.localId, msg.groupId));
                                            } else {

                                                attach.thumbnail = "u/" + chatGroup.chatId + "/" + SmsApp.myContact.userId;
                                                JobManagerFactory.getInstance().getManager(JobManagerFactory.priorityLow).addJobInBackground(new SendMessageJob(MessageController.messageToJson(attach), attach.thumbnail, attach.title, msg.localId, msg.groupId));

                                            }

                                        }
                                    }

                                    // Status -2 after all matching messages are handed to send
                                    // jobs; returning skips the upload branch.
                                    MessageController.queueStatusUpdate(upload.groupId, upload.localId, upload.downloadId, -2);

                                    return;
                                } else if (result.error == null && !TextUtils.isEmpty(result.message)) {

                                    // Announces the start with progress 0.1 and status 0 before
                                    // the upload request is built.
                                    UploadTask task = new UploadTask();
                                    task.started = true;
                                    task.status = 0;
                                    task.id = String.valueOf(upload.downloadId);
                                    task.progress = 0.1F;
                                    SmsApp.getClientConfig().post(task);

                                    try {


                                        // The sign reply supplies the target URL and the key that
                                        // names the file part in the multipart form.
                                        JSONObject part = new JSONObject(result.message).getJSONObject("data").getJSONObject("file");

                                        String url = part.getString("url");
                                        String id = part.getString("key");

                                        // The request id is the downloadId, so upload-service
                                        // events can be matched back to this message; it retries
                                        // at most once and replaces any request already stored on
                                        // the app instance.
                                        SmsApp.getInstance().uploadRequest = new MultipartUploadRequest(SmsApp.appContext, String.valueOf(upload.downloadId), url)
                                                .addFileToUpload(upload.contentUri.replace("file://", ""), id)
                                                .setMaxRetries(1);

                                        SmsApp.getInstance().uploadRequest.startUpload();

                                        // The job's part ends here with -2; transfer progress
                                        // after this point comes from the upload service, not from
                                        // this class.
                                        MessageController.queueStatusUpdate(upload.groupId, upload.localId, upload.downloadId, -2);
                                        return;
                                    } catch (Exception e) {
                                        // Parsing the reply or starting the request failed, so the
                                        // message is marked -1 and a failed task is posted.
                                        Utils.logError(FileUploadJob.class, "uploadFile");
                                        MessageController.queueStatusUpdate(upload.groupId, upload.localId, upload.downloadId, -1);
                                        UploadTask failTask = new UploadTask();
                                        failTask.status = 1;
                                        failTask.id = String.valueOf(upload.downloadId);
                                        SmsApp.getClientConfig().post(failTask);

                                    }
                                }
                            } else {

                                // Non-200 replies mark the message -1 and post a status-1 task
                                // with no error text.
                                MessageController.queueStatusUpdate(upload.groupId, upload.localId, upload.downloadId, -1);
                                UploadTask task = new UploadTask();
                                task.status = 1;
                                task.id = String.valueOf(upload.downloadId);
                                SmsApp.getClientConfig().post(task);


                            }

                        } catch (Exception e) {

                            // Any exception in the "found" handling, including JSON errors, ends
                            // in the same -1 and failed-task report.
                            Utils.logException(e);
                            MessageController.queueStatusUpdate(upload.groupId, upload.localId, upload.downloadId, -1);
                            UploadTask task = new UploadTask();
                            task.status = 1;
                            task.id = String.valueOf(upload.downloadId);
                            SmsApp.getClientConfig().post(task);

                        }


                    }

                    @Override
                    public void onFailure(Result result) {

                        // The transport failed; the error text is logged and passed to listeners
                        // on the failed task.
                        FileLog.flog("babiUpload", "uploadJob: Response Exception: " + result.error);
                        MessageController.queueStatusUpdate(upload.groupId, upload.localId, upload.downloadId, -1);
                        UploadTask task = new UploadTask();
                        task.status = 1;
                        task.id = String.valueOf(upload.downloadId);
                        task.error = result.error;
                        SmsApp.getClientConfig().post(task);


                    }
                });


            } catch (Exception e) {
                // Catches failures before the request is sent, such as in hashing the file, and
                // reports them like the callback failures.
                Utils.logError(FileUploadJob.class, "uploadFile--");
                FileLog.flog("babiUpload", "uploadFile 2 : Exception: " + e.getMessage());
                MessageController.queueStatusUpdate(upload.groupId, upload.localId, upload.downloadId, -1);
                UploadTask task = new UploadTask();
                task.status = 1;
                task.id = String.valueOf(upload.downloadId);
                SmsApp.getClientConfig().post(task);
            }

        }
    }


    /**
     * Nothing is cleaned up on cancel; the pending-upload entry added in onAdded stays in place.
     */
    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    /**
     * onRun catches its own exceptions and reports them through queueStatusUpdate, so this hook
     * sees only throwables that escape those catch blocks.
     */
    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }


}
