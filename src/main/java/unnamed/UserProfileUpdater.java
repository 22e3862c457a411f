/*
 * Sends the current user's profile changes to the server and copies the server's reply into the
 * app's own contact. The constructor picks the fields by type and either posts them at once or
 * first uploads an avatar. The avatar flow asks for an upload URL and key, uploads the local file,
 * adds the result to the shared params map and posts it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class UserProfileUpdater {

	/**
	 * Shared by the constructor and every callback; sendUpdate posts all entries together.
	 */
	final Map<String, String> params = new HashMap<>();
	private final ServiceHandler requester;

	/**
	 * actionParams is positional: index 0 is the nickname, description or username, index 1 the
	 * local avatar path, and index 2 a referrer id that is sent only when exactly three values are
	 * given and it is non-empty.
	 */
	public UserProfileUpdater(final int type, final String... actionParams) {
		requester = new ServiceHandler();
		if (type == ProfileUpdateType.UPDATE_ALL) {
			params.put("nickname", actionParams[0]);
			if ((actionParams.length == 3) && !TextUtils.isEmpty(actionParams[2]))
				params.put("referrer_id", actionParams[2]);
			sendUpdate();

		} else if (type == ProfileUpdateType.UPDATE_AVATAR) {
			// params is empty here, so the later post carries only the avatar, or nothing if the
			// upload errors.
			uploadAvatar(actionParams[1]);

		} else if (type == ProfileUpdateType.UPDATE_NICKNAME) {
			params.put("nickname", actionParams[0]);
			if ((actionParams.length == 3) && !TextUtils.isEmpty(actionParams[2]))
				params.put("referrer_id", actionParams[2]);
			// The nickname and referrer are posted together with the avatar after the upload
			// completes or errors.
			uploadAvatar(actionParams[1]);

		} else if (type == ProfileUpdateType.UPDATE_ABOUT) {
			params.put("description", actionParams[0]);
			sendUpdate();

		} else if (type == ProfileUpdateType.UPDATE_USERNAME) {
			params.put("username", actionParams[0]);
			sendUpdate();
		}
	}

	/**
	 * The update is posted after a failed first request or an upload error, but not when the first
	 * response cannot be parsed or the upload is cancelled.
	 */
	private void uploadAvatar(final String localPath) {
		requester.request(ApiConfig.baseUrl + "/sign/user/avatar.json", 0, new ResponseCallback() {
			@Override
			public void onSuccess(Result result) {
				try {
					JSONObject avatarResponse = new JSONObject(result.message)
							.getJSONObject("data").getJSONObject("avatar");
					ServiceHandler.startUpload(avatarResponse.getString("url"),
							avatarResponse.getString("key"), localPath, new UploadStatusDelegate() {
								@Override
								public void onProgress(Context context, UploadInfo uploadInfo) {
								}

								@Override
								public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
									AppUtils.logError();
									sendUpdate();
								}

								@Override
								public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
									JSONObject obj = null;
									// status stays 0 when the body cannot be parsed, so a parse
									// failure or a result of 0 or less posts nothing.
									int status = 0;
									try {
										obj = new JSONObject(serverResponse.getBodyAsString()).getJSONObject("data");
										status = obj.getInt("result");
									} catch (JSONException e) {
										ErrorLogger.logException(e);
									}
									if (status > 0) {
										params.put("avatar", obj.toString());
										sendUpdate();
									}
								}

								@Override
								public void onCancelled(Context context, UploadInfo uploadInfo) {
								}
							});
				} catch (JSONException e) {
					ErrorLogger.logException(e);
				}
			}

			@Override
			public void onFailure(Result result) {
				AppUtils.logError();
				sendUpdate();
			}
		});
	}

	final void sendUpdate() {
		requester.post(ApiConfig.baseUrl + "/user/update.json", 2, params, new ResponseCallback() {
			@Override
			public void onSuccess(Result result) {
				try {
					final JSONObject data = new JSONObject(result.message).getJSONObject("data");
					// Each field becomes null when the reply holds JSON null, and avatars come
					// from the "512" and "128" keys; an exception part way through leaves the
					// earlier fields already updated.
					SmsApp.myContact.username = data.isNull("username") ? null : data.getString("username");
					SmsApp.myContact.nickname = data.isNull("nickname") ? null : data.getString("nickname");
					SmsApp.myContact.description = data.isNull("description") ? null : data.getString("description");
					SmsApp.myContact.avatarLarge = data.getJSONObject("avatars").isNull("512") ? null : data.getJSONObject("avatars").getString("512");
					SmsApp.myContact.avatarSmall = data.getJSONObject("avatars").isNull("128") ? null : data.getJSONObject("avatars").getString("128");
					AppUtils.refreshProfile();
					SmsApp.getClientConfig().post(new Anchor(ChatroomCache.getChatRoomByUserId(SmsApp.myContact.userId).id, (int) SmsApp.myContact.userId));
				} catch (Exception e) {
					AppUtils.logError();
				}
			}

			@Override
			public void onFailure(Result result) {
				SmsApp.getClientConfig().post(new Text(result.message));
				AppUtils.logError();
			}
		});
	}
}
