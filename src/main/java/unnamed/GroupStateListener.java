/*
 * One callback taking the new checked state and a fromUser flag.
 */
package unnamed;

/**
 * Told when the choice between the group options changed.
 */
public interface GroupStateListener {
    void onGroupChanged(boolean checked, boolean fromUser);
}
