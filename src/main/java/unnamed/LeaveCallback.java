/*
 * Handles the reply to a leave request. On failure it toasts the server's JSON message when the
 * body parses, logs any error, and closes the progress dialog.
 */
package unnamed;

import org.json.JSONObject;

final class LeaveCallback implements ResponseCallback {
    final JoinConfirmListener owner;

    LeaveCallback(JoinConfirmListener joinConfirmListener) {
        owner = joinConfirmListener;
    }

    @Override
    public final void onSuccess(Result result) {

    }

    @Override
    public final void onFailure(Result result) {
        try {
            AppUtils.showToast(new JSONObject(result.message).getString("message"));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        owner.owner.owner.dismissProgress();
    }
}
