/*
 * Checks the username length on each edit and enables or disables the dialog's set button by the
 * result. It colors the counter and the input tint to match, and shows the trimmed length out of
 * 32.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.internal.MDTintHelper;

import java.util.Locale;

final class UsernameLengthWatcher implements TextWatcher {
    final UsernameEditClickListener listener;
    final TextView counterView;
    final int validColor;
    final EditText inputField;
    final int tintColor;

    UsernameLengthWatcher(UsernameEditClickListener usernameEditClickListener, TextView textView, int valid, EditText editText, int tint) {
        this.listener = usernameEditClickListener;
        this.counterView = textView;
        this.validColor = valid;
        this.inputField = editText;
        this.tintColor = tint;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Valid means 4 to 32 characters after trimming; " ab " trims to 2, which disables the
        // button and shows 2/32, and 33 characters also disable it.
        if (editable.toString().trim().length() < 4 ||
                editable.toString().trim().length() > 32) {
            listener.positiveButton.setEnabled(false);
            // Out-of-range input gets the fixed color -65536 on both the counter and the input
            // tint.
            counterView.setTextColor(-65536);
            MDTintHelper.setTint(inputField, -65536);
        } else {
            listener.positiveButton.setEnabled(true);
            // Valid input restores the counter's original color and tints the input with the
            // primary color.
            counterView.setTextColor(validColor);
            MDTintHelper.setTint(inputField, tintColor);
        }

        // The counter is formatted in the default locale, then passed through
        // AppUtils.formatDigits like the info text.
        counterView.setText(AppUtils.formatDigits(String.format(Locale.getDefault(), "%d/%d",
                editable.toString().trim().length(), 32)));
    }
}
