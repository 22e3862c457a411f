/*
 * Dialog button callback for one ModuleDetails item: it shows the fragment's progress dialog,
 * creating it on first use and reusing it after, and sends a request for that item's
 * /subscribes/<id>.json path with request type 3. SubscribeResponseCallback reads the item back
 * through this listener when the reply comes in.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class SubscribeConfirmListener implements MaterialDialog.SingleButtonCallback {
    final MarketItemActionListener owner;
	final ModuleDetails item;

    SubscribeConfirmListener(MarketItemActionListener owner, ModuleDetails item) {
        this.owner = owner;
		this.item = item;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        if (null == owner.owner.dialog) {
            owner.owner.dialog = AppUtils
                    .createDialog(owner.owner.activity, 2131690673).show();
        } else
            owner.owner.dialog.show();

        // The progress dialog stays open until the response callback calls updateSubscription or
        // dismissDialog.
        ApiClient.getInstance().request(ApiConfig.BASE_URL + "/subscribes/" + item.id + ".json",
                3,
                new SubscribeResponseCallback(SubscribeConfirmListener.this));

    }
}
