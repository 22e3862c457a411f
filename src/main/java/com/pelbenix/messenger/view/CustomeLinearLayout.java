/*
 * A LinearLayout that adds only the two usual constructors, so it measures, lays out and
 * dispatches touches exactly as LinearLayout does.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout of the compose bar (emoji and mention panels) that hands touches to its children first.
 */
public class CustomeLinearLayout extends LinearLayout {

    public CustomeLinearLayout(Context context) {
        super(context);
    }

    public CustomeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
