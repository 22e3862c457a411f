/*
 * Constructing one requests a group's admins at once; isAdmin picks which stored list
 * AdminsApplier replaces.
 */
package unnamed;

public class GroupAdminsLoader {

    public GroupAdminsLoader(long groupId, boolean isAdmin) {
        new ServiceHandler().post(ApiConfig.baseUrl + "/group/getAdmins/" + groupId + ".json", 0, new AdminsCallback(this, isAdmin, groupId));
    }
}
