/*
 * Orders ChatInfo members by lastActivity, newest first. For values 100 and 200, compare returns a
 * positive number, so 200 sorts ahead of 100.
 */
package unnamed;

import java.util.Comparator;

final class MemberActivityComparator implements Comparator {
    final MembersCallback owner;

    MemberActivityComparator(MembersCallback membersCallback) {
        owner = membersCallback;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        ChatInfo a = (ChatInfo) object1;
        ChatInfo b = (ChatInfo) object2;

        return Long.compare(b.lastActivity, a.lastActivity);
    }
}
