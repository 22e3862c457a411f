/*
 * Callback that receives a loaded list of KeyedOption items.
 */
package unnamed;

import java.util.List;

public interface DialogListCallback {
    void onItemsLoaded(List<KeyedOption> list);
}
