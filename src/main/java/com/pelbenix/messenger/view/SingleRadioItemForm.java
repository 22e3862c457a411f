/*
 * Builds a row of a radio button and a label in code. The checked state is read and written
 * through the button, with an Object overload that accepts loosely typed values.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelbenix.messenger.R;

/**
 * One option row of a bot form's radio field: a radio button and the option's text.
 */
public class SingleRadioItemForm extends LinearLayout {

    private final RadioButton radioButton;
    private final TextView keyView;

    public SingleRadioItemForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        radioButton = new RadioButton(context);
        // Every row's button gets the same id, R.id.rd_btn.
        radioButton.setId(R.id.rd_btn);
        addView(radioButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        keyView = new TextView(context);
        // Zero width with weight 1 gives the label all the space left after the button.
        addView(keyView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setKey(String key) {
        keyView.setText(key);
    }

    public RadioButton getRadioButton() {
        return radioButton;
    }

    public boolean getCheckedState() {
        return radioButton.isChecked();
    }

    public void setCheckedState(boolean checked) {
        radioButton.setChecked(checked);
    }

    /** The form keeps the states in a map whose values arrive untyped. */
    public void setCheckedState(Object checked) {
        // Only a Boolean true checks the button; null or any other object unchecks it.
        setCheckedState(Boolean.TRUE.equals(checked));
    }
}
