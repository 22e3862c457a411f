/*
 * Revalidates the username field after each edit by calling back into its owning UsernameFragment.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class UsernameWatcher implements TextWatcher {
    private View view;
    final UsernameFragment owner;

    UsernameWatcher(UsernameFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int i = view.getId();
        // Acts only when the watched view has the username id, which is the field UsernameFragment
        // passes in.
        if (i == R.id.username) {
            owner.validateInput();
        }
    }
}
