/*
 * A single callback taking a raw ArrayList, so its element types are unchecked.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Told that a set of items left the list.
 */
public interface ItemsListener {

    void removeAll(ArrayList items);
}
