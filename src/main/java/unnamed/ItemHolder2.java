/*
 * Wraps one Message2 reference in a mutable public field.
 */
package unnamed;

public final class ItemHolder2 {
    public Message2 item;

    public ItemHolder2(Message2 item) {
        this.item = item;
    }
}
