package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the final list of paths once selection work is done.
 */
public interface PathsCallback {
    /**
     * Called when selected paths are ready for use
     *
     * @param paths Available paths
     */
    void onPathsReady(ArrayList<String> paths);

    default void onPathsReady(List<String> paths) {
        onPathsReady(paths instanceof ArrayList ? (ArrayList<String>) paths : new ArrayList<>(paths));
    }
}
