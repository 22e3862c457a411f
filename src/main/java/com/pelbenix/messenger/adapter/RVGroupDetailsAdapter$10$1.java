/*
 * Checks the text typed into the invite-link dialog built by RVGroupDetailsAdapter$10. After every
 * change it measures the trimmed length and enables or disables that dialog's positive button. It
 * also tints the field and counter and rewrites the counter text.
 */
package com.pelbenix.messenger.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.internal.MDTintHelper;

import java.util.Locale;

import unnamed.AppUtils;

final class RVGroupDetailsAdapter$10$1 implements TextWatcher {

    /**
     * Gives access to positiveButton. The outer listener assigns it before it prefills the field,
     * so the first callback already finds the button.
     */
    final RVGroupDetailsAdapter$10 outer;
    final TextView counterView;
    final int defaultColor;
    final EditText editText;
    final int tintColor;

    RVGroupDetailsAdapter$10$1(RVGroupDetailsAdapter$10 outer, TextView counterView, int defaultColor, EditText editText, int tintColor) {
        this.outer = outer;
        this.counterView = counterView;
        this.defaultColor = defaultColor;
        this.editText = editText;
        this.tintColor = tintColor;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Accepts 4 to 32 trimmed characters inclusive. For example "  abcd " trims to 4 and
        // passes, while "abc" fails.
        if (4 <= editable.toString().trim().length()
                && editable.toString().trim().length() <= 32) {
            outer.positiveButton.setEnabled(true);
            counterView.setTextColor(defaultColor);
            MDTintHelper.setTint(editText, tintColor);
        } else {
            outer.positiveButton.setEnabled(false);
            // Out of range, the counter and the field underline both use the fixed color -65536
            // instead of the defaults captured when the dialog was built.
            counterView.setTextColor(-65536);
            MDTintHelper.setTint(editText, -65536);
        }
        // Shows the trimmed length over the limit of 32, such as 5/32. The number is formatted
        // with the default locale and passed through AppUtils.localizeText.
        counterView.setText(AppUtils.localizeText(String.format(Locale.getDefault(), "%d/%d", editable.toString().trim().length(), 32)));
    }


    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
