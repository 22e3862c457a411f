/*
 * A GridLayoutManager whose isLayoutRTL always answers true, so spans fill from the right edge
 * even in left-to-right locales; only the span count can be set.
 */
package com.pelbenix.messenger.Market;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid that always fills its rows from right to left, whatever the layout direction.
 */
public class RtlGridLayoutManager extends GridLayoutManager {

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean isLayoutRTL() {
        return true;
    }
}
