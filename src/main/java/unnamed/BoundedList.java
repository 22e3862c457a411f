/*
 * ArrayList whose synchronized add removes from the front until there is room, so the newest items
 * stay.
 */
package unnamed;

import java.util.ArrayList;

/**
 * List that keeps only the newest items: once it holds its capacity, adding drops the oldest.
 */
public class BoundedList<T> extends ArrayList<T> {

    public static final int DEFAULT_CAPACITY = 500;
    private final int capacity;

    public BoundedList() {
        this(DEFAULT_CAPACITY);
    }

    public BoundedList(int capacity) {
        // Must be at least 1: with 0, add would try to remove from an empty list.
        this.capacity = capacity;
    }

    @Override
    public synchronized boolean add(T item) {
        // At capacity, index 0 is removed before the new item is added: at 500 items the oldest
        // goes and the size stays 500.
        while (size() >= capacity) {
            remove(0);
        }
        return super.add(item);
    }
}
