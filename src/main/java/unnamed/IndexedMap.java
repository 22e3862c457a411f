package unnamed;

import android.support.annotation.RestrictTo;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class IndexedMap<K, V> extends IterableEntryMap<K, V> {
    // key -> entry lookup so contains() does not have to walk the entries
    private HashMap<K, Entry<K, V>> index = new HashMap<>();

    /**
     * Answers from the key index alone, so it stays correct only while every entry add and remove
     * also updates the index.
     */
    public final boolean contains(K key) {
        return index.containsKey(key);
    }
}
