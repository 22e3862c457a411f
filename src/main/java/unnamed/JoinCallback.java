/*
 * Handles the server's reply to a join request. On success it reads data.service_id and marks the
 * matching items joined through updateItemState, which also closes the progress dialog, and it
 * passes data.group_id to AppUtils.onGroupJoined. On failure it shows the server's message and
 * closes the dialog.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class JoinCallback implements ResponseCallback {
    final ItemActionListener owner;

    JoinCallback(ItemActionListener itemActionListener) {
        owner = itemActionListener;
    }

    @Override
    public final void onSuccess(Result result) {
        if (!TextUtils.isEmpty(result.message)) {
            try {
                JSONObject jSONObject = new JSONObject(result.message);
                // Both keys are optional, and in this method the dialog is closed only when
                // service_id leads to updateItemState.
                if (jSONObject.has("data") && !jSONObject.isNull("data")) {
                    jSONObject = jSONObject.getJSONObject("data");
                    if (jSONObject.has("service_id") && !jSONObject.isNull("service_id")) {
                        String id = jSONObject.getString("service_id");
                        owner.owner.updateItemState(id, 1);
                    }
                    if (jSONObject.has("group_id") && !jSONObject.isNull("group_id")) {
                        AppUtils.onGroupJoined(jSONObject.getInt("group_id"));
                    }
                }
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }

        }

    }

    @Override
    public final void onFailure(Result result) {
        try {
            // The error body is read as JSON with a message key. If it is null or cannot be
            // parsed, the error is logged, no toast appears, and the dialog is still closed.
            AppUtils.showToast(new JSONObject(result.message).getString("message"));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        owner.owner.dismissProgress();
    }
}
