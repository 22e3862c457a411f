/*
 * Holds user fields (ids, names, username, mobile, large avatar) plus label, summary and view
 * type, tied to the Message2 passed at construction.
 */
package unnamed;

import java.io.Serializable;

public final class ItemHolder3 implements Serializable {
    public String label;
    public String summary;
    public int viewType;
    // The sender of the message.
    public int id;
    public long userId;
    public String name;
    public String username;
    public String mobile;
    public String avatarLarge;
    final Message2 owner;

    public ItemHolder3(Message2 m) {
        this.owner = m;
    }
}
