/*
 * Runs when the user confirms leaving a service: it shows the shared progress dialog, creating it
 * on first use, and sends a request for that item, with LeaveCallback handling the reply.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;

final class JoinConfirmListener implements MaterialDialog.SingleButtonCallback {
    final ModuleDetails item;
    final ItemActionListener owner;

    JoinConfirmListener(ItemActionListener itemActionListener, ModuleDetails moduleDetails) {
        owner = itemActionListener;
        item = moduleDetails;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        if (owner.owner.progressDialog == null)
            owner.owner.progressDialog = AppUtils.createProgressDialog(owner.owner.activity, R.string.sendingToServer).show();
        else
            owner.owner.progressDialog.show();

        // The item id forms the path; for example, id 7 gives baseUrl + /subscribes/7.json.
        ServiceHandler.create().post(ApiConfig.baseUrl +"/subscribes/" + item.id + ".json", 3, new LeaveCallback(this));
    }
}
