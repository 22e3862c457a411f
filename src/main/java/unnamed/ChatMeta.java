/*
 * Holds a label with update time, version, id and time stamps.
 */
package unnamed;

import java.io.Serializable;

public class ChatMeta implements Serializable, Cloneable {
    public String label;
    public long updatedAt;
    public long version;

    public long id;
    public long time;
}
