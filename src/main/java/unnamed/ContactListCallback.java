/*
 * Callback that receives a loaded list of BadgeInfo items.
 */
package unnamed;

import java.util.List;

public interface ContactListCallback {
    void onItemsLoaded(List<BadgeInfo> list);
}
