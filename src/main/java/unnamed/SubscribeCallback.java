/*
 * Handles the reply to a subscribe request: a "data" object with service_id marks that service
 * subscribed through updateSubscription, which also closes the progress dialog, and a group_id is
 * stored through AppUtils. On failure it toasts the server's message, adds a second toast for code
 * 264 and closes the dialog.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class SubscribeCallback implements ResponseCallback {
    final MarketItemActionListener owner;

    SubscribeCallback(MarketItemActionListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Result result) {
        if (!TextUtils.isEmpty(result.message)) {
            try {
                JSONObject object = new JSONObject(result.message);
                // Without a service_id the dialog is not closed here, because only
                // updateSubscription closes it.
                if (object.has("data") && !object.isNull("data")) {
                    object = object.getJSONObject("data");

                    if (object.has("service_id") && !object.isNull("service_id"))
                        owner.owner.updateSubscription(object.getString("service_id"), 1);

                    if (object.has("group_id") && !object.isNull("group_id"))
                        AppUtils.setGroupId(object.getInt("group_id"));
                }
            } catch (JSONException x) {
                ErrorLogger.log(x);
            }
        }
    }

    @Override
    public final void onFailure(Result result) {
        try {
            AppUtils.showToast(new JSONObject(result.message).getString("message"));
        } catch (Exception x) {
            ErrorLogger.log(x);
        }
        // Code 264 adds a second toast after the server message.
        if (result.code == 264) {
            AppUtils.showToast(owner.owner.activity.getString(2131690553));
        }
        owner.owner.dismissDialog();
    }
}
