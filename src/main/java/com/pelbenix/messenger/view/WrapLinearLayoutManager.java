/*
 * A LinearLayoutManager whose layout pass swallows IndexOutOfBoundsException and which turns off
 * predictive item animations; CategorySegment uses it for its horizontal strip.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager that survives adapter changes racing a layout pass instead of crashing.
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

    public WrapLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught, so other exceptions from layout still
            // propagate.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The list changed under the layout; the next pass lays it out again.
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With this false, RecyclerView skips the predictive pre-layout pass, which compares item
        // positions before and after a change.
        return false;
    }
}
