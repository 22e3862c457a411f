/*
 * Runs when the delete confirmation dialog's positive button is pressed for one file message. It
 * sets that message's counter to zero by its local id and removes the entry at the stored position
 * from the list fragment's files. It then builds a new adapter over the same list and sets it on
 * the list view, so the row disappears.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class DeleteConfirmListener
implements MaterialDialog.SingleButtonCallback {
    final FileActionListener parent;

    DeleteConfirmListener(FileActionListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        MessageController.setMessageCounter(this.parent.file.localId, 0L);
        // The position was captured when the row was long-pressed and is reused here unchanged.
        this.parent.outer.fragment.files.remove(this.parent.position);
        this.parent.outer.fragment.adapter = new FileMessageAdapter(this.parent.outer.fragment.getActivity(), this.parent.outer.fragment.files);
        this.parent.outer.fragment.listView.setAdapter(this.parent.outer.fragment.adapter);
    }
}
