/*
 * Holds one list reference in a private field.
 */
package unnamed;

import java.util.List;

public final class ListHolder<E> {
    private List<E> items;

    public ListHolder(List<E> items) {
        this.items = items;
    }
}
