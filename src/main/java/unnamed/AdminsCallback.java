/*
 * Receives the getAdmins response for one group and hands successful results to AdminsApplier on
 * the search thread, along with the group id and whether the admin or member list is replaced;
 * failures are dropped.
 */
package unnamed;

final class AdminsCallback implements ResponseCallback {
    final GroupAdminsLoader owner;
    final boolean           isAdmin;
    final long              groupId;
    final AdminsListener listener;

    AdminsCallback(GroupAdminsLoader groupAdminsLoader, boolean isAdmin, long groupId) {
        owner = groupAdminsLoader;
        this.isAdmin = isAdmin;
        this.groupId = groupId;
        this.listener = null;
    }

    @Override
    public final void onSuccess(final Result result) {
        ControllerThreads.searchThread.post(new AdminsApplier(this, result), 0);
    }

    @Override
    public final void onFailure(final Result result) {
    }
}
