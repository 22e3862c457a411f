/*
 * On the dialog's button click, sends the adapter's group info through the shared CommandSender,
 * with a handler built from the wrapped callback for the reply. Any exception from building or
 * sending is caught and logged under GroupSettingsAdapter's class, so the click never throws.
 */
package unnamed;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.adapter.RVGroupDetailsAdapter;
import com.pelbenix.messenger.adapter.RVGroupDetailsAdapter$4;
import com.pelbenix.messenger.adapter.RVGroupDetailsAdapter$4$1;

public final class GroupDeleteCallback implements MaterialDialog.SingleButtonCallback {
    private final RVGroupDetailsAdapter$4 adapterCallback;

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        RVGroupDetailsAdapter$4 four = this.adapterCallback;
        try {
            CommandSender.getInstance().send(new RVGroupDetailsAdapter$4$1(four), RVGroupDetailsAdapter.getGroupInfo(four.adapter));
        } catch (Exception e) {
            AppUtils.logError(GroupSettingsAdapter.class, "tvEmpty.setOnClickListener");
            AppUtils.logException(e);
        }
    }

    public GroupDeleteCallback(RVGroupDetailsAdapter$4 four) {
        this.adapterCallback = four;
    }
}
