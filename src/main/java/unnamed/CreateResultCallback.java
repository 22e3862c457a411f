/*
 * Reacts to the outcome of a create request for ChannelFormFragment. On error it re-enables the
 * submit button, hides the progress dialog and shows a connection-failure dialog. onSuccess does
 * nothing.
 */
package unnamed;

import android.content.Context;

final class CreateResultCallback implements RequestCallback {
    final ChannelFormFragment owner;

    CreateResultCallback(ChannelFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(Request2 request, Throwable ex) {
        // A null view means the fragment's layout is gone, so no widgets are touched.
        if (owner.getView() != null) {
            owner.submitButton.setClickable(true);
            owner.dismissProgress();
            AppUtils.createDialog((Context) owner.activity).title(owner.getString(R.string.create_channel))
                    .content(owner.getString(R.string.connection_failure)).positiveText(R.string.ok).show();
        }
    }

    @Override
    public final void onSuccess(Request2 request) {
    }
}
