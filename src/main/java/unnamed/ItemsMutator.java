/*
 * Adds or removes a whole list of items in one call.
 */
package unnamed;

import java.util.List;

public interface ItemsMutator<E> {
    void addAll(List<E> items);
    void removeAll(List<E> items);
}
