/*
 * Runnable that asks the host MainActivity to open the contact list for the fragment behind the
 * given RefreshClickListener.
 */
package unnamed;

final class DelayedRefreshRunnable implements Runnable {
    final RefreshClickListener parent;
    DelayedRefreshRunnable(RefreshClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.owner.mainActivity.openContactList(this.parent.owner);
    }
}
