/*
 * Wraps one ChatGroup reference in a mutable public field.
 */
package unnamed;

public final class ChatHolder {
    public ChatGroup chat;

    public ChatHolder(ChatGroup chat) {
        this.chat = chat;
    }
}
