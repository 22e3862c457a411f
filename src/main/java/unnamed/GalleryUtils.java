/*
 * Helpers for the gallery: parsing gallery items from server JSON, a three-stage upload with a
 * progress dialog, choosing a page transformer by name, and small request and animation helpers.
 * The upload first asks the server to sign the file type, then uploads the file to the signed url
 * with that key, then registers the uploaded file with the gallery. Each stage's failure dismisses
 * the dialog and ends in the caller's onFailure.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public final class GalleryUtils
{
    /**
     * Copies each key only when it is present and non-null, so absent keys keep Media's defaults;
     * a present value of the wrong type throws JSONException to the caller.
     */
    public static Media parseGalleryItem (JSONObject obj)
            throws JSONException
    {
        Media item = new Media();
        if (obj.has("_id") && !obj.isNull("_id")) {
            item.id = obj.getString("_id");
        }
        if (obj.has("user_id") && !obj.isNull("user_id")) {
            item.userId = obj.getLong("user_id");
        }
        if (obj.has("width") && !obj.isNull("width")) {
            item.width = obj.getInt("width");
        }
        if (obj.has("height") && !obj.isNull("height")) {
            item.height = obj.getInt("height");
        }
        if (obj.has("path") && !obj.isNull("path")) {
            item.path = obj.getString("path");
        }
        if (obj.has("date") && !obj.isNull("date")) {
            item.date = obj.getLong("date");
        }
        if (obj.has("type") && !obj.isNull("type")) {
            item.type = obj.getString("type");
            // Only video items get a local path, built from the storage root, a Video folder and
            // the filename, e.g. "a.mp4" gives root + "Video/a.mp4"; the root is joined without an
            // added separator.
            if ("video".equalsIgnoreCase(item.type) &&
                obj.has("filename") && !obj.isNull("filename")) {
                item.fileName = obj.getString("filename");
                item.localPath = StorageHelper.getRootPath() + "Video" + File.separator + item.fileName;
                // The file status is computed from both the remote path and the local path, so it
                // depends on both being set above.
                item.fileStatus = StorageHelper.getFileStatus(item.path, item.localPath);
            }
        }
        if (obj.has("caption") && !obj.isNull("caption")) {
            item.caption = obj.getString("caption");
        }
        if (obj.has("is_avatar") && !obj.isNull("is_avatar")) {
            item.avatar = obj.getString("is_avatar");
        }
        if (obj.has("liked") && !obj.isNull("liked")) {
            // Only the value 1 counts as liked; 0 or any other number gives false.
            item.liked = obj.getInt("liked") == 1;
        }
        if (obj.has("likes") && !obj.isNull("likes")) {
            item.likes = obj.getInt("likes");
        }
        if (obj.has("thumbnail") && !obj.isNull("thumbnail")) {
            // thumbnail keeps the field as text while attachment gets the parsed pair; a thumbnail
            // that is not a JSON object makes getJSONObject throw.
            item.thumbnail = obj.getString("thumbnail");
            JSONObject thumb = obj.getJSONObject("thumbnail");
            item.attachment = parseThumbnail(thumb);
        }
        return item;
    }

    /**
     * Maps "small" to key and "large" to value; a missing size leaves that side unset.
     */
    public static SerializedPair parseThumbnail (JSONObject obj)
            throws JSONException
    {
        SerializedPair thumbnail = new SerializedPair();
        if (obj.has("small") && !obj.isNull("small")) {
            thumbnail.key = obj.getString("small");
        }
        if (obj.has("large") && !obj.isNull("large")) {
            thumbnail.value = obj.getString("large");
        }
        return thumbnail;
    }

    public static void uploadWithProgress (final Fragment fragment, final String type, final String filePath,
                                           final String caption, final ResponseCallback callback)
    {
        // Nothing is shown or sent while the fragment is hidden, and the callback is then never
        // called.
        if (!fragment.isVisible()) {
            return;
        }
        LinearLayout layout = (LinearLayout)LayoutInflater.from(fragment.getContext()).inflate(R.layout.block_progress, null, false);
        final ProgressView progressView = (ProgressView)layout.findViewById(R.id.uploadProgress);
        final ProgressView waitingView = (ProgressView)layout.findViewById(R.id.waitingView);
        // All children are collected before removeAllViews, since getChildAt can no longer reach
        // them afterwards; children A, B, C are re-added as C, B, A.
        if (SmsApp.isRtl) {
            // Reverse the child order for right-to-left layouts
            View[] views = new View[layout.getChildCount()];
            for (int i = 0; i < layout.getChildCount(); i++) {
                views[i] = layout.getChildAt(i);
            }
            layout.removeAllViews();
            for (int i = views.length - 1; i >= 0; i--) {
                layout.addView(views[i]);
            }
        }
        // Fixed to true, so every registration sends is_avatar "yes" and every image upload goes
        // through the avatar update below.
        final boolean isAvatar = true;
        // The dialog is dismissed only in the branches that also reach the callback, that is,
        // while the fragment is visible and callback is non-null.
        final MaterialDialog dialog = AppUtils.createDialogBuilder(fragment.getContext()).customView(layout, false).show();
        ServiceHandler.create().request(ApiConfig.baseUrl + "/gallery/sign.json" + "?type=" + type, 0, new ResponseCallback()
        {

            @Override
            public final void onSuccess (Result result)
            {
                String url = null;
                String key = null;
                JSONObject data = null;
                try {
                    data = new JSONObject(result.message);
                    // data is reused: it first holds the whole response, then only data.file, from
                    // which url and key are read.
                    if (data.has("data") && !data.isNull("data")) {
                        data = data.getJSONObject("data").getJSONObject("file");
                        url = data.getString("url");
                        key = data.getString("key");
                    }
                }
                catch (JSONException e) {
                    ErrorLogger.report(e);
                }
                // A response without data or with unreadable JSON is routed to this callback's own
                // onFailure, which dismisses the dialog and forwards the result.
                if (url == null || key == null) {
                    onFailure(result);
                    return;
                }
                if (fragment.isVisible()) {
                    // The waiting spinner gives way to the progress bar for the transfer, if the
                    // fragment is still visible.
                    waitingView.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                }
                // Parsing succeeded, so url and key are set here.
                UploadBuilder.create(url).setDelegate(new UploadStatusDelegate()
                {
                    @Override
                    public final void onProgress (Context context, UploadInfo uploadInfo)
                    {
                        // Converts percent to the 0–1 range ProgressView takes, e.g. 45 gives
                        // 0.45; the update is posted through the main handler.
                        final float progress = uploadInfo.getProgressPercent() / 100.0f;
                        SmsApp.mainHandler.post(new Runnable()
                        {

                            @Override
                            public final void run ()
                            {
                                progressView.setProgress(progress);
                            }
                        });
                    }

                    @Override
                    public final void onError (Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception)
                    {
                        if (fragment.isVisible() && callback != null) {
                            dialog.dismiss();
                            // The exception always goes into the result, but code and message are
                            // set only when the server sent a response.
                            Result result = new Result();
                            result.error = exception;
                            if (serverResponse != null) {
                                result.code = serverResponse.getHttpCode();
                                result.message = serverResponse.getBodyAsString();
                            }
                            callback.onFailure(result);
                        }
                    }

                    @Override
                    public final void onCompleted (Context context, UploadInfo uploadInfo, ServerResponse serverResponse)
                    {
                        JSONObject data = null;
                        int success = 0;
                        try {
                            // A body without data or result leaves success at 0, so no
                            // registration follows and failure is reported.
                            data = new JSONObject(serverResponse.getBodyAsString()).getJSONObject("data");
                            success = data.getInt("result");
                        }
                        catch (JSONException e) {
                            ErrorLogger.report(e);
                        }
                        // After a successful upload the file is registered with the gallery,
                        // sending the upload response's data object as JSON text together with
                        // caption and avatar flag.
                        if (success > 0) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("file", data.toString());
                            params.put("caption", caption);
                            params.put("is_avatar", isAvatar ? "yes" : "no");
                            if (fragment.isVisible()) {
                                // Switches back to the waiting spinner for the registration
                                // request.
                                waitingView.setVisibility(View.VISIBLE);
                                progressView.setVisibility(View.GONE);
                            }
                            ServiceHandler.create().post(ApiConfig.baseUrl + "/gallery.json", 1, params, new ResponseCallback()
                            {

                                @Override
                                public final void onSuccess (Result result)
                                {
                                    // For images, the new gallery item's large and small thumbnail
                                    // URLs become the user's avatar. refreshProfile runs even if
                                    // parsing failed, and this block runs before the visibility
                                    // check, so it also runs after the fragment is gone.
                                    if ("image".equalsIgnoreCase(type) && isAvatar) {
                                        try {
                                            JSONObject data = new JSONObject(result.message);
                                            if (data.has("data") && !data.isNull("data")) {
                                                Media item = parseGalleryItem(data.getJSONObject("data"));
                                                AppUtils.setMyAvatar(item.attachment.value, item.attachment.key);
                                            }
                                        }
                                        catch (JSONException e) {
                                            ErrorLogger.report(e);
                                        }
                                        ChatDatabase.refreshProfile();
                                    }
                                    if (fragment.isVisible() && callback != null) {
                                        dialog.dismiss();
                                        callback.onSuccess(result);
                                    }
                                }

                                @Override
                                public final void onFailure (Result result)
                                {
                                    if (fragment.isVisible() && callback != null) {
                                        dialog.dismiss();
                                        callback.onFailure(result);
                                    }
                                }
                            });
                        }
                        else if (fragment.isVisible() && callback != null) {
                            dialog.dismiss();
                            Result result = new Result();
                            result.code = serverResponse.getHttpCode();
                            result.message = serverResponse.getBodyAsString();
                            callback.onFailure(result);
                        }
                    }

                    @Override
                    public final void onCancelled (Context context, UploadInfo uploadInfo)
                    {
                        if (fragment.isVisible() && callback != null) {
                            dialog.dismiss();
                            // A cancelled upload reaches onFailure with a null result, so callers
                            // must accept null.
                            callback.onFailure(null);
                        }
                    }
                }).upload(key, filePath);
            }

            @Override
            public final void onFailure (Result result)
            {
                if (fragment.isVisible() && callback != null) {
                    dialog.dismiss();
                    callback.onFailure(result);
                }
            }
        });
    }

    /**
     * Loads the slide-down animation, gives it the damped oscillation interpolator and attaches
     * the listener; the caller starts it.
     */
    public static Animation createAnimation (Context context, Animation.AnimationListener animationListener)
    {
        Animation swapAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        swapAnimation.setInterpolator(new DampedOscillationInterpolator());
        swapAnimation.setAnimationListener(animationListener);
        return swapAnimation;
    }

    /**
     * Posts only the given id to the base URL plus the relative url, passing the response to
     * callback.
     */
    public static void postWithId (String url, String id, ResponseCallback callback)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        ServiceHandler.create().post(ApiConfig.baseUrl + url, 1, params, callback);
    }

    /**
     * Expects at least three entries: a non-empty first entry is shown as a toast and "" is
     * returned; otherwise the second path is preferred, then the third, then "".
     */
    static String getPickedPath (Fragment fragment, Uri uri)
    {
        SmsApp.userGroups.add("startTranscoding UtilsGalleryProfile");
        String[] paths = AppUtils.processPickedFile(uri, fragment, 106);
        if (!TextUtils.isEmpty(paths[0])) {
            AppUtils.showToast(paths[0]);
        }
        else if (!TextUtils.isEmpty(paths[1])) {
            return paths[1];
        }
        else if (!TextUtils.isEmpty(paths[2])) {
            return paths[2];
        }
        return "";
    }

    /**
     * Returns null for "transformer_default" and for any unknown name; a null name makes the
     * switch throw NullPointerException.
     */
    public static ViewPager.PageTransformer getPageTransformer (String transformer)
    {
        ViewPager.PageTransformer pageTransformer = null;
        switch (transformer) {
        case "transformer_default":
            break;
        case "transformer_zoom_out":
            pageTransformer = new ZoomOutPageTransformer();
            break;
        case "transformer_depth":
            pageTransformer = new ZoomPageTransformer();
            break;
        case "transformer_layer":
            pageTransformer = new LayerPageTransformer();
            break;
        case "transformer_scale":
            pageTransformer = new ScalePageTransformer();
            break;
        case "transformer_flip":
            pageTransformer = new FlipPageTransformer();
            break;
        case "transformer_accordion":
            pageTransformer = new AccordionPageTransformer();
            break;
        case "transformer_fade":
            pageTransformer = new FadePageTransformer();
            break;
        case "transformer_cube":
            pageTransformer = new CubePageTransformer();
            break;
        case "transformer_door":
            pageTransformer = new DoorPageTransformer();
            break;
        }
        return pageTransformer;
    }

}
