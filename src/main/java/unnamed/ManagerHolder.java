/*
 * A lazy singleton guarded by the class lock; the first getInstance call also fetches
 * IdentityManager's instance, and the final field then keeps that same object for all later
 * callers.
 */
package unnamed;

/**
 * Keeps the end-to-end identity manager alive for the session; getInstance() sets it up on first use.
 */
public final class ManagerHolder {

    private static ManagerHolder instance;
    public final IdentityManager identityManager;

    private ManagerHolder() {
        identityManager = IdentityManager.getInstance();
    }

    public static synchronized ManagerHolder getInstance() {
        if (instance == null) {
            instance = new ManagerHolder();
        }
        return instance;
    }
}
