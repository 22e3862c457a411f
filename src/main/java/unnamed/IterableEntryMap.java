/*
 * Keeps entries in a doubly linked list from start to end, in insertion order, and finds keys by a
 * linear equals scan. putIfAbsent appends at end, and remove unlinks an entry and flags it.
 * Iterators skip flagged entries, so changing the map during a walk does not throw and does not
 * yield an entry already removed.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A map kept as a linked list of entries in insertion order, which may be changed while it is
 * iterated.
 */
public class IterableEntryMap<K, V> implements Iterable<Map.Entry<K, V>> {
    Entry<K, V> start;
    Entry<K, V> end;
    private int size;

    public IterableEntryMap() {
    }

    /**
     * Returns the first entry whose key equals the argument, or null if none does.
     */
    protected Entry<K, V> get(K key) {
        Entry<K, V> current = start;
        while (current != null) {
            if (current.key.equals(key)) {
                break;
            }
            current = current.next;
        }
        return current;
    }

    /**
     * An existing key keeps its old value and gets it back. A new key is appended and null is
     * returned, so a stored null value looks the same as a fresh insert.
     */
    public V putIfAbsent(K key, V value) {
        Entry<K, V> entry = get(key);
        if (entry != null) {
            return entry.value;
        }
        Entry<K, V> newEntry = new Entry<>(key, value);
        size++;
        // end is null only for an empty map, in which case the new entry becomes both start and
        // end.
        if (end == null) {
            start = newEntry;
        } else {
            end.next = newEntry;
            newEntry.previous = end;
        }
        end = newEntry;
        return null;
    }

    public V remove(K key) {
        Entry<K, V> toRemove = get(key);
        if (toRemove == null) {
            return null;
        }
        size--;
        // A missing neighbour means the entry was first or last, so start or end moves instead.
        // For example, removing B from A, B, C links A to C, and removing C after that makes A the
        // end.
        if (toRemove.previous != null) {
            toRemove.previous.next = toRemove.next;
        } else {
            start = toRemove.next;
        }
        if (toRemove.next != null) {
            toRemove.next.previous = toRemove.previous;
        } else {
            end = toRemove.previous;
        }
        toRemove.removed = true;
        return toRemove.value;
    }

    public int size() {
        return size;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return new Iterator<Map.Entry<K, V>>() {
            private Entry<K, V> next = start;

            @Override
            public boolean hasNext() {
                skipRemoved();
                return next != null;
            }

            @Override
            public Map.Entry<K, V> next() {
                skipRemoved();
                if (next == null) {
                    throw new NoSuchElementException();
                }
                Entry<K, V> result = next;
                next = next.next;
                return result;
            }

            // An entry removed during iteration keeps its next link, so the walk goes on from it.
            private void skipRemoved() {
                while (next != null && next.removed) {
                    next = next.next;
                }
            }
        };
    }

    /**
     * One key and value of the map, linked to its neighbours.
     */
    public static class Entry<K, V> implements Map.Entry<K, V> {
        /**
         * key and value are final and setValue throws, so changing a value takes a remove followed
         * by putIfAbsent.
         */
        final K key;
        final V value;
        Entry<K, V> next;
        Entry<K, V> previous;
        boolean removed;

        Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException();
        }
    }
}
