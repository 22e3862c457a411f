/*
 * Mutable holder of one member's admin and owner flags in a group; the public fields are set
 * directly or through the constructors.
 */
package unnamed;

/**
 * A member's admin and owner marks in a group.
 */
public class GroupAdminEntry {
    public long groupId;
    public int userId;
    public boolean isAdmin;
    public boolean owner;

    public GroupAdminEntry() {
    }

    public GroupAdminEntry(long groupId, int userId, boolean isAdmin) {
        // The three-argument form leaves owner false.
        this(groupId, userId, isAdmin, false);
    }

    public GroupAdminEntry(long groupId, int userId, boolean isAdmin, boolean owner) {
        this.groupId = groupId;
        this.userId = userId;
        this.isAdmin = isAdmin;
        this.owner = owner;
    }
}
