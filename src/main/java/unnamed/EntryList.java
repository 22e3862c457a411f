/*
 * Wraps a list of ChatInfo entries; the given list is stored, not copied.
 */
package unnamed;

import java.util.List;

public final class EntryList {
    public List<ChatInfo> entries;

    public EntryList(List<ChatInfo> list) {
        super();
        this.entries = list;
    }
}
