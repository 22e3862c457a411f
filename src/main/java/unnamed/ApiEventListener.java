/*
 * Three callbacks of one lookup: a result for a single identifier with its status and text, a bare
 * status change, and a list of items tagged with the caller's request code.
 */
package unnamed;

import java.util.List;

/**
 * Receives the answers of an identifier lookup request.
 */
public interface ApiEventListener {

    void onEvent(Object source, String identifier, int status, String message);

    void onStatusChanged(int status);

    void onItemsLoaded(int requestCode, List<String> items);
}
