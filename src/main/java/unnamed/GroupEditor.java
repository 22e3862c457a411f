/*
 * Runs one group edit as soon as it is constructed, with the action choosing which fields go into
 * params. Plain edits call sendUpdate at once. Avatar edits first go through AvatarCallback and
 * AvatarUploadListener, which add "avatar" and then call sendUpdate, so a name put in params
 * beforehand travels in the same update.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class GroupEditor {
    final String                groupId;
    final int                   actionType;
    final Map<String, String>   params;
    private final ServiceHandler http;

    public GroupEditor(final int actionType, final String... args) {
        // args[0] is always the group id. Depending on the action, args[1] holds the description
        // or the local avatar path, and args[2] holds the new name.
        groupId = args[0];
        this.actionType = actionType;
        params = new HashMap<>();
        http = new ServiceHandler();
        switch (GroupActionSwitchMap.cases[actionType - 1]) {
            case 5: // SET_DESCRIPTION
                params.put("description", args[1]);
                sendUpdate();
                break;

            case 1: // UPLOAD_AVATAR
                uploadAvatar(args[1]);
                break;

            case 2: // CLEAR_AVATAR
                params.put("avatar", "");
                sendUpdate();
                break;

            case 3: // RENAME
                params.put("name", args[2]);
                params.put("id", args[0]);
                sendUpdate();
                break;

            case 4: // RENAME_WITH_AVATAR
                params.put("name", args[2]);
                params.put("id", args[0]);
                uploadAvatar(args[1]);
                break;

            default:
                break;
        }
    }

    private void uploadAvatar(final String localPath) {
        http.post(ApiConfig.baseUrl + "/sign/group/avatar.json", 0, new AvatarCallback(this, localPath));
    }

    final void sendUpdate() {
        http.postWithParams(ApiConfig.baseUrl + "/group/" + groupId + ".json", 2, params, new DescriptionCallback(this));
    }
}
