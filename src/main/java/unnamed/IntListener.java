/*
 * Callback for a selected index and for a start-to-end range.
 */
package unnamed;

public interface IntListener {
    void onSelect(int index);
    void onRange(int start, int end);
}
