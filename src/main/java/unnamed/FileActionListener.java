/*
 * Handles the choice made in a file message's long-press menu. Item 0 opens a confirmation dialog
 * whose positive button is handled by DeleteConfirmListener, which reads back this listener's
 * message and position. Item 1 puts only this message in the shared chat list and opens the
 * forward screen through MainActivity. Other indexes do nothing.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

final class FileActionListener
implements MaterialDialog.ListCallback {
    final FileItemLongClickListener outer;
    final Message2 file;
    /**
     * Index into the list fragment's files at long-press time; DeleteConfirmListener removes the
     * entry by this index.
     */
    final int position;

    FileActionListener(FileItemLongClickListener outer, Message2 file, int position) {
        this.outer = outer;
        this.file = file;
        this.position = position;
    }

    @Override
    public final void onSelection(MaterialDialog dialog, View v, int which, CharSequence text) {
        if (which == 0) {
            AppUtils.createDialog((Context)this.outer.fragment.getActivity()).title(2131689942).content(2131689958).positiveText(2131691096).negativeText(2131690537).onPositive(new DeleteConfirmListener(this)).show();
        }
        if (which == 1) {
            // The shared list is cleared first, so the forward screen receives exactly this one
            // message.
            SmsApp.chatList.clear();
            SmsApp.chatList.add(this.file);
            ((MainActivity)this.outer.fragment.getActivity()).openForwardFragment();
        }
    }
}
