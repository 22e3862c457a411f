/*
 * Only onRequestResult is abstract. onLoaded forwards to it by default, and addAll and removeAll
 * do nothing unless overridden.
 */
package unnamed;

import java.util.List;

/**
 * Receives the result of admin changes of a group and the members picked for them.
 */
public interface AdminsListener {

    void onRequestResult(String result);

    default void onLoaded(String result) {
        onRequestResult(result);
    }

    default void addAll(List items) {
    }

    default void removeAll(List items) {
    }
}
