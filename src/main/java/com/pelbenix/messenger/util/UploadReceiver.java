/*
 * Handles upload-service broadcasts and turns each one into stored message or gallery state, plus
 * an UploadTask event posted through SmsApp.getClientConfig(). An upload id made only of digits is
 * treated as a message upload: its message rows are fetched by that number, progress is mapped
 * into a 0.10–0.95 range, and failures and cancels mark those messages with upload status -1. On a
 * completed message upload, the returned file data is registered with upload.json and a
 * SendMessageJob is queued. Any other id names a Media item in SmsApp.stickerCache, which is
 * posted to gallery.json and saved when its upload completes. The pendingMessages and
 * lastUpdateTimes maps, keyed by upload id, are filled by progress callbacks to throttle
 * "uploading" actions, and each terminal callback clears them.
 */
package com.pelbenix.messenger.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.pelbenix.messenger.app.SmsApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.gotev.uploadservice.HttpUploadTask;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.ChatGroup;
import unnamed.ChatroomCache;
import unnamed.CommandSender;
import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.GalleryUtils;
import unnamed.JobManagerFactory;
import unnamed.LogDispatcher;
import unnamed.Media;
import unnamed.Message2;
import unnamed.MessageController;
import unnamed.Result;
import unnamed.ResponseCallback;
import unnamed.SendMessageJob;
import unnamed.ServiceHandler;
import unnamed.UploadTask;

/**
 * Message-upload events carry status 0 for progress, 1 for failure, 2 for success and 3 for
 * cancel. Gallery completion events use progressPercent instead: 2 when done and -1 on failure.
 * onCancelled sets both fields to 3.
 */
public class UploadReceiver extends UploadServiceBroadcastReceiver {

    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
        float progress;
        // For numeric ids, the byte fraction is computed in whole numbers before the float
        // division. For example, 50 of 100 bytes gives 85*50/100 = 42, then 10+42 = 52, then 0.52.
        // The value runs from 0.10 to 0.95, so 1.0 is posted only once registration has finished.
        if (TextUtils.isDigitsOnly(uploadInfo.getUploadId())) {
            progress = (10 + (85 * uploadInfo.getUploadedBytes() / uploadInfo.getTotalBytes())) / (float) 100;
        } else {
            // For other ids the library percent is scaled directly, so 37 becomes 0.37.
            progress = (uploadInfo.getProgressPercent()) / (float) 100;
        }

        new StringBuilder("getStartTime=").append(uploadInfo.getStartTime()).append("  getCurrentTime: ").append(AppUtils.getCurrentTime()).append(" getCurrentTimeToSeconds: ").append(AppUtils.getCurrentTimeToSeconds());
        new StringBuilder("uploadId=").append(uploadInfo.getUploadId()).append("messageList  onProgress: ").append(uploadInfo.getProgressPercent()).append("   ").append(progress);
        // Any exception is swallowed here so the progress event below is still posted. For a
        // non-numeric id, the parse inside updateUploadStatus throws before anything is stored.
        try {
            updateUploadStatus(uploadInfo.getUploadId());
        } catch (Exception e) {
            new StringBuilder("sendAction error =").append(e.toString());
        }
        UploadTask uploadTask = new UploadTask(uploadInfo.getUploadId());
        uploadTask.status = 0;
        uploadTask.uploadInfo = uploadInfo;
        uploadTask.progress = progress;
        SmsApp.getClientConfig().post(uploadTask);
    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
        // Clears the throttle state first, so it is dropped even if the failure handling below
        // throws.
        try {
            removeAction(uploadInfo.getUploadId());
        } catch (Exception e) {
            new StringBuilder("removeAction onError: ").append(e.toString());
        }
        if (exception != null) {
            new StringBuilder("UploadReceiver onError: ").append(exception.getMessage());
            AppUtils.logException(exception);
        }
        try {
            // Message uploads mark every linked message as failed (-1), remove its view holder and
            // cancel its pending "groupId_downloadId" action. Gallery uploads set rotation to 1 on
            // the cached item, as the gallery onFailure callback also does.
            if (TextUtils.isDigitsOnly(uploadInfo.getUploadId())) {
                SmsApp.getInstance().removeViewHolder(Integer.parseInt(uploadInfo.getUploadId()));
                for (Message2 mm : MessageController.getMessagesByType(Integer.parseInt(uploadInfo.getUploadId()))) {
                    MessageController.setUploadStatus(mm.groupId, mm.localId, mm.downloadId, -1);
                    // For example, groupId 12 and downloadId 345 give the key "12_345". The same
                    // format is built in onCompleted and onCancelled.
                    String groupId_MsgId = String.valueOf(mm.groupId) + "_" + String.valueOf(mm.downloadId);
                    CommandSender.getInstance().cancelAction(groupId_MsgId);
                }
            } else {
                // If the cache has no entry for this id, the lookup returns null and this line
                // throws. The catch then reports the error, and no failure event is posted.
                SmsApp.stickerCache.get(uploadInfo.getUploadId()).rotation = 1;
            }

            // The exception field is null when onCompleted calls this method for a result that is
            // not positive.
            UploadTask uploadTask = new UploadTask(uploadInfo.getUploadId());
            uploadTask.status = 1;
            uploadTask.uploadInfo = uploadInfo;
            uploadTask.exception = exception;
            SmsApp.getClientConfig().post(uploadTask);
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    @Override
    public void onCompleted(Context context, final UploadInfo uploadInfo, ServerResponse serverResponse) {
        try {
            removeAction(uploadInfo.getUploadId());
        } catch (Exception e) {
            new StringBuilder("removeAction onError: ").append(e.toString());
        }

        new StringBuilder("onCompleted: ").append(uploadInfo.getUploadId());
        LogDispatcher.log("sendAction", "onCompleted -> " + uploadInfo.getUploadId());
        // Only an HTTP 200 with a non-empty body is processed. Any other completion just clears
        // the throttle state and posts nothing.
        if (serverResponse.getHttpCode() == 200 && !TextUtils.isEmpty(serverResponse.getBodyAsString())) {

            try {

                // The body must be an object with a "data" object holding "result". A missing key
                // throws JSONException, which the outer catch only logs, so no event is posted.
                JSONObject jo = new JSONObject(serverResponse.getBodyAsString()).getJSONObject("data");
                // A result of zero or less is treated as a failed upload, handled as in onError.
                int result = jo.getInt("result");
                if (result > 0) {
                    if (TextUtils.isDigitsOnly(uploadInfo.getUploadId())) {
                        Map<String, String> hashMap = new HashMap<>();

                        // Sends one registration request per stored message linked to this numeric
                        // upload id.
                        for (final Message2 mm : MessageController.getMessagesByType(Integer.parseInt(uploadInfo.getUploadId()))) {
                            LogDispatcher.log("sendAction", "mm.getDownload_id() -> " + mm.downloadId);
                            if (mm != null) {
                                // Only messages with a positive local id are registered. The
                                // others are skipped without any event.
                                if (mm.localId > 0) {
                                    String groupId_MsgId = String.valueOf(mm.groupId) + "_" + String.valueOf(mm.downloadId);
                                    CommandSender.getInstance().cancelAction(groupId_MsgId);

                                    // "file" is the whole data object from the upload response,
                                    // re-serialised as a JSON string.
                                    hashMap.put("file", jo.toString());

                                    // The title is lowercased before "msg" is stripped, so
                                    // "msgImage" becomes "msgimage" and then "image".
                                    hashMap.put("type", mm.title.toLowerCase().replace("msg", ""));
                                    String url =
                                            ApiConfig.baseUrl + "/upload/upload.json";
                                    ServiceHandler serviceHandler = new ServiceHandler();
                                    serviceHandler.post(url, 1, hashMap, new ResponseCallback() {
                                        @Override
                                        public void onSuccess(Result result) {
                                            try {

                                                mm.pinned = false;
                                                SmsApp.getInstance().removeViewHolder(Integer.parseInt(uploadInfo.getUploadId()));
                                                LogDispatcher.log("babiUpload", "Response Success= " + result.message);
                                                JSONObject jo = new JSONObject(result.message).getJSONObject("data");
                                                String type = jo.getString("type");
                                                boolean isDone;
                                                // For example, server type "image" against title
                                                // "msgFile" differs, so the title becomes "msgImage"
                                                // and isDone is true. Type "file" against "msgFile"
                                                // compares "file" with "File" ignoring case, so
                                                // nothing changes. An empty type makes substring
                                                // throw, which leads to the failure path in the
                                                // catch.
                                                if (!type.equalsIgnoreCase(mm.title.replace("msg", ""))) {// the server may report a different file type
                                                    mm.title = "msg" + type.substring(0, 1).toUpperCase() + type.substring(1).toLowerCase();

                                                    isDone = true;
                                                } else {
                                                    isDone = false;
                                                }
                                                // This check runs after any title change, so it uses
                                                // the server-reported type. Only a non-empty voice
                                                // payload is Base64-encoded, without line breaks, as
                                                // "wavebytes".
                                                if (mm.payload != null) {
                                                    if (mm.payload.length > 0 && "msgVoice".equalsIgnoreCase(mm.title)) {
                                                        String data = Base64.encodeToString(mm.payload, Base64.NO_WRAP);
                                                        jo.put("wavebytes", data);
                                                    }
                                                }
                                                jo.put("desc", mm.name);


                                                // mm.path keeps the full JSON and mm.message keeps
                                                // the server path. Both are persisted and then sent
                                                // in the success event, with path taking mm.message
                                                // and payload taking mm.path.
                                                mm.path = jo.toString();
                                                mm.message = jo.getString("path");


                                                MessageController.updateUploadedMessage(mm.groupId, mm.localId, mm.path, Integer.parseInt(uploadInfo.getUploadId()), mm.title);

                                                // The outgoing message carries only the path JSON,
                                                // title, local id, timestamp and the address string
                                                // built below.
                                                Message2 message = new Message2();
                                                message.path = jo.toString();
                                                message.title = mm.title;
                                                ChatGroup groupArray = ChatroomCache.getChatroom(mm.groupId);
                                                message.localId = mm.localId;
                                                message.timestamp = mm.timestamp;


                                                // The thumbnail field holds an id-based address that
                                                // is also passed to SendMessageJob. It is
                                                // "g/<groupId>" when isPrivate is set, "u/<chatId>"
                                                // when the chat id equals my contact id, and
                                                // otherwise "u/<chatId>/<myId>", so chat 7 and my id
                                                // 3 give "u/7/3".
                                                if (groupArray.isPrivate) {//group message
                                                    message.thumbnail = "g/" + groupArray.groupId;
                                                    JobManagerFactory.getInstance().getManager(JobManagerFactory.priorityLow).addJobInBackground(new SendMessageJob(MessageController.messageToJson(message), message.thumbnail, message.title, mm.localId, mm.groupId));
                                                } else {
                                                    if (groupArray.chatId == SmsApp.myContact.id)//self message
                                                        message.thumbnail = "u/" + groupArray.chatId;
                                                    else
                                                        message.thumbnail = "u/" + groupArray.chatId + "/" + SmsApp.myContact.id;//user message
                                                    JobManagerFactory.getInstance().getManager(JobManagerFactory.priorityLow).addJobInBackground(new SendMessageJob(MessageController.messageToJson(message), message.thumbnail, message.title, mm.localId, mm.groupId));
                                                }


                                                // The success event carries status 2 with progress
                                                // 1.0. It also carries typeChanged, so listeners can
                                                // see that the server changed the message type.
                                                UploadTask uploadTask = new UploadTask(uploadInfo.getUploadId());
                                                uploadTask.progress = 1.0F;
                                                uploadTask.status = 2;
                                                uploadTask.uploadInfo = uploadInfo;
                                                uploadTask.uploadId = uploadInfo.getUploadId();
                                                uploadTask.path = mm.message;
                                                uploadTask.payload = mm.path;
                                                uploadTask.messageType = mm.title;
                                                uploadTask.typeChanged = isDone;
                                                SmsApp.getClientConfig().post(uploadTask);


                                            } catch (Exception e) {
                                                // Any exception during success handling, such as bad
                                                // JSON or a failed parse, marks the message failed
                                                // and posts a status 1 event with progress 1.0.
                                                AppUtils.logException(e);
                                                ErrorLogger.report(e);
                                                // mark the message as failed
                                                MessageController.setUploadStatus(mm.groupId, mm.localId, mm.downloadId, -1);
                                                UploadTask uploadTask = new UploadTask(uploadInfo.getUploadId());
                                                uploadTask.progress = 1.0F;
                                                uploadTask.status = 1;
                                                uploadTask.uploadInfo = uploadInfo;
                                                uploadTask.uploadId = uploadInfo.getUploadId();
                                                uploadTask.messageType = mm.title;
                                                SmsApp.getClientConfig().post(uploadTask);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Result result) {
                                            // A failed registration request is handled like the
                                            // catch above. The event carries no exception; the
                                            // error is only logged.
                                            MessageController.setUploadStatus(mm.groupId, mm.localId, mm.downloadId, -1);
                                            UploadTask uploadTask = new UploadTask(uploadInfo.getUploadId());
                                            uploadTask.progress = 1.0F;
                                            uploadTask.status = 1;
                                            uploadTask.uploadInfo = uploadInfo;
                                            uploadTask.uploadId = uploadInfo.getUploadId();
                                            uploadTask.messageType = mm.title;
                                            SmsApp.getClientConfig().post(uploadTask);
                                            AppUtils.logException(result.error);
                                            LogDispatcher.log("babiUpload", "Response failed Error 1= " + result.error.getMessage());
                                        }
                                    });
                                }
                            }
                        }
                    } else { // if the upload has string id
                        // String ids are looked up in the gallery cache. If no item is cached,
                        // nothing is requested and no event is posted.
                        final Media item = SmsApp.stickerCache.get(uploadInfo.getUploadId());
                        if (item != null) {
                            Map<String, String> hashMap = new HashMap<>();
                            // Sends the upload data, the caption only when it is non-empty, and
                            // the item's avatar string unchanged.
                            hashMap.put("file", jo.toString());
                            if (!TextUtils.isEmpty(item.caption))
                                hashMap.put("caption", item.caption);
                            hashMap.put("is_avatar", item.avatar);


                            String url =
                                    ApiConfig.baseUrl + "/gallery.json";
                            ServiceHandler.getInstance().post(url, 1, hashMap, new ResponseCallback() {
                                @Override
                                public void onSuccess(Result result) {
                                    LogDispatcher.log("babiUpload", "Response Success= " + result.message);
                                    try {
                                        Media healthItem = new Media();
                                        JSONObject jo = new JSONObject(result.message);
                                        // If "data" is missing or null, healthItem stays an empty
                                        // Media and nothing is saved. The cache entry is still
                                        // removed and the done event is posted with that empty
                                        // item.
                                        if (jo.has("data") && !jo.isNull("data")) {
                                            jo = jo.getJSONObject("data");
                                            healthItem = GalleryUtils.parseGalleryItem(jo);

                                            if ("image".equalsIgnoreCase(item.type)) {
                                                // An image uploaded as the avatar first clears the
                                                // avatar flag on stored items, which leaves the new
                                                // item as the only avatar, and is my profile's avatar.
                                                if ("yes".equalsIgnoreCase(item.avatar)) {

                                                    SmsApp.dataManager.resetAvatarFlags();
                                                    AppUtils.setMyAvatar(healthItem.attachment.value, healthItem.attachment.key);

                                                }
                                            }
                                            // The parsed item comes from the server response, so
                                            // the local path of the cached item is copied onto it
                                            // before saving.
                                            healthItem.path = item.path;
                                            SmsApp.dataManager.saveGalleryItem(healthItem.toContentValues());

                                            SmsApp.dataManager.updateUserGallery(String.valueOf(SmsApp.myContact.id), true);
                                        }
                                        // The cache entry is removed only on this success path. A
                                        // failed request leaves it cached with rotation set to 1.
                                        SmsApp.stickerCache.remove(uploadInfo.getUploadId());
                                        UploadTask uploadTask = new UploadTask(uploadInfo.getUploadId());
                                        uploadTask.progressPercent = 2;
                                        uploadTask.uploadInfo = uploadInfo;
                                        uploadTask.result = healthItem;
                                        uploadTask.progress = 1.0f;
                                        SmsApp.getClientConfig().post(uploadTask);
                                    } catch (Exception e) {
                                        AppUtils.logException(e);
                                    }
                                }

                                @Override
                                public void onFailure(Result result) {
                                    LogDispatcher.log("babiUpload", "Response failed Error 1= " + result.error.getMessage());
                                    UploadTask uploadTask = new UploadTask(uploadInfo.getUploadId());
                                    // The failure event carries the response message in path and
                                    // no uploadInfo.
                                    uploadTask.progressPercent = -1;
                                    uploadTask.path = result.message;
                                    SmsApp.getClientConfig().post(uploadTask);
                                    SmsApp.stickerCache.get(uploadInfo.getUploadId()).rotation = 1;
                                }
                            });
                        }

                    }

                } else {
                    // Calls onError with a null exception, so the same failure marking applies.
                    // removeAction then runs a second time on the entries already removed.
                    onError(context, uploadInfo, serverResponse, null);
                }
            } catch (Exception e) {
                // Parse and handling errors from the whole completion path are logged here and
                // otherwise dropped.
                AppUtils.log(HttpUploadTask.class, "upload -> ws");
                AppUtils.logException(e);
            }
        }

    }

    /**
     * Unlike onError, there is no gallery-cache branch and no catch around the message loop. The
     * cancel event is posted for every id.
     */
    @Override
    public void onCancelled(Context context, UploadInfo uploadInfo) {
        try {
            removeAction(uploadInfo.getUploadId());
        } catch (Exception e) {
            new StringBuilder("removeAction onError: ").append(e.toString());
        }
        LogDispatcher.log("babiUpload", "onCancelled");
        if (TextUtils.isDigitsOnly(uploadInfo.getUploadId())) {
            SmsApp.getInstance().removeViewHolder(Integer.parseInt(uploadInfo.getUploadId()));
            List<Message2> messages = MessageController.getMessagesByType(Integer.parseInt(uploadInfo.getUploadId()));
            LogDispatcher.log("babiUpload", "get message");
            for (Message2 mm : messages) {
                MessageController.setUploadStatus(mm.groupId, mm.localId, mm.downloadId, -1);
                String groupId_MsgId = String.valueOf(mm.groupId) + "_" + String.valueOf(mm.downloadId);
                CommandSender.getInstance().cancelAction(groupId_MsgId);
            }
        }

        UploadTask uploadTask = new UploadTask(uploadInfo.getUploadId());
        uploadTask.status = 3;
        uploadTask.progressPercent = 3;
        uploadTask.uploadInfo = uploadInfo;
        SmsApp.getClientConfig().post(uploadTask);
    }

    /**
     * Drops both throttle entries for the id, so a later progress call for the same id starts over
     * and sends an action straight away.
     */
    private static void removeAction(String uploadId) {
        SmsApp.getInstance().pendingMessages.remove(uploadId);
        SmsApp.getInstance().lastUpdateTimes.remove(uploadId);
    }

    // sends an "uploading" action for each message of the upload, at most once every five seconds
    private static void updateUploadStatus(final String uploadId) throws JSONException {
        // The first call for an id stores its message list and the current time, then sends at
        // once. Later calls send only when the stored time plus 5000 is below the current time.
        // For example, stored 10000 and now 15000 skips, while now 15001 sends.
        if (SmsApp.getInstance().pendingMessages.containsKey(uploadId)) {
            if (SmsApp.getInstance().lastUpdateTimes.get(uploadId) + 5000 < AppUtils.getCurrentTime()) {

                // The time is stored before sending, so a throw while sending still holds back the
                // next attempt.
                SmsApp.getInstance().lastUpdateTimes.put(uploadId, AppUtils.getCurrentTime());
                // Reuses the message list stored on the first call rather than querying the
                // messages again.
                for (Message2 message : SmsApp.getInstance().pendingMessages.get(uploadId)) {
                    String action = "";
                    // Titles other than these five leave the action empty, and sendTyping is still
                    // called with that empty action.
                    switch (message.title) {
                        case "msgImage":
                            action = "uploadingImage";
                            break;
                        case "msgVideo":
                            action = "uploadingVideo";
                            break;
                        case "msgVoice":
                            action = "uploadingVoice";
                            break;
                        case "msgAudio":
                            action = "uploadingAudio";
                            break;
                        case "msgFile":
                            action = "uploadingFile";
                            break;
                    }
                    CommandSender.getInstance().sendTyping(ChatroomCache.getChatroom(message.groupId), action);
                }
            }
        } else {
            // parseInt runs before put, so a non-numeric id throws here and leaves both maps
            // untouched.
            SmsApp.getInstance().pendingMessages.put(uploadId, MessageController.getMessagesByType(Integer.parseInt(uploadId)));
            SmsApp.getInstance().lastUpdateTimes.put(uploadId, AppUtils.getCurrentTime());

            for (Message2 message : SmsApp.getInstance().pendingMessages.get(uploadId)) {
                String action = "";
                switch (message.title) {
                    case "msgImage":
                        action = "uploadingImage";
                        break;
                    case "msgVideo":
                        action = "uploadingVideo";
                        break;
                    case "msgVoice":
                        action = "uploadingVoice";
                        break;
                    case "msgAudio":
                        action = "uploadingAudio";
                        break;
                    case "msgFile":
                        action = "uploadingFile";
                        break;
                }
                CommandSender.getInstance().sendTyping(ChatroomCache.getChatroom(message.groupId), action);
            }
        }
    }


}
