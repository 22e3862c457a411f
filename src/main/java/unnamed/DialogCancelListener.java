/*
 * When the dialog is cancelled, resets the pending input held by the wrapped callback's adapter to
 * the group's current value. It does this through RVGroupDetailsAdapter's static accessors, which
 * take that adapter instance.
 */
package unnamed;

import android.content.DialogInterface;

import com.pelbenix.messenger.adapter.RVGroupDetailsAdapter;
import com.pelbenix.messenger.adapter.RVGroupDetailsAdapter$16;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final RVGroupDetailsAdapter$16 adapterCallback;

    @Override
    public final void onCancel(DialogInterface dialog) {
        RVGroupDetailsAdapter$16 sixteen = this.adapterCallback;
        RVGroupDetailsAdapter.setPendingInput(sixteen.adapter, RVGroupDetailsAdapter.getGroupInfo(sixteen.adapter).currentValue);
    }

    public DialogCancelListener(RVGroupDetailsAdapter$16 sixteen) {
        this.adapterCallback = sixteen;
    }
}
