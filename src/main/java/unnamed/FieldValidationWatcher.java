/*
 * Re-runs one of the owning TransferAmountFragment's checks after each edit of a field, choosing
 * the check by the watched view's id.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pelbenix.messenger.R;

final class FieldValidationWatcher implements TextWatcher {
    private View watchedView;
    final TransferAmountFragment owner;

    FieldValidationWatcher(TransferAmountFragment transferAmountFragment, View editText) {
        owner = transferAmountFragment;
        this.watchedView = editText;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Dispatch uses the view id, so a watcher attached to any view other than the amount or
        // identifier field does nothing after an edit.
        switch (watchedView.getId()) {
            case R.id.amount_field:
                owner.validateAmount();
                break;
            case R.id.identifier_field:
                owner.validateIdentifier();
                break;
        }
    }
}
