/*
 * Wraps one ChatGroup reference in a mutable public field.
 */
package unnamed;

public final class GroupHolder {
    public ChatGroup group;

    public GroupHolder(ChatGroup group) {
        this.group = group;
    }
}
