/*
 * On the dialog's button click, marks the adapter's pending request and starts a group edit built
 * from the group's id and the pending input held by the adapter.
 */
package unnamed;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.adapter.RVGroupDetailsAdapter;
import com.pelbenix.messenger.adapter.RVGroupDetailsAdapter$16;

public final class DialogConfirmCallback2 implements MaterialDialog.SingleButtonCallback {
    private final RVGroupDetailsAdapter$16 adapterCallback;

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        RVGroupDetailsAdapter$16 sixteen = this.adapterCallback;
        sixteen.adapter.pendingRequestId = "333";
        // The editor is not kept, so anything it does runs from its constructor; the numeric group
        // id is passed as a string.
        new GroupEditor(GroupAction.EDIT, String.valueOf(RVGroupDetailsAdapter.getGroupInfo(sixteen.adapter).groupId), RVGroupDetailsAdapter.getPendingInput(sixteen.adapter));
    }

    public DialogConfirmCallback2(RVGroupDetailsAdapter$16 sixteen) {
        this.adapterCallback = sixteen;
    }
}
