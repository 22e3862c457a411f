/*
 * Pairs two Message2 items, first and second, under one int index.
 */
package unnamed;

public final class SlotPair {
    public int index;
    public Message2 first;
    public Message2 second;

    public SlotPair(int index, Message2 first, Message2 second) {
        this.index = index;
        this.first = first;
        this.second = second;
    }
}
