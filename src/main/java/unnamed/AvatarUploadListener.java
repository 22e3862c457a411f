/*
 * Finishes the avatar step of a GroupEditor action once the file upload completes. A positive
 * "result" in the upload response's data puts that data object's JSON text into the editor's
 * params under "avatar" and sends the group update. Errors are only logged, and progress and
 * cancellation are ignored.
 */
package unnamed;

import android.content.Context;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

final class AvatarUploadListener implements UploadStatusDelegate {
    final AvatarCallback callback;

    AvatarUploadListener(final AvatarCallback avatarCallback) {
        callback = avatarCallback;
    }

    @Override
    public final void onError(final Context context, final UploadInfo uploadInfo, final ServerResponse serverResponse, final Exception exception) {
        AppUtils.logFailure();
    }

    @Override
    public final void onCompleted(final Context context, final UploadInfo uploadInfo, final ServerResponse serverResponse) {
        try {
            final JSONObject jSONObject = new JSONObject(serverResponse.getBodyAsString()).getJSONObject("data");
            // A result of zero or less sends nothing, so a name change waiting in params for the
            // avatar is not sent either.
            if (jSONObject.getInt("result") > 0) {
                callback.owner.params.put("avatar", jSONObject.toString());
                callback.owner.sendUpdate();
            }
        } catch (final JSONException ignored) {
            AppUtils.logFailure();
        }
    }

    @Override
    public final void onProgress(final Context context, final UploadInfo uploadInfo) {
    }

    @Override
    public final void onCancelled(final Context context, final UploadInfo uploadInfo) {
    }
}
