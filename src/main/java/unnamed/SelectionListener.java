/*
 * Callback through which PhotoPreviewFragment hands the selected attachment items to its parent
 * fragment.
 */
package unnamed;

import java.util.List;

public interface SelectionListener {
    void onItemsSelected(List<AttachmentItem> items);
}
