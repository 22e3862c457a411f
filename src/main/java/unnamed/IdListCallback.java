/*
 * One callback receiving the loaded ids as boxed longs.
 */
package unnamed;

import java.util.List;

/**
 * Receives a loaded list of chat ids.
 */
public interface IdListCallback {

    void onIdsLoaded(List<Long> ids);
}
