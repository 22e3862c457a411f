/*
 * Listener that ignores successful sends. On failure it stores the new message in a shared map
 * under the captured original message's download id, prints every map entry to standard output as
 * key/value, then passes the failure to the next listener.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

final class MessageController$25 implements MessageSendListener
{
    final Map contacts;
    final Message2 message;
    final MessageSendListener next;
    
    MessageController$25(final Map contacts, final Message2 message, final MessageSendListener next) {
        this.contacts = contacts;
        this.message = message;
        this.next = next;
    }
    
    @Override
    public final void onSent(final Message2 newMessage) {
    }
    
    @Override
    public final void onFailed(final Message2 newMessage) {
        // Keying by the original's download id means a second failure for the same original
        // replaces the message stored earlier.
        this.contacts.put(this.message.downloadId, newMessage);
        // the built text is never used
        new StringBuilder("run:Contact cacheNewMessageContact Size= ").append(this.contacts.size());
        for (final Map.Entry entry : (Set<Map.Entry>) this.contacts.entrySet()) {
            System.out.println(entry.getKey() + "/" + entry.getValue());
        }
        this.next.onFailed(newMessage);
    }
}
