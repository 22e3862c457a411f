/*
 * Orders ChatInfo entries by their pinned flag, false before true, since Boolean.compare(true,
 * false) returns 1; the adapter reverses it to put pinned contacts first.
 */
package unnamed;

import java.util.Comparator;

final class BooleanFieldComparator implements Comparator<ChatInfo> {
    final ChatInfoAdapter adapter;

    BooleanFieldComparator(ChatInfoAdapter chatInfoAdapter) {
        this.adapter = chatInfoAdapter;
    }

    @Override
    public final int compare(ChatInfo contact, ChatInfo other) {
        return Boolean.compare(contact.pinned, other.pinned);
    }
}
