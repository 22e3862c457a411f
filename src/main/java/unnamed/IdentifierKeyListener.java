/*
 * Checks the channel identifier when Enter is released. It clears focus, stores the trimmed text
 * in owner.identifier and shows or clears the error with the 1 to 50 character rule. Returning
 * false lets other handlers still receive the key event.
 */
package unnamed;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

final class IdentifierKeyListener implements View.OnKeyListener {
    private final ChannelFormFragment owner;

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        ChannelFormFragment owner = this.owner;
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_UP) {
            owner.identifierInput.clearFocus();
            owner.identifier = String.valueOf(owner.identifierInput.getText()).trim();
            // Trimming comes first, so "  abc  " is stored as "abc", and input made only of spaces
            // counts as empty.
            if (!TextUtils.isEmpty(owner.identifier) && owner.identifier.length() <= 50) {
                owner.errorView.setText("");
            } else {
                owner.errorView.setText(owner.getString(R.string.valid_link_error));
            }
        }
        return false;
    }

    IdentifierKeyListener(ChannelFormFragment owner) {
        this.owner = owner;
    }
}
