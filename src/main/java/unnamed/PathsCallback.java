package unnamed;

import java.util.ArrayList;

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
}
