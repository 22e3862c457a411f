/*
 * Handles the reply sent by SubscribeConfirmListener: success calls updateSubscription with result
 * 0, clearing the subscribed and joined flags of the matching item in both lists and closing the
 * dialog. Failure toasts the server's message, adds a second toast for code 264 and closes the
 * dialog.
 */
package unnamed;

import org.json.JSONObject;

final class SubscribeResponseCallback implements ResponseCallback {
    final SubscribeConfirmListener owner;

    SubscribeResponseCallback(SubscribeConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Result result) {
        // With result 0 the subscriptions check in updateSubscription never applies, so every item
        // whose id matches is changed.
        owner.owner.owner.updateSubscription(owner.item.id, 0);
    }

    @Override
    public final void onFailure(Result result) {
        try {
            AppUtils.showToast(new JSONObject(result.message).getString("message"));
        } catch (Exception x) {
            ErrorLogger.log(x);
        }
        if (result.code == 264) {
            AppUtils.showToast(owner.owner.owner.activity.getString(2131690553));
        }
        owner.owner.owner.dismissDialog();
    }
}
