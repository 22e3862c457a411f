package unnamed;

import android.support.annotation.RestrictTo;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class IndexedMap<K, V> extends IterableEntryMap<K, V> {
    // key -> entry lookup so contains() does not have to walk the entries
    private HashMap<K, Entry<K, V>> index = new HashMap<>();

    @Override
    protected Entry<K, V> get(K key) {
        return index.get(key);
    }

    @Override
    public V putIfAbsent(K key, V value) {
        Entry<K, V> current = get(key);
        if (current != null) {
            return current.value;
        }
        super.putIfAbsent(key, value);
        index.put(key, end);
        return null;
    }

    @Override
    public V remove(K key) {
        V removed = super.remove(key);
        index.remove(key);
        return removed;
    }

    /**
     * Answers from the key index alone, which every entry add and remove updates.
     */
    public final boolean contains(K key) {
        return index.containsKey(key);
    }
}
