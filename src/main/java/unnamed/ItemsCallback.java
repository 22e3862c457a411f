package unnamed;

import java.util.List;

/**
 * Callback that receives a full replacement list of items, or a clear.
 */
public interface ItemsCallback<E> {
    void clear();
    void setItems(List<E> items);
}
