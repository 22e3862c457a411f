/*
 * Mutable holder for the number of chats ticked in the picker.
 */
package unnamed;

/**
 * How many chats are ticked in a category's chat picker.
 */
public final class SelectionCount {
    public int count;

    public SelectionCount(int count) {
        this.count = count;
    }
}
