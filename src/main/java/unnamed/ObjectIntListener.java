/*
 * Callback for adding or removing an object at a position.
 */
package unnamed;

public interface ObjectIntListener {
    void onAdd(Object selected, int position);
    void onRemove(Object selected, int position);
}
