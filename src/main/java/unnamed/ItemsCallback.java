package unnamed;

import java.util.List;

/**
 * Callback that receives a full replacement list of items, or a clear.
 */
public interface ItemsCallback<E> {
    void clear();
    void setItems(List<E> items);

    /** A load finished: items is the loaded list (null when nothing could be loaded). */
    @SuppressWarnings("unchecked")
    default void onMessagesLoaded(Object items) {
        setItems((List<E>) items);
    }

    /** A load from the server started; screens that show progress override this. */
    default void showLoading() {
    }
}
