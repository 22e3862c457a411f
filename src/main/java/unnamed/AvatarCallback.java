/*
 * Handles the reply to the avatar signing request by reading the upload URL and key from
 * data.avatar. It then starts uploading the local file at path, with AvatarUploadListener
 * reporting back to the same GroupEditor.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

final class AvatarCallback implements ResponseCallback {
    final GroupEditor owner;
    final String      path;

    AvatarCallback(final GroupEditor groupEditor, final String str) {
        owner = groupEditor;
        path = str;
    }

    @Override
    public final void onSuccess(final Result result) {
        try {
            // A missing data or avatar object throws here, so no upload starts.
            JSONObject jSONObject = new JSONObject(result.message).getJSONObject("data").getJSONObject("avatar");
            ServiceHandler.startUpload(jSONObject.getString("url"), jSONObject.getString("key"), path, new AvatarUploadListener(this));
        } catch (final JSONException ignored) {
            AppUtils.logFailure();
        }
    }

    @Override
    public final void onFailure(final Result result) {
        AppUtils.logFailure();
    }
}
