/*
 * Two callbacks taking a raw List, one for additions and one for removals.
 */
package unnamed;

import java.util.List;

/**
 * Receives items added to or removed from a selection in one batch.
 */
public interface BatchListener {

    void addAll(List items);

    void removeAll(List items);
}
