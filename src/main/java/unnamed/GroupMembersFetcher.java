/*
 * Constructing one requests the first page of a group's members for MembersCallback.
 */
package unnamed;

public class GroupMembersFetcher {
    public GroupMembersFetcher(long groupId) {
        new ServiceHandler().post(ApiConfig.baseUrl + "/group/" + groupId + ".json?page=1", 0, new MembersCallback(this, groupId));
    }
}
