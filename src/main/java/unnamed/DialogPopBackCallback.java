/*
 * Positive-button callback that calls AppUtils.setBackHandled(true, 0), then pops the
 * GroupCreateFragment activity's back stack with flag 1 (POP_BACK_STACK_INCLUSIVE), which with a
 * null name clears every entry.
 */
package unnamed;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class DialogPopBackCallback implements MaterialDialog.SingleButtonCallback {
    private final GroupCreateFragment fragment;

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        GroupCreateFragment fragment = this.fragment;
        AppUtils.setBackHandled(true, 0);
        fragment.activity.getSupportFragmentManager().popBackStack(null, 1);
    }

    DialogPopBackCallback(GroupCreateFragment fragment) {
        this.fragment = fragment;
    }
}
