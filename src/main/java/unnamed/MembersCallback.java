/*
 * Rebuilds the shared ChannelDetailFragment.memberList from one page of group members. Each user
 * becomes a ChatInfo with a role, avatars, last activity and a display name, and unknown users are
 * added to the app-wide contact map. The list is sorted by activity, and then a Checkpoint for
 * this group and page is posted. The current user gets fixed presence values and is inserted at
 * the front before the sort. A parse error stops processing where it happens, leaving the list
 * partly filled and unsorted.
 */
package unnamed;

import com.pelbenix.messenger.activity.ChannelDetailFragment;
import com.pelbenix.messenger.app.SmsApp;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

final class MembersCallback implements ResponseCallback {
    final GroupMembersFetcher owner;
    final long                groupId;
    final int                 page;

    MembersCallback(GroupMembersFetcher groupMembersFetcher, long groupId) {
        owner = groupMembersFetcher;
        this.groupId = groupId;
        page = 1;
    }

    @Override
    public final void onSuccess(final Result result) {
        try {
            JSONObject jSONObject = new JSONObject(result.message);
            // The users array is read before the list is cleared, so a reply without data.users
            // leaves the previous list in place.
            JSONArray jSONArray = jSONObject.getJSONObject("data").getJSONArray("users");
            ChannelDetailFragment.memberList.clear();
            int ownerId = 0;
            // A missing or null owner leaves ownerId at 0. Because the role check requires ownerId
            // above 0, no member is then marked as owner.
            if (jSONObject.getJSONObject("data").has("owner") && !jSONObject.getJSONObject("data").isNull("owner")) {
                ownerId = jSONObject.getJSONObject("data").getInt("owner");
            }
            for (int i = 0; i < jSONArray.length(); i++) {
                ChatInfo member = new ChatInfo();
                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                member.id = jSONObject2.getInt("id");
                // role: 2 = owner, 1 = admin, 0 = member
                if (ownerId > 0 && member.id == ownerId) {
                    member.role = 2;
                } else if (jSONObject2.isNull("admin") || !jSONObject2.getBoolean("admin")) {
                    member.role = 0;
                } else {
                    member.role = 1;
                }
                member.username = jSONObject2.isNull("username") ? null : jSONObject2.getString("username");
                member.avatarSmall = jSONObject2.getJSONObject("avatars").getString("128");
                member.avatarLarge = jSONObject2.getJSONObject("avatars").getString("512");
                member.lastActivity = jSONObject2.getLong("last_activity");
                // A cached contact keeps its stored nickname. Otherwise the server nickname is
                // used, and this ChatInfo itself becomes the cached contact.
                if (SmsApp.contactsById.containsKey(member.id)) {
                    member.nickname = SmsApp.contactsById.get(member.id).nickname;
                } else {
                    member.nickname = jSONObject2.getString("nickname");
                    SmsApp.contactsById.put(member.id, member);
                }
                // The member list shows each member by title.
                member.title = SmsApp.myContact.id == member.id || member.nickname == null ? jSONObject2.optString("nickname") : member.nickname;
                if (SmsApp.myContact.id == member.id) {
                    member.nickname = SmsApp.myContact.nickname;
                    member.lastSeenText = "now";
                    member.lastActivity = Integer.MAX_VALUE;
                    ChannelDetailFragment.memberList.add(0, member);
                } else {
                    ChannelDetailFragment.memberList.add(member);
                }
            }
            // An empty page leaves the cleared list as it is and posts no Checkpoint.
            if (jSONArray.length() > 0) {
                Collections.sort(ChannelDetailFragment.memberList, new MemberActivityComparator(this));
                SmsApp.getClientConfig().post(new Checkpoint(groupId, page));
            }
        } catch (Exception ignored) {
            AppUtils.log(GroupMembersFetcher.class, "makeServiceCall");
        }

    }

    @Override
    public final void onFailure(final Result result) {
    }
}
