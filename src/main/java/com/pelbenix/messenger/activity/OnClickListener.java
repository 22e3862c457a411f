package com.pelbenix.messenger.activity;

import android.view.View;

/**
 * Click callback of the photo caption screen's views.
 */
public interface OnClickListener {
    void onClick(View view);
}
