/*
 * Shows an indeterminate spinner centered in a frame padded by 12dp on every side.
 */
package com.pelbenix.messenger.gallery_profile;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Last row of a list while its next page loads: a spinner in the middle.
 */
public class FooterView extends FrameLayout {

    public FooterView(Context context) {
        super(context);
        // This converts 12dp to pixels; at density 2 that is 24 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
