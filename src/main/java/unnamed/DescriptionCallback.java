/*
 * Handles the server's reply to every GroupEditor update but acts only when the editor's action
 * was SET_DESCRIPTION; replies to other actions are ignored. It caches the new description for the
 * group and posts a MediaItem2 titled "description" that carries it to the client config.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONException;
import org.json.JSONObject;

final class DescriptionCallback implements ResponseCallback {
    final GroupEditor owner;

    DescriptionCallback(final GroupEditor groupEditor) {
        owner = groupEditor;
    }

    @Override
    public final void onSuccess(final Result result) {
        try {
            final JSONObject jSONObject = new JSONObject(result.message);
            if (owner.actionType == GroupAction.SET_DESCRIPTION) {
                // The "data" field holds JSON as a string, so it is read as text and then parsed a
                // second time.
                final JSONObject jSONObject2 = new JSONObject(jSONObject.getString("data"));
                ChatroomCache.setDescription(Long.parseLong(owner.groupId), jSONObject2.getString("description"), true);
                final MediaItem2 mediaItem2 = new MediaItem2(owner.groupId);
                mediaItem2.title = "description";
                mediaItem2.description = jSONObject2.getString("description");
                mediaItem2.path = "333";
                SmsApp.getClientConfig().post(mediaItem2);
            }
        } catch (final JSONException e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onFailure(final Result result) {
    }
}
