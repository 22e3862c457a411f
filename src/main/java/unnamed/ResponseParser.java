/*
 * Converts JSON server responses into app objects and side effects: login tokens, referral codes,
 * active sessions, update checks, chat groups, user and service info, and messages. Each method
 * parses with org.json and catches its own failures, returning a fallback such as an empty string,
 * 0, null or a partly filled object instead of throwing. parseGroupInfoDetailed is the widest
 * path: under the static lock it fills the chatroom held by ChatroomCache, stores members and
 * owners through SmsApp.dataManager, hands the last message to parseMessage and the service block
 * to parseServiceInfo. Several methods read or change shared state in SmsApp.contactsById,
 * ChatroomCache and AppConfig.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.task.DownloadService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser
{
	/**
	 * Taken only by parseGroupInfoDetailed, so one thread at a time fills and stores a cached
	 * chatroom; no other method here synchronizes on it.
	 */
	static final Object lock = new Object();
	/**
	 * Extracts the authentication token from a JSON response string.
	 * Expected JSON structure:
	 * <pre>
	 * { "data": { "token": "..." } }
	 * </pre>
	 *
	 * @param response the raw JSON response string
	 * @return the token value, or an empty string if not found
	 */
	public static String extractToken(String response)
	{
		// Returned unchanged when "data" or "token" is absent or when parsing throws, so callers
		// see an empty string for every failure case.
		String token = "";
		try
		{
			// The response goes through AppUtils.toText before parsing; a body that is not JSON
			// throws into the catch below.
			JSONObject json = new JSONObject(AppUtils.toText(response));
			if (json.has("data"))
			{
				JSONObject data = json.getJSONObject("data");
				// Both levels are checked with has, so a body such as {"data":{}} yields an empty
				// token without an exception.
				if (data.has("token"))
				{
					token = data.getString("token");
				}
			}
		}
		catch (Exception e)
		{
			// Malformed response — an empty token is returned
		}
		return token;
	}

	/**
	 * Parses a list of active sessions from the server response and populates UI views
	 * with current session details. Returns the list of the other sessions, or null on error.
	 * Expected JSON: { "data": [ { "current": bool, "app_version": "...", "device_agent": {...}, ... } ] }
	 */
	public static ArrayList<ProfileInfo> parseActiveSessions(Result result,
															 TextView versionView, TextView devAgentView,
															 TextView lastIpView, TextView lastActView)
	{
		// Starts empty rather than null, so an error-free response with no other sessions returns
		// an empty list; null is kept for a parse failure.
		ArrayList<ProfileInfo> sessionList = new ArrayList<ProfileInfo>();
		try
		{
			// A transport error or empty body only logs and still returns the empty list, which
			// callers cannot tell apart from having no other sessions.
			if (result.error == null && !TextUtils.isEmpty(result.message))
			{
				ProfileInfo currentSession = new ProfileInfo();
				JSONObject response = new JSONObject(result.message);
				JSONArray data = response.getJSONArray("data");
				for (int i = 0; i < data.length(); i++)
				{
					// getBoolean throws when "current" is missing, which aborts the loop and makes
					// the result null; the current entry fills the views and is never added to the
					// list.
					if (data.getJSONObject(i).getBoolean("current"))
					{
						currentSession.appVersion = SmsApp.appContext.getString(R.string.txt_app_version) + " " + data.getJSONObject(i).getString("app_version");
						JSONObject deviceAgent = data.getJSONObject(i).getJSONObject("device_agent");
						// The model is upper-cased and joined to the formatted OS with " , ", then
						// a space and the version; company and OS are formatted here even when
						// empty, unlike the branch below.
						currentSession.deviceInfo = AppUtils.formatName(deviceAgent.getString("company")) + deviceAgent.getString("model").toUpperCase() + " , " + AppUtils.formatName(deviceAgent.getString("operating_system")) + " " + deviceAgent.getString("version");
						// last_access arrives as a string holding a long; a non-numeric value
						// throws and the whole result becomes null.
						currentSession.lastAccess = AppUtils.formatDate(Long.parseLong(data.getJSONObject(i).getString("last_access")));
						if (data.getJSONObject(i).has("last_ip"))
							currentSession.lastIp = data.getJSONObject(i).getString("last_ip");
						versionView.setText(currentSession.appVersion);
						devAgentView.setText(currentSession.deviceInfo);
						// lastIp keeps the ProfileInfo default when "last_ip" is absent.
						lastIpView.setText(currentSession.lastIp);
						// The activity view gets a fixed string resource, not the current
						// session's last access time.
						lastActView.setText(SmsApp.appContext.getString(R.string.all_sessions));
					}
					else
					{
						ProfileInfo session = new ProfileInfo();
						// Only other sessions keep their "_id" as sessionId; the current entry
						// never reads it.
						session.sessionId = data.getJSONObject(i).getString("_id");
						session.appVersion = SmsApp.appContext.getString(R.string.txt_app_version) + " " + data.getJSONObject(i).getString("app_version");
						JSONObject deviceAgent = data.getJSONObject(i).getJSONObject("device_agent");
						String company = deviceAgent.getString("company");
						// Empty company or OS strings are left as they are instead of going
						// through formatName.
						if (!TextUtils.isEmpty(company))
							company = AppUtils.formatName(company);
						String os = deviceAgent.getString("operating_system");
						if (!TextUtils.isEmpty(os))
							os = AppUtils.formatName(os);
						session.deviceInfo = company + deviceAgent.getString("model").toUpperCase() + " , " + os + " " + deviceAgent.getString("version");
						if (data.getJSONObject(i).has("last_ip"))
							session.lastIp = data.getJSONObject(i).getString("last_ip");
						session.lastAccess = AppUtils.formatDate(Long.parseLong(data.getJSONObject(i).getString("last_access")));
						sessionList.add(session);
					}
				}
			}
			else
			{
				// The logged text joins status code, body and error text with "->", using "--"
				// when there is no error object.
				AppUtils.logException(new Exception("GetActiveSessionsTask->" + result.code + "->" + result.message + "->" + (result.error != null ? result.error.getMessage() : "--")));
			}
		}
		catch (Exception e)
		{
			AppUtils.reportError();
			AppUtils.logException(e);
			// Any exception discards the sessions already collected and returns null.
			sessionList = null;
		}
		return sessionList;
	}

	/**
	 * Parses the app version JSON response, determines if an update is available,
	 * and initiates the download service if a newer version exists.
	 */
	public static int parseAppVersion(String response)
	{
		try
		{
			// An empty or null response returns 0 without saving a check time.
			if (TextUtils.isEmpty(response))
				return 0;
			JSONObject json = new JSONObject(response);
			JSONObject data = json.getJSONObject("data");
			// "version" is a string holding an integer code; a non-numeric value throws, so the
			// method returns 0 and records nothing.
			int versionCode = Integer.parseInt(data.getString("version"));
			// The force-update check runs before the newer-version test; opt accessors give false
			// and an empty URL when the keys are absent.
			AppUtils.checkForceUpdate(versionCode, data.optBoolean("force"), data.optString("url"));
			// The threshold is the larger of the installed code and the stored downloaded-APK
			// code; e.g. installed 40, downloaded 42: server 42 starts nothing, server 43 goes on
			// to the name check.
			if (versionCode > Math.max(AppUtils.getVersionCode(), ApiConfig.getInstance().getInt("FORCE_DOWNLOADED_APK_VERSION_CODE")))
			{
				String[] nameParts = data.getString("version_name").split("\\.");
				String[] currentParts = AppUtils.getVersionName().split("\\.");
				// Both names need at least a major and a minor part; a name such as "5" skips the
				// download but the check is still saved below.
				if (nameParts.length > 1 && currentParts.length > 1)
				{
					int verMajor = Integer.parseInt(nameParts[0]);
					int verMinor = Integer.parseInt(nameParts[1]);
					int curMajor = Integer.parseInt(currentParts[0]);
					int curMinor = Integer.parseInt(currentParts[1]);
					// Apart from the SessionManager flag, a download needs a higher major, or an
					// equal major and higher minor; e.g. "3.4" against "3.2" downloads, while
					// "3.2.9" against "3.2" does not, since only two parts count.
					if (SessionManager.getInstance().getTextScale() || (verMajor - curMajor) > 0 || (verMajor == curMajor && (verMinor - curMinor) > 0))
					{
						String downloadUrl = data.getString("url");
						// The URL and version code reach DownloadService as the extras
						// "apk_download_url" and "version_code".
						Intent downloadIntent = new Intent(SmsApp.appContext, DownloadService.class);
						downloadIntent.putExtra("apk_download_url", downloadUrl);
						downloadIntent.putExtra("version_code", versionCode);
						SmsApp.appContext.startService(downloadIntent);
					}
				}
			}
			// The check time and server code are saved on each successful parse, whether or not a
			// download was started.
			AppPrefs.getInstance().put("LAST_CHECK_VERSION", System.currentTimeMillis());
			ApiConfig.getInstance().putValue("LAST_APP_VERSION_CODE", versionCode);
			return versionCode;
		}
		catch (Exception e)
		{
			// The exception is only logged, and control falls through to return 0.
			AppUtils.logError(AppUtils.class, "parseAppVersion");
		}
		return 0;
	}

	/**
	 * Parses the response data text to extract the reference code.
	 *
	 * @return the reference code string, or empty string if not available
	 */
	public static String extractRefCode(Result request)
	{
		// Returns "" unless the body is JSON with "code" 200 and a "data.ref_code" value; e.g.
		// code 201 or a missing data object gives "".
		try
		{
			JSONObject json = new JSONObject(AppUtils.toText(request.message));
			if (json.has("code"))
			{
				final int responseCode = json.getInt("code");
				if (responseCode == 200)
				{
					if (json.has("data"))
					{
						JSONObject data = json.getJSONObject("data");
						if (data.has("ref_code"))
						{
							return data.getString("ref_code");
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Ref code unavailable — return empty string
		}
		return "";
	}

	/**
	 * Parses a channel or group from the API response.
	 *
	 * @param response the raw JSON response text
	 * @return the parsed ChatGroup object, or null on failure
	 */
	public static ChatGroup parseChannelOrGroup(String response)
	{
		// A null or empty response, a type other than "channel" or "group", and a JSON error all
		// end in null.
		if (!TextUtils.isEmpty(response))
		{
			try
			{
				JSONObject json = new JSONObject(response);
				JSONObject dataObj = json.getJSONObject("data");
				String type = dataObj.getString("type");
				// Both branches read the same keys from the nested "data.data" object and differ
				// only in isChannel.
				if ("channel".equalsIgnoreCase(type))
				{
					JSONObject chat = dataObj.getJSONObject("data");
					ChatGroup chatGroup = new ChatGroup();
					chatGroup.id = chatGroup.groupId = chat.getInt("groupId");
					// isNull is also true for an absent key, so a missing or null service_id gives
					// 0.
					chatGroup.serviceId = (chat.isNull("service_id")) ? 0 : chat.getInt("service_id");
					chatGroup.setAccess(chat.getString("access"));
					chatGroup.identifier = (chat.has("identifier")) ? chat.getString("identifier") : null;
					chatGroup.hash = (chat.has("hash")) ? chat.getString("hash") : null;
					chatGroup.memberCount = (chat.isNull("member_count")) ? 0 : chat.getInt("member_count");
					chatGroup.background = (chat.isNull("background")) ? null : chat.getString("background");
					chatGroup.description = (chat.has("description") && !chat.isNull("description")) ? chat.getString("description") : "";
					chatGroup.name = chat.getString("name");
					// "avatars" must be present or the JSONException returns null; a missing "512"
					// or "128" size gives a null URL.
					chatGroup.setAvatarUrl((chat.getJSONObject("avatars").isNull("512")) ? null : chat.getJSONObject("avatars").getString("512"));
					chatGroup.setThumbnailUrl((chat.getJSONObject("avatars").isNull("128")) ? null : chat.getJSONObject("avatars").getString("128"));
					chatGroup.isChannel = true;
					chatGroup.isGroupOrChannel = true;
					chatGroup.setReadId(-1L);
					if (!chat.isNull("lastMessage"))
					{
						// The stored server id is the last message id plus one; e.g. last message
						// 500 stores 501.
						chatGroup.info.setServerId2(chat.getJSONObject("lastMessage").getLong("id") + 1);
					}
					return chatGroup;
				}
				else if ("group".equalsIgnoreCase(type))
				{
					JSONObject chat = dataObj.getJSONObject("data");
					ChatGroup chatGroup = new ChatGroup();
					chatGroup.id = chatGroup.groupId = chat.getInt("groupId");
					chatGroup.serviceId = (chat.isNull("service_id")) ? 0 : chat.getInt("service_id");
					chatGroup.setAccess(chat.getString("access"));
					chatGroup.identifier = (chat.has("identifier")) ? chat.getString("identifier") : null;
					chatGroup.hash = (chat.has("hash")) ? chat.getString("hash") : null;
					chatGroup.memberCount = (chat.isNull("member_count")) ? 0 : chat.getInt("member_count");
					chatGroup.background = (chat.isNull("background")) ? null : chat.getString("background");
					chatGroup.description = (chat.has("description") && !chat.isNull("description")) ? chat.getString("description") : "";
					chatGroup.name = chat.getString("name");
					chatGroup.setAvatarUrl((chat.getJSONObject("avatars").isNull("512")) ? null : chat.getJSONObject("avatars").getString("512"));
					chatGroup.setThumbnailUrl((chat.getJSONObject("avatars").isNull("128")) ? null : chat.getJSONObject("avatars").getString("128"));
					chatGroup.isChannel = false;
					chatGroup.isGroupOrChannel = true;
					chatGroup.setReadId(-1L);
					if (!chat.isNull("lastMessage"))
					{
						chatGroup.info.setServerId2(chat.getJSONObject("lastMessage").getLong("id") + 1);
					}
					return chatGroup;
				}
			}
			catch (JSONException e)
			{
				// Only JSONException is caught here, so other runtime exceptions reach the caller.
				ErrorLogger.log(e);
				return null;
			}
		}
		return null;
	}

	/**
	 * Convenience alias for {@link #parseGroupInfoDetailed(String)}.
	 */
	public static ChatGroup parseGroupInfo(String response)
	{
		return parseGroupInfoDetailed(response);
	}

	/**
	 * Full parser for a group, channel or private chat info API response.
	 * Extracts metadata, stores the members, associates the last message,
	 * and parses the service info when the chat has a service.
	 */
	public static ChatGroup parseGroupInfoDetailed(String response)
	{
		// AppUtils.prepareParsing runs before the lock is taken.
		AppUtils.prepareParsing();
		synchronized (lock)
		{
			// This fresh object is returned only if parsing fails before the cache lookup; after
			// it the cached chatroom itself is changed and returned, so a later exception leaves
			// the caller a partly updated cached instance.
			ChatGroup chatGroup = new ChatGroup();
			try
			{
				JSONObject json = new JSONObject(response);
				JSONObject dataObj = json.getJSONObject("data");
				// From here every assignment writes into the instance that ChatroomCache returns
				// for this group id.
				chatGroup = ChatroomCache.getChatroom(dataObj.getLong("groupId"));
				chatGroup.id = chatGroup.groupId = dataObj.getLong("groupId");
				// The chat list and the store read the service id as type.
				chatGroup.type = chatGroup.serviceId = (dataObj.isNull("service_id")) ? 0 : dataObj.getInt("service_id");
				// "read" is read as an int and widened; a missing or null value resets the read id
				// to 0.
				chatGroup.setReadId((dataObj.has("read") && !dataObj.isNull("read")) ? dataObj.getInt("read") : 0L);
				chatGroup.deletedTo = (dataObj.has("deletedTo") && !dataObj.isNull("deletedTo")) ? dataObj.getInt("deletedTo") : 0;
				chatGroup.hash = (dataObj.has("hash") && !dataObj.isNull("hash")) ? dataObj.getString("hash") : null;
				chatGroup.identifier = (dataObj.has("identifier") && !dataObj.isNull("identifier")) ? dataObj.getString("identifier") : null;
				// inviteLink always mirrors identifier, including null.
				chatGroup.inviteLink = chatGroup.identifier;
				chatGroup.background = (dataObj.isNull("background")) ? null : dataObj.getString("background");
				chatGroup.muted = (dataObj.has("mute")) ? dataObj.getBoolean("mute") : false;
				chatGroup.official = (dataObj.has("official")) ? dataObj.getBoolean("official") : false;
				chatGroup.hasAds = (dataObj.has("ads")) ? dataObj.getBoolean("ads") : false;
				int badgeCount = (dataObj.has("badge") && !dataObj.isNull("badge")) ? dataObj.getInt("badge") : 0;
				new StringBuilder("parseGroupInfo badgeCount=").append(badgeCount);
				if (dataObj.has("description") && !dataObj.isNull("description"))
					chatGroup.description = dataObj.getString("description");
				// A missing access sets "" instead of keeping the cached value, while a missing
				// description keeps the cached one.
				if (dataObj.has("access") && !dataObj.isNull("access"))
					chatGroup.setAccess(dataObj.getString("access"));
				else chatGroup.setAccess("");
				if (dataObj.has("join_link"))
					chatGroup.joinLink = dataObj.getString("join_link");
				else chatGroup.joinLink = null;
				// The read position never stays behind deletedTo; e.g. read 10 and deletedTo 25
				// set the read id to 25.
				if (chatGroup.deletedTo > chatGroup.readId)
					chatGroup.setReadId(chatGroup.deletedTo);
				int contactId;
				// Any other type, or a private chat with a null opposite_id, leaves name, title
				// and avatars as they were in the cache.
				if ("group".equalsIgnoreCase(dataObj.getString("type")) || "channel".equalsIgnoreCase(dataObj.getString("type")))
				{
					chatGroup.isGroupOrChannel = true;
					chatGroup.isChannel = "channel".equalsIgnoreCase(dataObj.getString("type"));
					chatGroup.name = dataObj.getString("name");
					// The store and the list read these names: title, isPrivate (group or channel), isPinned (channel).
					chatGroup.title = chatGroup.name;
					// isPrivate is set true for both groups and channels in this branch.
					chatGroup.isPrivate = true;
					chatGroup.isPinned = chatGroup.isChannel;
					chatGroup.isGroup = !chatGroup.isChannel;
					chatGroup.setAvatarUrl((dataObj.getJSONObject("avatars").isNull("512")) ? null : dataObj.getJSONObject("avatars").getString("512"));
					chatGroup.setThumbnailUrl((dataObj.getJSONObject("avatars").isNull("128")) ? null : dataObj.getJSONObject("avatars").getString("128"));
					chatGroup.memberCount = (dataObj.isNull("member_count")) ? 0 : dataObj.getInt("member_count");
					chatGroup.label = AppUtils.getOwnerLabel(chatGroup.groupId);
				}
				else if ("private".equalsIgnoreCase(dataObj.getString("type")) && !dataObj.isNull("opposite_id"))
				{
					// The opposite id also becomes userId and chatId; contactId is assigned only
					// in this branch.
					contactId = (chatGroup.oppositeId = dataObj.getInt("opposite_id"));
					chatGroup.userId = chatGroup.chatId = contactId;
					ChatInfo contact = SmsApp.contactsById.get(contactId);
					if (contact != null)
					{
						// The user's own chat is named with the cart_title string, a known contact
						// by displayName or nickname when that is empty, and an unknown contact by
						// the server "name".
						if (SmsApp.myContact.id == contactId)
							chatGroup.name = SmsApp.appContext.getString(R.string.cart_title);
						else
							chatGroup.name = (TextUtils.isEmpty(contact.displayName)) ? contact.nickname : contact.displayName;
					}
					else
					{
						chatGroup.name = dataObj.getString("name");
					}
					chatGroup.label = AppUtils.getDisplayName(contactId);
					chatGroup.title = chatGroup.name;
					chatGroup.setAvatarUrl((dataObj.getJSONObject("avatars").isNull("512")) ? null : dataObj.getJSONObject("avatars").getString("512"));
					chatGroup.setThumbnailUrl((dataObj.getJSONObject("avatars").isNull("128")) ? null : dataObj.getJSONObject("avatars").getString("128"));
					// Only positive ids save name and avatars to the store, and the server name is
					// stored even when a local name was chosen above.
					if (contactId > 0)
					{
						SmsApp.dataManager.saveContactAvatars(contactId,
								dataObj.isNull("name") ? null : dataObj.getString("name"),
								(dataObj.getJSONObject("avatars").isNull("512")) ? null : dataObj.getJSONObject("avatars").getString("512"),
								(dataObj.getJSONObject("avatars").isNull("128")) ? null : dataObj.getJSONObject("avatars").getString("128"));
					}
				}
				// Members are read only for plain groups; a group without "users" throws and ends
				// parsing with the cached object partly updated.
				if (chatGroup.isGroupOrChannel && !chatGroup.isChannel)
				{
					AppUtils.resetUserCache();
					JSONArray members = dataObj.getJSONArray("users");
					final int memberCount = members.length();
					final List<ChatInfo> memberList = new ArrayList<ChatInfo>();
					for (int i = 0; i < memberCount; i++)
					{
						ChatInfo contact = new ChatInfo();
						JSONObject member = members.getJSONObject(i);
						contact.id = member.getInt("id");
						// A missing nickname becomes "", a missing username null, and admin is
						// false unless present and true.
						contact.nickname = (member.has("nickname") && !member.isNull("nickname")) ? member.getString("nickname") : "";
						contact.avatarUrl = (member.getJSONObject("avatars").isNull("512")) ? null : member.getJSONObject("avatars").getString("512");
						contact.thumbnailUrl = (member.getJSONObject("avatars").isNull("128")) ? null : member.getJSONObject("avatars").getString("128");
						contact.lastActivity = (member.has("last_activity") && !member.isNull("last_activity")) ? member.getLong("last_activity") : 0;
						contact.username = (member.has("username") && !member.isNull("username")) ? member.getString("username") : null;
						contact.description = (member.isNull("description")) ? null : member.getString("description");
						contact.isAdmin = (member.has("admin") && !member.isNull("admin")) && member.getBoolean("admin");
						memberList.add(contact);
					}
					// Members and owner are written first and made permanent by the commitChanges
					// call below.
					SmsApp.dataManager.saveMembers(chatGroup.groupId, memberList);
					if (dataObj.has("owner") && !dataObj.isNull("owner"))
					{
						SmsApp.dataManager.setOwner(chatGroup.groupId, dataObj.getInt("owner"));
						// Only an owner id equal to the user's own sets role 2; otherwise the
						// cached role is left unchanged.
						if (dataObj.getInt("owner") == SmsApp.myContact.id)
							chatGroup.role = 2;
					}
					SmsApp.dataManager.commitChanges();
					AppUtils.logMessage("parseContactonJoin");
				}
				// For channels the owner is saved as an admin entry with both flags true, and own
				// ownership sets both level and role to 2.
				if (chatGroup.isChannel && dataObj.has("owner") && !dataObj.isNull("owner"))
				{
					SmsApp.dataManager.saveAdmin(new GroupAdminEntry(chatGroup.groupId, dataObj.getInt("owner"), true, true));
					// The channel info reads the role as level.
					if (dataObj.getInt("owner") == SmsApp.myContact.id)
						chatGroup.level = chatGroup.role = 2;
				}
				if (!dataObj.isNull("lastMessage"))
				{
					JSONObject lastMessage = dataObj.getJSONObject("lastMessage");
					// The message is parsed with the chat's read id as maxId and 0 for the other
					// two ids.
					Message2 msg = parseMessage(lastMessage, chatGroup.readId, 0, 0);
					// Only a message newer than the cached last server id replaces it; e.g. cached
					// 120 and incoming 130 queue the message and refresh the view, incoming 120
					// takes the else branch.
					if (msg.serverId > 0 && ChatroomCache.getChatroom(chatGroup.groupId).info.serverId < msg.serverId)
					{
						ChatGroup staleGroup = ChatroomCache.getChatroom(chatGroup.groupId);
						chatGroup.info = msg;
						staleGroup.info = msg;
						MessageController.queueMessageWithFlags(chatGroup.info, new boolean[]{false});
						AppUtils.refreshGroupView(chatGroup);
						chatGroup.label = AppUtils.getOwnerLabel(chatGroup.groupId);
						ChatroomCache.updateOrInsert(chatGroup, new boolean[]{false});
					}
					else
					{
						// Otherwise a refresh is queued and the group saved on the database
						// thread; the Runnable holds this same instance, so it saves the state
						// present when it runs.
						ChatroomCache.queueRefresh(chatGroup.groupId, true, true, false);
						final ChatGroup targetGroup = chatGroup;
						ControllerThreads.dbThread.post(new Runnable()
						{
							@Override
							public void run()
							{
								SmsApp.dataManager.saveGroup(targetGroup.groupId, targetGroup);
							}
						}, 0);
					}
				}
				// Only chats with a positive service id read "service_info"; if it is absent the
				// exception is caught below, and the badge is passed again as the optional
				// argument.
				if (chatGroup.serviceId > 0)
				{
					parseServiceInfo(chatGroup.groupId, dataObj.getJSONObject("service_info"),
							(dataObj.has("badge") && !dataObj.isNull("badge")) ? dataObj.getInt("badge") : 0);
				}
			}
			catch (Exception e)
			{
				// The error is reported, and the possibly partial chatroom is still returned.
				AppUtils.reportError();
			}
			return chatGroup;
		}
	}

	/**
	 * Parses user info from the API response and caches it.
	 */
	public static void parseUserInfo(String response)
	{
		try
		{
			// An empty or null response returns without storing anything.
			if (TextUtils.isEmpty(response))
				return;
			JSONObject json = new JSONObject(response);
			JSONObject dataObj = json.getJSONObject("data");
			ChatInfo contact = new ChatInfo();
			// A missing or null id gives 0, which falls into the below-10 branch.
			contact.id = (dataObj.isNull("id")) ? 0 : dataObj.getInt("id");
			contact.nickname = (dataObj.isNull("nickname")) ? null : dataObj.getString("nickname");
			contact.username = (dataObj.isNull("username")) ? null : dataObj.getString("username");
			contact.avatarUrl = (dataObj.getJSONObject("avatars").isNull("512")) ? null : dataObj.getJSONObject("avatars").getString("512");
			contact.thumbnailUrl = (dataObj.getJSONObject("avatars").isNull("128")) ? null : dataObj.getJSONObject("avatars").getString("128");
			contact.lastActivity = (dataObj.has("last_activity") && !dataObj.isNull("last_activity")) ? dataObj.getLong("last_activity") : 0;
			contact.description = (dataObj.isNull("description")) ? null : dataObj.getString("description");
			// The contact is saved before the id check, so each parsed user reaches the store.
			SmsApp.dataManager.saveContact(contact);
			// Ids below 10, including 0 from a missing id, commit at once and are kept out of
			// contactsById.
			if (contact.id < 10)
			{
				SmsApp.dataManager.commitChanges();
				return;
			}
			// displayName, localDetail and phone are copied from the existing entry so the
			// replacement keeps them.
			if (SmsApp.contactsById.containsKey(contact.id))
			{
				contact.displayName = SmsApp.contactsById.get(contact.id).displayName;
				contact.localDetail = SmsApp.contactsById.get(contact.id).localDetail;
				contact.phone = SmsApp.contactsById.get(contact.id).phone;
			}
			// Falls back to the nickname, which may itself be null.
			if (TextUtils.isEmpty(contact.displayName))
				contact.displayName = contact.nickname;
			// Replaces any existing entry for this id.
			SmsApp.contactsById.put(contact.id, contact);
		}
		catch (Exception e)
		{
			AppUtils.reportError();
		}
	}

	/**
	 * Parses the service info from a group/chat response and stores it.
	 *
	 * @param chatId        the chat/group ID
	 * @param serviceInfo   the JSONObject containing service data
	 * @param badgeCount    optional badge count (first varargs element)
	 */
	public static void parseServiceInfo(long chatId, JSONObject serviceInfo, int... badgeCount)
	{
		try
		{
			// Every key read with a get accessor below is required; any missing one throws, so
			// nothing is saved and no chatroom is changed.
			VisibilitySettings service = new VisibilitySettings();
			service.id = serviceInfo.getInt("_id");
			service.title = serviceInfo.getString("title");
			service.description = serviceInfo.getString("description");
			service.categoryId = serviceInfo.getInt("category_id");
			service.price = serviceInfo.getInt("price");
			service.contentProvider = serviceInfo.getString("content_provider");
			service.thumbnailUrl = serviceInfo.getJSONObject("avatar").getString("128");
			service.avatarUrl = serviceInfo.getJSONObject("avatar").getString("512");
			service.background = (serviceInfo.isNull("background")) ? null : serviceInfo.getString("background");
			service.setType(serviceInfo.getString("type"));
			// "suspend" arrives as a string and is parsed as an int.
			service.suspend = Integer.parseInt(serviceInfo.getString("suspend"));
			service.sendType = serviceInfo.getString("send_type");
			service.memberCount = (serviceInfo.has("member_count")) ? serviceInfo.getInt("member_count") : 0;
			// The badge is applied only when one is passed and the send type is not "1to1";
			// parseGroupInfoDetailed always passes one, so there only the send type decides.
			if (badgeCount.length > 0 && !"1to1".equalsIgnoreCase(service.sendType))
				ChatroomCache.getChatroom(chatId).updateBadgeCount(badgeCount[0]);
			if (serviceInfo.has("isSubscribed"))
				service.subscribed = serviceInfo.getInt("isSubscribed") == 1;
			if (serviceInfo.has("subscribeDate"))
				service.subscribeDate = serviceInfo.getInt("subscribeDate");
			service.updatedAt = System.currentTimeMillis();
			SmsApp.dataManager.saveService(service);
			// freeServices records true when the price is 0.
			AppConfig.freeServices.put(service.id, (service.price == 0));
			// A positive chatId attaches the service to that chatroom; otherwise the chatroom
			// found by service id under the default key gets it.
			if (chatId > 0)
				ChatroomCache.getChatroom(chatId).service = service;
			else
				ChatroomCache.findChatroom(ChatroomKeys.defaultKey, service.id).service = service;
		}
		catch (Exception e)
		{
			AppUtils.reportError();
		}
	}

	/**
	 * Parses a message JSON object and returns a populated Message2 instance.
	 *
	 * @param messageJson the JSON representation of the message, or null to return null
	 * @return the parsed Message2, or null if the input is null
	 */
	public static Message2 parseMessage(JSONObject messageJson, long maxId, long chatId, long myId)
	{
		// A null input returns null; after a parse exception the partly filled message is returned
		// instead.
		Message2 msg = null;
		if (messageJson != null)
		{
			try
			{
				msg = new Message2();
				// The "to" value becomes chatId, toId and groupId.
				msg.chatId = msg.toId = messageJson.getLong("to");
				msg.groupId = msg.chatId;
				// The message type is kept in title and drives every branch below.
				msg.title = messageJson.getString("type");
				msg.data = (messageJson.has("data") && !messageJson.isNull("data")) ? messageJson.getString("data") : "";
				// path keeps the raw data even when data is rewritten for service types below.
				msg.path = msg.data;
				msg.replyKeyboard = (messageJson.has("reply_keyboard")) ? messageJson.getString("reply_keyboard") : "";
				msg.inlineKeyboard = (messageJson.has("inline_keyboard")) ? messageJson.getString("inline_keyboard") : "";
				msg.form = (messageJson.has("form")) ? messageJson.getString("form") : "";
				msg.forward = (messageJson.has("forward")) ? messageJson.getString("forward") : "";
				msg.setServerId2(messageJson.getLong("id"));
				msg.time = messageJson.getLong("time");
				msg.dateValue = msg.time;
				msg.replyTo = (messageJson.has("reply")) ? messageJson.getLong("reply") : 0;
				msg.editedAt = (messageJson.has("edited") && !messageJson.isNull("edited")) ? messageJson.getLong("edited") : 0;
				msg.likeCount = (messageJson.has("like")) ? messageJson.getInt("like") : 0;
				// liked is stored as 1 or 0.
				msg.liked = (messageJson.has("liked") && messageJson.getBoolean("liked")) ? 1 : 0;
				msg.viewCount = (messageJson.has("view")) ? messageJson.getInt("view") : 0;
				// For listed types other than msgText, data is parsed as JSON to pick up "desc"; a
				// failure there is only logged and parsing goes on.
				if (!"msgText".equalsIgnoreCase(msg.title) && AppConfig.describedTypes.contains(msg.title))
				{
					try
					{
						JSONObject json = new JSONObject(msg.data);
						if (json.has("desc") && !json.isNull("desc"))
							msg.description = json.getString("desc");
					}
					catch (JSONException e)
					{
						ErrorLogger.log(e);
					}
				}
				if (msg.serverId > maxId)
					msg.setState2(6);
				else if (msg.serverId == chatId)
					msg.setState2(3);
				else if (msg.serverId == myId)
					msg.setState2(2);
				else
					msg.setState2(1);
				// Deleted messages end with state 1 whatever the comparisons above chose.
				if ("deleted".equalsIgnoreCase(msg.title))
					msg.setState2(1);
				if (messageJson.has("from") && !messageJson.isNull("from"))
				{
					final JSONObject from = messageJson.getJSONObject("from");
					if (!from.isNull("id"))
					{
						// The sender id is also written to msg.holder.id; a null "id" leaves both
						// at their defaults.
						msg.senderId = ((msg.holder.id = from.getInt("id")));
						// A positive sender missing from contactsById is saved with its name and
						// user, each null when the JSON value is null.
						if (msg.senderId > 0 && !SmsApp.contactsById.containsKey(msg.senderId))
						{
							SmsApp.dataManager.saveUser(msg.senderId,
									from.isNull("name") ? null : from.getString("name"),
									(from.isNull("user")) ? null : from.getString("user"));
						}
					}
				}
				// Service types get kind 3, and data is replaced by the first element of
				// formatServiceText's result.
				if (AppConfig.serviceMessageTypes.contains(msg.title))
				{
					msg.kind = 3;
					msg.data = AppUtils.formatServiceText(msg.title, msg.data).first;
					if ("groupLeave".equalsIgnoreCase(msg.title))
					{
						// no-op for group leave
					}
					else if ("userJoin".equalsIgnoreCase(msg.title))
					{
						msg.setState2(0);
						// userJoin resets the state to 0 and saves "data.mobile"; a missing value
						// throws and the partial message is returned.
						SmsApp.dataManager.savePhone(msg.senderId, messageJson.getJSONObject("data").getString("mobile"));
					}
				}
				else if ("deleted".equalsIgnoreCase(msg.title))
				{
					// no-op
				}
				else
				{
					// A true ads flag gives kind 4; otherwise kind is 1 for others' messages and 2
					// for the user's own.
					if (messageJson.has("ads") && !messageJson.isNull("ads") && messageJson.getBoolean("ads"))
						msg.kind = 4;
					else
						msg.kind = (byte) ((SmsApp.myContact.id != msg.senderId) ? 1 : 2);
				}
			}
			catch (Exception e)
			{
				// The exception is reported and logged, and the partly filled message is still
				// returned.
				AppUtils.reportError();
				AppUtils.logException(e);
			}
		}
		return msg;
	}
}
