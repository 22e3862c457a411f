/*
 * A single callback that carries the caller's request code back along with the loaded strings.
 */
package unnamed;

import java.util.List;

/**
 * Receives a loaded list of items for a request code.
 */
public interface ItemsCallbacks {

    void onItemsLoaded(int requestCode, List<String> items);
}
