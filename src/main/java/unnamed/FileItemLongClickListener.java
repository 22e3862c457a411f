/*
 * On long-press, shows a list dialog built from an array resource for the pressed file message,
 * passing the message and its position to FileActionListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

final class FileItemLongClickListener
implements AdapterView.OnItemLongClickListener {
    final FileListFragment fragment;

    FileItemLongClickListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Message2 msg = this.fragment.files.get(position);
        AppUtils.createDialog((Context)this.fragment.getActivity()).items(2130903056).itemsCallback(new FileActionListener(this, msg, position)).show();
        // Returning true consumes the long-press, so the item click listener does not also fire.
        return true;
    }
}
