/*
 * Callback for deleting by an int and updating with an object and an int.
 */
package unnamed;

public interface IntObjectListener {
    void onDelete(int category);
    void onUpdate(Object categoryMessage, int pnlEditVisibility);
}
